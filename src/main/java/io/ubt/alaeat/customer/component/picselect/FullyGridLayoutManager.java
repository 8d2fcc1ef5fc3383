/*
 * Grid layout manager that works out the RecyclerView's size from its children, so the grid can
 * wrap its content. onMeasure walks every adapter position and has measureItem write a child's
 * size into the shared childSize array. It adds one child extent per row (vertical) or per column
 * (horizontal) and takes the other dimension from the first item. A dimension the parent fixes
 * with EXACTLY replaces the computed value.
 */
package io.ubt.alaeat.customer.component.picselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 按子项测量尺寸计算自身大小的网格布局管理器
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch buffer reused by every measureItem call: index 0 is width and index 1 is height,
     * both including margins.
     */
    private int[] childSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);

    }

    /**
     * Measures one child with the given specs and writes its size with margins into size. It only
     * does so when pos is below state.getItemCount(), and any exception is printed and swallowed, so size
     * keeps the previous item's values.
     */
    private void measureItem(RecyclerView.Recycler recycler, int pos, int parentWidthSpec, int parentHeightSpec, int[] size) {
        if (pos < state.getItemCount()) {
            try {
                final View child = recycler.getViewForPosition(0);
                if (child != null) {
                    final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Child specs remove this manager's padding from the parent spec and apply the
                    // child's own layout width and height.
                    final int widthSpec = ViewGroup.getChildMeasureSpec(parentWidthSpec, getPaddingLeft() + getPaddingRight(), lp.width);
                    final int heightSpec = ViewGroup.getChildMeasureSpec(parentHeightSpec, getPaddingTop() + getPaddingBottom(), lp.height);
                    child.measure(widthSpec, heightSpec);
                    size[0] = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    size[1] = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                    // Hands the view back to the recycler, so measuring leaves no views detached.
                    recycler.recycleView(child);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    final RecyclerView.State state = new RecyclerView.State();
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
            int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();
        int columnCount = getSpanCount();
        //模拟计算每个Item的View
        for (int i = 0; i < count; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(
                    i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    childSize);
            // Only the first item of each group of spanCount adds to the size: with spanCount 3
            // and 7 vertical items, i = 0, 3 and 6 add their height, which gives three rows.
            if (getOrientation() == HORIZONTAL) {
                if (i % columnCount == 0) {
                    width += childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                if (i % columnCount == 0) {
                    height += childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // EXACTLY sizes win; AT_MOST and UNSPECIFIED keep the computed size, which is not clamped
        // to the size in the spec.
        height = heightMode == View.MeasureSpec.EXACTLY ? heightSize : height;
        width = widthMode == View.MeasureSpec.EXACTLY ? widthSize : width;
        setMeasuredDimension(width, height);

    }
}
