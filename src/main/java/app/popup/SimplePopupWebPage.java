/*
 * A popup variant whose container fills its parent. It applies the dialog's default style and
 * passes -1 as height where the base class passes 90% of the screen. It registers no
 * keyboard-height listener, so its size does not follow the keyboard.
 */
package app.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alaeat.customer.android.spotmini.R;

import dialog.PopupDialog;

public class SimplePopupWebPage extends PopupWebPage {
    protected SimplePopupWebPage(Activity activity, String url, String params) {
        super(activity, url, params);
        initPopup();
    }

    private void onCancel(DialogInterface dialogInterface) {
        close();
    }

    /**
     * Unlike the base version, this uses the match-parent container and calls applyDefaultStyle.
     */
    @Override
    protected void initPopup() {
        //init base layout
        View view = activity.getLayoutInflater().inflate(R.layout.view_popup_web_view, null, false);
        closeButton = (ImageView) detachFromParent(view.findViewById(R.id.closeBtn));
        webPage = this;
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        webPage.setVisibility(View.GONE);
        container = (RelativeLayout) detachFromParent(view.findViewById(R.id.container_match_parent));
        // initPopup runs once from the parent constructor through dynamic dispatch and again in
        // this constructor. Detaching first moves the web view out of the container from the
        // earlier run.
        container.addView(detachFromParent(webPage));
        container.addView(detachFromParent(closeButton));
        popupLayout = PopupDialog.create(activity, container);
        popupLayout.applyDefaultStyle();
        popupLayout.setCancelable(true);
        popupLayout.getDialog().setOnCancelListener(dialogInterface -> onCancel(dialogInterface));
        popupLayout.setAdjustResize(true);
        popupLayout.setHeight(-1, false);
    }
}
