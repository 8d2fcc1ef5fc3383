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

import app.util.DimenUtils;

import widget.TabSelectable;

/**
 * A tab that can be selected, with an icon, an optional label and a notice image. Its icon
 * backgrounds come from XML attributes, and how it looks depends on the current flavor id.
 */
public class TabItemIndex extends RelativeLayout implements TabSelectable {

    private Context context;
    private ImageView tabImage;
    private ImageView msgNotice;
    private TextView textView;
    private int normalBg;
    private int selectedBg;

    public TabItemIndex(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_tab_item_index, this, true);

        this.context = context;

        tabImage = findViewById(R.id.tab_item_img);
        msgNotice = findViewById(R.id.msg_notice);

        // Attributes are read by position in StyleableIds.TAB_ITEM_ATTRS: 0 is the normal background, 1
        // the selected one and 2 the starting selected flag. A missing resource gives 0, which
        // leaves the icon with no background.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.TAB_ITEM_ATTRS);
        normalBg = typedArray.getResourceId(0, 0);
        selectedBg = typedArray.getResourceId(1, 0);
        // The normal icon is shown right away; deselect or select below sets the
        // final one, so this line only matters if those stop setting the icon.
        tabImage.setBackgroundResource(normalBg);
        boolean selected = typedArray.getBoolean(2, false);

        textView = findViewById(R.id.tab_item_txt);

        if(Constants.getCurrentFlavor().getFlavorId() == 7){
            textView.setTextColor(context.getResources().getColor(R.color.black));
        }

        // these flavors show only an enlarged icon without a label
        if (Constants.getCurrentFlavor().getFlavorId() == 2 || Constants.getCurrentFlavor().getFlavorId() == 0 ||
                Constants.getCurrentFlavor().getFlavorId() == 10 || Constants.getCurrentFlavor().getFlavorId() == 63
                || Constants.getCurrentFlavor().getFlavorId() == 78){
            textView.setVisibility(GONE);
            // Removing the label from the layout keeps it from taking space, but the field still
            // refers to it, so the later color calls in select and deselect go to
            // a detached view.
            removeView(textView);

            // The layout params are changed in place with no requestLayout; this is safe only
            // because the view is still being built and has not been measured yet.
            tabImage.getLayoutParams().width = DimenUtils.dpToPx(textView.getContext(), 38);
            tabImage.getLayoutParams().height = DimenUtils.dpToPx(textView.getContext(), 38);
        }else {
            textView.setVisibility(VISIBLE);
            textView.setText(getResources().getText(R.string.tab_home));
        }

        // The first state is applied after the label branch, so every flavor gets its starting
        // colors and background set once.
        if (selected)
            select();
        else deselect();

        // The TypedArray is recycled last because the attribute reads above all go through it;
        // reading it after recycle would throw.
        typedArray.recycle();

    }

    @Override
    public void select() {
        tabImage.setBackgroundResource(selectedBg);
        // For the listed flavor ids the selected text color is tab_text_color, the same color
        // deselect uses, so only the icon and the background show the change. Other flavors
        // use tab_txt_pressed.
        textView.setTextColor(Constants.getCurrentFlavor().getFlavorId()== 7 ||
                Constants.getCurrentFlavor().getFlavorId() == 78
        || Constants.getCurrentFlavor().getFlavorId()== 81 ||
        Constants.getCurrentFlavor().getFlavorId() == 82
                || Constants.getCurrentFlavor().getFlavorId()== 83
                ||  Constants.getCurrentFlavor().getFlavorId() == 84
                || Constants.getCurrentFlavor().getFlavorId()== 85
                || Constants.getCurrentFlavor().getFlavorId() == 86
                || Constants.getCurrentFlavor().getFlavorId()== 88
                || Constants.getCurrentFlavor().getFlavorId() == 89
                || Constants.getCurrentFlavor().getFlavorId()== 90
                || Constants.getCurrentFlavor().getFlavorId() == 91
                || Constants.getCurrentFlavor().getFlavorId()== 92
                || Constants.getCurrentFlavor().getFlavorId() == 93
                || Constants.getCurrentFlavor().getFlavorId()== 94
                || Constants.getCurrentFlavor().getFlavorId() == 95
                || Constants.getCurrentFlavor().getFlavorId()== 96
                || Constants.getCurrentFlavor().getFlavorId() == 97
                || Constants.getCurrentFlavor().getFlavorId()== 98
                || Constants.getCurrentFlavor().getFlavorId() == 99
                || Constants.getCurrentFlavor().getFlavorId()== 100
                || Constants.getCurrentFlavor().getFlavorId() == 101
                || Constants.getCurrentFlavor().getFlavorId()== 102
                || Constants.getCurrentFlavor().getFlavorId() == 103
                || Constants.getCurrentFlavor().getFlavorId()== 105
                || Constants.getCurrentFlavor().getFlavorId() == 107
                || Constants.getCurrentFlavor().getFlavorId()== 108
                || Constants.getCurrentFlavor().getFlavorId() == 109
                || Constants.getCurrentFlavor().getFlavorId()== 110
                || Constants.getCurrentFlavor().getFlavorId() == 111
                || Constants.getCurrentFlavor().getFlavorId()== 112 ? context.getResources().getColor(R.color.tab_text_color) :  context.getResources().getColor(R.color.tab_txt_pressed));
        setBackgroundColor(context.getResources().getColor(R.color.tab_bg_pressed));
    }

    @Override
    public void deselect() {
        tabImage.setBackgroundResource(normalBg);
        // Keep this id list the same as the one in select; if the two lists differ, a
        // flavor gets a text color that does not match between the two states.
        textView.setTextColor(Constants.getCurrentFlavor().getFlavorId()== 7
        || Constants.getCurrentFlavor().getFlavorId() == 78
        || Constants.getCurrentFlavor().getFlavorId()== 81 ||
                Constants.getCurrentFlavor().getFlavorId() == 82
                || Constants.getCurrentFlavor().getFlavorId()== 83
                ||  Constants.getCurrentFlavor().getFlavorId() == 84
                || Constants.getCurrentFlavor().getFlavorId()== 85
                || Constants.getCurrentFlavor().getFlavorId() == 86
                || Constants.getCurrentFlavor().getFlavorId()== 88
                || Constants.getCurrentFlavor().getFlavorId() == 89
                || Constants.getCurrentFlavor().getFlavorId()== 90
                || Constants.getCurrentFlavor().getFlavorId() == 91
                || Constants.getCurrentFlavor().getFlavorId()== 92
                || Constants.getCurrentFlavor().getFlavorId() == 93
                || Constants.getCurrentFlavor().getFlavorId()== 94
                || Constants.getCurrentFlavor().getFlavorId() == 95
                || Constants.getCurrentFlavor().getFlavorId()== 96
                || Constants.getCurrentFlavor().getFlavorId() == 97
                || Constants.getCurrentFlavor().getFlavorId()== 98
                || Constants.getCurrentFlavor().getFlavorId() == 99
                || Constants.getCurrentFlavor().getFlavorId()== 100
                || Constants.getCurrentFlavor().getFlavorId() == 101
                || Constants.getCurrentFlavor().getFlavorId()== 102
                || Constants.getCurrentFlavor().getFlavorId() == 103
                || Constants.getCurrentFlavor().getFlavorId()== 105
                || Constants.getCurrentFlavor().getFlavorId() == 107
                || Constants.getCurrentFlavor().getFlavorId()== 108
                || Constants.getCurrentFlavor().getFlavorId() == 109
                || Constants.getCurrentFlavor().getFlavorId()== 110
                || Constants.getCurrentFlavor().getFlavorId() == 111
                || Constants.getCurrentFlavor().getFlavorId()== 112 ?
                context.getResources().getColor(R.color.tab_text_color) :
                context.getResources().getColor(R.color.tab_txt_normal));
        setBackgroundColor(context.getResources().getColor(R.color.tab_bg_normal));
    }

}
