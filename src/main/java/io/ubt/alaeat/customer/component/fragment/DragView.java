/*
 * Lets the user resize a panel by dragging it up or down, so its top edge and height change
 * together within set limits. The owner sets the height and top limits and a DragListener before
 * any touch arrives. On touch down the view records its starting geometry, and each move rebuilds
 * its RelativeLayout params from that snapshot. On release or cancel it tells the listener, which
 * then snaps the view with expand or collapse.
 */
package io.ubt.alaeat.customer.component.fragment;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DragView extends RelativeLayout {

    private static String TAG = "DragView";
    /**
     * Snapshot of the bounds and touch position taken on ACTION_DOWN, plus the limits: height is
     * kept within minHeight..maxHeight and the top margin within minTop..maxTop; the limits stay 0
     * until their setters are called.
     */
    private int touchStartY, startLeft, startRight, startTop, startBottom, maxHeight, minTop, startHeight, minHeight, maxTop;
    private DragListener listener;
    /**
     * Null until the first move of a gesture, so a tap with no movement is reported as a cancel
     * rather than a release.
     */
    private Boolean draggingUp;
    private boolean dragged;

    public DragView(Context context) {
        super(context);
    }


    public interface DragListener {
        void onDragRelease(DragView view, Boolean draggingUp);

        void onDragCancel(DragView view);
    }

    /**
     * Grows to maxHeight with its top at minTop; with the limits ShopListView sets, the bottom
     * edge stays where collapse puts it, so only the top edge moves.
     */
    public void expand() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getRight() - getLeft(), maxHeight);
        params.setMargins(getLeft(), minTop, 0, 0);
        setLayoutParams(params);
    }

    public void collapse() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getRight() - getLeft(), minHeight);
        params.setMargins(getLeft(), maxTop, 0, 0);
        setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent");
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int pointY = (int) event.getRawY();
                int deltaY = pointY - touchStartY;
                // Height grows as the finger moves up: a start height of 200 and a deltaY of -50
                // asks for 250, which is then clamped to the limits.
                int desiredHeight = Math.min(startBottom - startTop - deltaY, maxHeight);
                desiredHeight = Math.max(desiredHeight, minHeight);
                draggingUp = (pointY - touchStartY) < 0;

                // Counts as a drag only when the movement is more than about a fifth of the height
                // range; with a range of 500, integer division gives 500/100 = 5 (not a drag) and
                // 500/101 = 4 (a drag), and checking deltaY first avoids dividing by zero.
                dragged = deltaY != 0 && Math.abs((maxHeight - minHeight) / deltaY) < 5;

                int newTop = startTop + deltaY;
                newTop = Math.max(minTop, newTop);
                newTop = Math.min(maxTop, newTop);

                // Width and left come from the snapshot, so the horizontal placement does not
                // drift during the drag.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(startRight - startLeft, desiredHeight);

                params.setMargins(startLeft, newTop, 0, 0);
                setLayoutParams(params);

                break;

            case MotionEvent.ACTION_DOWN:
                startLeft = getLeft();
                startRight = getRight();
                startTop = getTop();
                startBottom = getBottom();
                touchStartY = (int) event.getRawY();
                startHeight = getHeight();
                draggingUp = null;
                dragged = false;
                break;

            case MotionEvent.ACTION_UP:

                // A release without enough movement goes to onDragCancel, so the owner snaps the
                // panel back.
                if (dragged && draggingUp != null) {
                    if (listener != null) {
                        listener.onDragRelease(this, draggingUp);
                    }
                } else if (listener != null) {
                    listener.onDragCancel(this);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onDragCancel(this);
                }

                break;
        }

        // Every event is passed on, so children such as the shop list still receive touches while
        // the drag is tracked alongside them.
        return super.dispatchTouchEvent(event);
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxTop(int maxTop) {
        this.maxTop = maxTop;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinTop(int minTop) {
        this.minTop = minTop;
    }
}
