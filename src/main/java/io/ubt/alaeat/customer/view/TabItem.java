/*
 * A single tab that shows an icon and a label and switches between a normal and a pressed look
 * through select and deselect. The constructor reads its label, both icon resources and its
 * starting state from StyleableIds.TAB_ITEM_ATTRS, then applies select or deselect. For flavors
 * whose id is in a fixed list the label keeps tab_text_color in both states; for the rest it
 * toggles between tab_txt_pressed and tab_txt_normal. The icon and background color change in
 * every flavor.
 */
package io.ubt.alaeat.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.StyleableIds;

import widget.TabSelectable;

public class TabItem extends RelativeLayout implements TabSelectable {

    /**
     * Held for the resource lookups in select and deselect.
     */
    private Context context;
    private ImageView iconView;
    private ImageView noticeView;
    private TextView labelView;

    /**
     * Both default to 0 when the attribute is absent, and a resource id of 0 passed to
     * setBackgroundResource removes the icon.
     */
    private int normalIconRes;
    private int pressedIconRes;

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tab_item, this, true);
        this.context = context;
        iconView = (ImageView) findViewById(R.id.tab_item_img);
        noticeView = (ImageView) findViewById(R.id.msg_notice);
        labelView = (TextView) findViewById(R.id.tab_item_txt);
        // The same id list appears in the constructor, select and deselect; a change to it must be
        // made in all three or the label color will differ between states. For these flavors
        // select or deselect below sets the same color again.
        if (Constants.getCurrentFlavor().getFlavorId() == 7||Constants.getCurrentFlavor().getFlavorId() == 63
                ||Constants.getCurrentFlavor().getFlavorId() == 78||Constants.getCurrentFlavor().getFlavorId() == 81
                ||Constants.getCurrentFlavor().getFlavorId() == 82||Constants.getCurrentFlavor().getFlavorId() == 83
                ||Constants.getCurrentFlavor().getFlavorId() == 84||Constants.getCurrentFlavor().getFlavorId()==85
                ||Constants.getCurrentFlavor().getFlavorId() == 86||Constants.getCurrentFlavor().getFlavorId() == 87
                ||Constants.getCurrentFlavor().getFlavorId() == 88||Constants.getCurrentFlavor().getFlavorId() == 89
                ||Constants.getCurrentFlavor().getFlavorId() == 90||Constants.getCurrentFlavor().getFlavorId() == 91
                ||Constants.getCurrentFlavor().getFlavorId() == 92||Constants.getCurrentFlavor().getFlavorId() == 93
                ||Constants.getCurrentFlavor().getFlavorId() == 94||Constants.getCurrentFlavor().getFlavorId() == 95
                ||Constants.getCurrentFlavor().getFlavorId() == 96||Constants.getCurrentFlavor().getFlavorId() == 97
                ||Constants.getCurrentFlavor().getFlavorId() == 98||Constants.getCurrentFlavor().getFlavorId() == 99||Constants.getCurrentFlavor().getFlavorId() == 100
                ||Constants.getCurrentFlavor().getFlavorId() == 101||Constants.getCurrentFlavor().getFlavorId() == 102
                ||Constants.getCurrentFlavor().getFlavorId() == 103||Constants.getCurrentFlavor().getFlavorId() == 105||Constants.getCurrentFlavor().getFlavorId() == 107
         ||Constants.getCurrentFlavor().getFlavorId() == 108||Constants.getCurrentFlavor().getFlavorId() == 109||Constants.getCurrentFlavor().getFlavorId() == 110
         ||Constants.getCurrentFlavor().getFlavorId() == 111||Constants.getCurrentFlavor().getFlavorId() == 112){
            labelView.setTextColor(context.getResources().getColor(R.color.tab_text_color));
        }

        // Attributes are read by index into TAB_ITEM_ATTRS: 3 is the label text, 0 and 1 the
        // normal and pressed icon resources, 2 whether the tab starts selected; these indices must
        // match that array's order.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.TAB_ITEM_ATTRS);
        String label = a.getString(3);
        normalIconRes = a.getResourceId(0, 0);
        pressedIconRes = a.getResourceId(1, 0);

        // A missing label attribute gives null, which the TextView shows as empty text.
        labelView.setText(label);
        iconView.setBackgroundResource(normalIconRes);
        if (a.getBoolean(2, false)) {
            select();
        } else {
            deselect();
        }
        // Recycled after the last read; the TypedArray must not be read after this.
        a.recycle();

    }

    /**
     * Called by TabBar when this tab becomes the selected one, and by the constructor when the
     * starting-state attribute is true.
     */
    @Override
    public void select() {
        iconView.setBackgroundResource(pressedIconRes);
        if(Constants.getCurrentFlavor().getFlavorId() == 7||Constants.getCurrentFlavor().getFlavorId() == 63
                ||Constants.getCurrentFlavor().getFlavorId() == 78||Constants.getCurrentFlavor().getFlavorId() == 81
                ||Constants.getCurrentFlavor().getFlavorId() == 82||Constants.getCurrentFlavor().getFlavorId() == 83
                ||Constants.getCurrentFlavor().getFlavorId() == 84||Constants.getCurrentFlavor().getFlavorId()==85
                ||Constants.getCurrentFlavor().getFlavorId() == 86||Constants.getCurrentFlavor().getFlavorId() == 87
                ||Constants.getCurrentFlavor().getFlavorId() == 88||Constants.getCurrentFlavor().getFlavorId() == 89
                ||Constants.getCurrentFlavor().getFlavorId() == 90||Constants.getCurrentFlavor().getFlavorId() == 91
                ||Constants.getCurrentFlavor().getFlavorId() == 92||Constants.getCurrentFlavor().getFlavorId() == 93
                ||Constants.getCurrentFlavor().getFlavorId() == 94||Constants.getCurrentFlavor().getFlavorId() == 95
                ||Constants.getCurrentFlavor().getFlavorId() == 96||Constants.getCurrentFlavor().getFlavorId() == 97
                ||Constants.getCurrentFlavor().getFlavorId() == 98||Constants.getCurrentFlavor().getFlavorId() == 99||Constants.getCurrentFlavor().getFlavorId() == 100
                ||Constants.getCurrentFlavor().getFlavorId() == 101||Constants.getCurrentFlavor().getFlavorId() == 102
                ||Constants.getCurrentFlavor().getFlavorId() == 103||Constants.getCurrentFlavor().getFlavorId() == 105||Constants.getCurrentFlavor().getFlavorId() == 107
                ||Constants.getCurrentFlavor().getFlavorId() == 108||Constants.getCurrentFlavor().getFlavorId() == 109||Constants.getCurrentFlavor().getFlavorId() == 110
                ||Constants.getCurrentFlavor().getFlavorId() == 111||Constants.getCurrentFlavor().getFlavorId() == 112){
            labelView.setTextColor(context.getResources().getColor(R.color.tab_text_color));
        } else {
            labelView.setTextColor(context.getResources().getColor(R.color.tab_txt_pressed));
        }
        // The pressed background applies in every flavor, so tabs in the listed flavors still show
        // selection through background and icon.
        setBackgroundColor(context.getResources().getColor(R.color.tab_bg_pressed));
    }

    /**
     * Reverses select; TabBar calls it on the previously selected tab before selecting the new
     * one.
     */
    @Override
    public void deselect() {
        iconView.setBackgroundResource(normalIconRes);
        if(Constants.getCurrentFlavor().getFlavorId() == 7||Constants.getCurrentFlavor().getFlavorId() == 63
                ||Constants.getCurrentFlavor().getFlavorId() == 78||Constants.getCurrentFlavor().getFlavorId() == 81
                ||Constants.getCurrentFlavor().getFlavorId() == 82||Constants.getCurrentFlavor().getFlavorId() == 83
                ||Constants.getCurrentFlavor().getFlavorId() == 84||Constants.getCurrentFlavor().getFlavorId()==85
                ||Constants.getCurrentFlavor().getFlavorId() == 86||Constants.getCurrentFlavor().getFlavorId() == 87
                ||Constants.getCurrentFlavor().getFlavorId() == 88||Constants.getCurrentFlavor().getFlavorId() == 89
                ||Constants.getCurrentFlavor().getFlavorId() == 90||Constants.getCurrentFlavor().getFlavorId() == 91
                ||Constants.getCurrentFlavor().getFlavorId() == 92||Constants.getCurrentFlavor().getFlavorId() == 93
                ||Constants.getCurrentFlavor().getFlavorId() == 94||Constants.getCurrentFlavor().getFlavorId() == 95
                ||Constants.getCurrentFlavor().getFlavorId() == 96||Constants.getCurrentFlavor().getFlavorId() == 97
                ||Constants.getCurrentFlavor().getFlavorId() == 98||Constants.getCurrentFlavor().getFlavorId() == 99||Constants.getCurrentFlavor().getFlavorId() == 100
                ||Constants.getCurrentFlavor().getFlavorId() == 101||Constants.getCurrentFlavor().getFlavorId() == 102
                ||Constants.getCurrentFlavor().getFlavorId() == 103||Constants.getCurrentFlavor().getFlavorId() == 105||Constants.getCurrentFlavor().getFlavorId() == 107
                ||Constants.getCurrentFlavor().getFlavorId() == 108||Constants.getCurrentFlavor().getFlavorId() == 109||Constants.getCurrentFlavor().getFlavorId() == 110
                ||Constants.getCurrentFlavor().getFlavorId() == 111||Constants.getCurrentFlavor().getFlavorId() == 112){
            labelView.setTextColor(context.getResources().getColor(R.color.tab_text_color));
        } else {
            labelView.setTextColor(context.getResources().getColor(R.color.tab_txt_normal));
        }
        setBackgroundColor(context.getResources().getColor(R.color.tab_bg_normal));
    }

    /**
     * Changes only the label text; TabBar uses it to rename the active tab.
     */
    public void setTabText(String text) {
        labelView.setText(text);
    }
}
