/*
 * A WebView that hosts itself inside a popup dialog sized to 90% of the screen height. A layout
 * listener shrinks the container while the soft keyboard covers a large share of the screen. The
 * three open methods load either bundled HTML or a URL. They pass params to the page through the
 * activity intent. The opened flag makes repeat opens no-ops until close resets it.
 */
package app.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alaeat.customer.android.spotmini.R;

import dialog.PopupDialog;
import io.ubt.alaeat.customer.view.WebViewPage;
import app.util.AppInfoUtil;

public class PopupWebPage extends WebViewPage {
    protected final Activity activity;
    protected RelativeLayout container;
    protected WebViewPage webPage;
    protected ImageView closeButton;
    protected PopupDialog popupLayout;
    protected int popupHeight;
    /**
     * Set by the open methods and cleared by close. It stops a second open from reloading a page
     * that is still showing.
     */
    protected volatile boolean opened = false;
    protected final String pageUrl;
    protected final String params;

    /**
     * Fields are assigned before initPopup, which reads activity from them.
     */
    protected PopupWebPage(Activity activity, int attr, String url, String params) {
        super(activity, null, attr);
        this.activity = activity;
        this.pageUrl = url;
        this.params = params;
        // For a 2000 px screen this is 1800 px.
        popupHeight = (int) (AppInfoUtil.getScreenHeight(activity) * 0.9);

        setWebViewClient(new PopupWebViewClient(this));
        initPopup();
    }

    protected PopupWebPage(Activity activity, String url, String param) {
        this(activity, android.R.attr.webViewStyle, url, param);
    }

    /**
     * heightDiff is the screen height minus the bottom of the visible frame. A difference over a
     * fifth of the screen is treated as the keyboard. For example, on a 2000 px screen with the
     * visible bottom at 1200, the diff is 800 and the limit is 400, so the height becomes 1800 −
     * 800 = 1000. Otherwise the container fills its parent.
     */
    private void adjustHeightForKeyboard() {

        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int heightDiff = AppInfoUtil.getScreenHeight(activity) - (r.bottom);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        int height = layoutParams.height;
        if (Math.abs(heightDiff) > AppInfoUtil.getScreenHeight(activity) / 5) {
            layoutParams.height = popupHeight - (heightDiff);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Setting the params asks for a new layout, which runs this listener again.
        if (layoutParams.height != height) {
            container.setLayoutParams(layoutParams);
        }

    }

    private void onCancel(DialogInterface dialogInterface) {
        close();
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public PopupDialog getPopupLayout() {
        return popupLayout;
    }

    /**
     * The web view starts GONE from initPopup and becomes visible only here, after the dialog is
     * shown.
     */
    @Override
    public void show() {
        container.setVisibility(View.VISIBLE);
        popupLayout.show();
        webPage.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the popup from an inflated layout. The close button and container are taken out of
     * that layout so they can be reparented. The web view is added before the button, so the
     * button sits above it in the RelativeLayout.
     */
    protected void initPopup() {
        //初始化基础布局
        View view = activity.getLayoutInflater().inflate(R.layout.view_popup_web_view, null, false);
        closeButton = (ImageView) detachFromParent(view.findViewById(R.id.closeBtn));
        webPage = this;
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        webPage.setVisibility(View.GONE);
        container = (RelativeLayout) detachFromParent(view.findViewById(R.id.container));
        container.addView(webPage);
        container.addView(detachFromParent(closeButton));
        container.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustHeightForKeyboard());
        popupLayout = PopupDialog.create(activity, container);
        popupLayout.setCancelable(true);
        // Back or outside-touch cancellation goes through close, so opened is reset just as with
        // the close button.
        popupLayout.getDialog().setOnCancelListener(dialogInterface -> onCancel(dialogInterface));
        popupLayout.setAdjustResize(true);
        Log.e("[🌹]【日志🌹🔥】", "popupWindowHeight=" + popupHeight);
        popupLayout.setHeight(popupHeight, false);
    }

    //close
    public void close() {
        // Resetting opened lets the next open call load the page again.
        opened = false;
        webPage.hide();
        container.setVisibility(View.GONE);
        closeButton.setVisibility(View.INVISIBLE);
        popupLayout.dismiss();
    }

    public synchronized PopupWebPage openPage() {
        if (opened) {
            // Already open: returns the same page without reloading or changing the close button.
            return this;
        }
        opened = true;

        if (params != null) {
            // Hands params to the page through the activity intent, overwriting any earlier
            // "params" extra.
            activity.getIntent().putExtra("params", params);
        }
        closeButton.setVisibility(View.INVISIBLE);
        webPage.setNeedInit(false);
        webPage.loadHtmlData(pageUrl);
        return this;
    }

    public synchronized PopupWebPage openPageWithCloseButton() {
        if (opened) {
            return this;
        }
        opened = true;
        if (params != null) {
            activity.getIntent().putExtra("params", params);
        }
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        webPage.setNeedInit(false);
        webPage.loadHtmlData(pageUrl);
        return this;
    }

    public synchronized PopupWebPage openPageByUrl() {
        if (opened) {
            return this;
        }
        opened = true;
        String url = pageUrl;
        if (params != null) {
            activity.getIntent().putExtra("params", params);
        }
        boolean internal = false;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // relative paths are served from the bundled assets
            url = "file:///android_asset/" + "page" + url;
            internal = true;
        }
        if (!internal) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setClickable(true);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });
        }
        webPage.loadPageUrl(url);
        return this;
    }

    /**
     * A view can have only one parent, and addView throws IllegalStateException for a view that
     * already has one. Removing it first makes reuse possible.
     */
    protected View detachFromParent(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
}
