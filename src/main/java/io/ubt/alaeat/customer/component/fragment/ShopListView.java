/*
 * Hosts a draggable shop list panel inside this RelativeLayout and tracks whether it is expanded
 * or collapsed. show must come first: it builds the DragView and its inflated content, sets the
 * limits from the given rectangle and places the panel collapsed. showItems then fills the
 * content's ListView. Drag results come back through the DragListener callbacks and become expand
 * or collapse, which update state, resize the DragView and notify the ShopListListener.
 */
package io.ubt.alaeat.customer.component.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alaeat.customer.android.spotmini.R;

import app.ui.adapters.ShopListAdapter;
import io.ubt.alaeat.customer.platform.vo.ShopVo;

import java.util.List;

public class ShopListView extends RelativeLayout implements DragView.DragListener, AdapterView.OnItemClickListener, ShopListAdapter.ShopClickListener {

    private static int STATE_EXPANDED = 1;
    /**
     * Left at 0, which is also the default value of state.
     */
    private static int STATE_COLLAPSED;
    private static String TAG = "ShopListView";
    private int spareC = 0, minHeight = 0, spareQ = 0, state;
    private ShopListListener listener;
    DragView dragView;
    private View contentView;
    private Context context;
    private List<ShopVo> shopList;

    public ShopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Expanded, the panel fills the rectangle's height; collapsed, it keeps minHeight and sits at
     * the bottom. For example startY 100, endY 700 and minHeight 150 give maxHeight 600 and maxTop
     * 550, so the collapsed panel spans 550 to 700 and the expanded one 100 to 700.
     */
    private void buildDragView(int startX, int startY, int endX, int endY, int minHeight) {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_shop_list_content, null);
        dragView = new DragView(context);
        dragView.setClickable(true);
        int width = endX - startX;
        int height = endY - startY;
        int maxHeight;
        // A rectangle shorter than minHeight makes maxHeight equal minHeight, so maxTop equals
        // startY and the panel cannot change size.
        if (height < minHeight) {
            maxHeight = minHeight;
        } else {
            maxHeight = height;
        }

        dragView.setMaxHeight(maxHeight);
        dragView.setMinHeight(minHeight);
        dragView.setMinTop(startY);
        dragView.setMaxTop(startY + maxHeight - minHeight);
        dragView.setListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, minHeight);
        params.setMargins(startX, startY + maxHeight - minHeight, 0, 0);
        dragView.setLayoutParams(params);

        dragView.addView(contentView);
        addView(dragView);
    }

    /**
     * Puts the panel back in the state it had before the gesture, undoing any partial resize done
     * during the drag.
     */
    @Override
    public void onDragCancel(DragView dragView) {
        Log.d(TAG, "dragUpCancel " + state);
        if (state == STATE_COLLAPSED) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * draggingUp is unboxed here; DragView only calls this when it is non-null.
     */
    @Override
    public void onDragRelease(DragView dragView, Boolean draggingUp) {
        if (draggingUp) {
            expand();
            state = STATE_EXPANDED;

        } else {
            collapse();
            state = STATE_COLLAPSED;
        }
    }

    /**
     * Comes from the adapter's ShopClickListener and is reported as a detail click; unlike a row
     * click it leaves the panel as it is.
     */
    @Override
    public void onShopClick(ShopVo shopVo) {
        Log.d(TAG, "onItemDetailClick " + shopVo.getName());
        if (listener != null) {
            listener.onItemDetailClick(shopVo);
        }
    }

    public void show(int startX, int startY, int endX, int endY, int minHeight) {
        this.minHeight = minHeight;
        state = STATE_COLLAPSED;
        buildDragView(startX, startY, endX, endY, minHeight);
    }

    /**
     * Must run after show, which creates contentView; both row listeners index the passed list by
     * position.
     */
    public void showItems(final List<ShopVo> items) {
        if (items != null) {
            this.shopList = items;
        }
        ShopListAdapter adapter = new ShopListAdapter(context, R.layout.view_shop_list_item, items);
        adapter.setClickListener(this);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopVo shopVo = items.get(position);
                Log.d(TAG, "onItemClick:");
                collapse();
                if (listener != null) {
                    listener.onShopSelected(shopVo);
                }
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ShopVo shopVo = items.get(position);
                Log.d(TAG, "setOnItemSelectedListener:");
                collapse();
                if (listener != null) {
                    listener.onShopSelected(shopVo);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "onNothingSelected:");
                ShopVo shopVo = (ShopVo) parent.getSelectedItem();
            }

        });
    }

    /**
     * Notifies the listener on every call, even when the panel was already collapsed, as when a
     * cancelled drag snaps back.
     */
    public void collapse() {
        state = STATE_COLLAPSED;
        dragView.collapse();
        if (listener != null) {
            listener.onCollapsed();
        }

    }

    /**
     * Like collapse, it notifies the listener after each resize, whether or not the state changed.
     */
    public void expand() {
        state = STATE_EXPANDED;
        dragView.expand();
        if (listener != null) {
            listener.onExpanded();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShopVo shopVo = (ShopVo) parent.getSelectedItem();
        Log.d(TAG, "onItemClick:");
        collapse();
        if (listener != null) {
            listener.onShopSelected(shopVo);
        }
    }

    public void setListener(ShopListListener listener) {
        this.listener = listener;
    }

    public interface ShopListListener {

        void onShopSelected(ShopVo shopVo);


        void onCollapsed();


        void onExpanded();

        void onItemDetailClick(ShopVo item);

    }
}
