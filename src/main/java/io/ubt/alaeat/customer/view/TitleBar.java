/*
 * Builds a title bar from view_title_bar and lets callers show a title, a left button, a right
 * button and a second right button, each found by id when its setter runs. Left and right button
 * clicks go to the one TitleBarCallback stored by setTitleBarListener. The second right button
 * instead calls the OnClickListener passed to showRightBtn2. The methods ending in WithText or
 * WithImage, and setLeftBtnColor, post their change to the UI thread of the context, cast to
 * Activity, and drop it when that activity is finishing.
 */
package io.ubt.alaeat.customer.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

import listener.TitleBarCallback;

public class TitleBar extends RelativeLayout {

    /**
     * Kept so the UI-thread setters can cast it to Activity, so this bar has to be inflated with
     * an Activity context for those setters to work.
     */
    private Context context;
    private TitleBarCallback listener;
    /**
     * Stays null until setLeftBtn runs, so getLeftBtn returns null before then.
     */
    private RelativeLayout leftBtn;
    private RelativeLayout rightBtn;
    private RelativeLayout rightBtn2;
    /**
     * Set only through setWebView, and read only by the title tap handler.
     */
    private WebView webView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
    }

    /**
     * setWebView has to be called before the title can be tapped, because the click handler uses
     * the webView field without a null check.
     */
    public void enableTitleScrollToTop() {
        final TextView titleTextView = findViewById(R.id.titleTxt1);
        titleTextView.setOnClickListener(v -> scrollToTop(v));
    }

    /**
     * Each tap flips the image's selected state before calling onClickListener, so a selector
     * drawable can show two states. A null onClickListener still toggles the image. The timer
     * starts once, here; a null timer is skipped.
     */
    public void showRightBtn2(int backgroundRes, OnClickListener onClickListener, CountDownTimer timer) {
        findViewById(R.id.rightBtn).setPadding(0, 0, 0, 0);
        final ImageView rightBtnImage = findViewById(R.id.rightImgBtn2);
        rightBtnImage.setImageResource(backgroundRes);
        rightBtnImage.setVisibility(VISIBLE);
        findViewById(R.id.rightTextBtn2).setVisibility(INVISIBLE);
        rightBtn2 = findViewById(R.id.rightBtn2);
        rightBtn2.setVisibility(VISIBLE);
        rightBtn2.setOnClickListener(v -> toggleAndClick(rightBtnImage, onClickListener, v));

        if (timer != null) timer.start();

    }

    /**
     * With withImage set, only the logo is shown and titleText is ignored. Neither branch hides
     * the other view, so calling again with the other flag leaves both visible.
     */
    public void showTitle(String titleText, boolean withImage) {
        if (withImage) {
            ImageView imageView = findViewById(R.id.titleLogo);
            imageView.setVisibility(VISIBLE);
        } else {
            TextView textView = findViewById(R.id.titleTxt1);
            textView.setText(titleText);
            textView.setVisibility(VISIBLE);
        }
    }

    public RelativeLayout getLeftBtn() {
        return leftBtn;
    }

    public TextView getTitleTextView() {
        return findViewById(R.id.titleTxt1);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * The icon and text variants share the same leftBtn container and both report to
     * listener.onLeftClick. Each call replaces the previous click listener.
     */
    public void setLeftBtn(int iconId) {
        leftBtn = findViewById(R.id.leftBtn);
        TextView leftBtnText = findViewById(R.id.leftTextBtn);
        ImageView ivLeft = findViewById(R.id.leftImgBtn);
        ivLeft.setImageResource(iconId);
        leftBtn.setVisibility(VISIBLE);
        leftBtnText.setVisibility(INVISIBLE);
        ivLeft.setVisibility(VISIBLE);
        leftBtn.setOnClickListener(v -> onLeftBtnClick(v));
    }

    public void setLeftBtn(String text) {
        leftBtn = findViewById(R.id.leftBtn);
        TextView leftBtnText = findViewById(R.id.leftTextBtn);
        ImageView ivLeft = findViewById(R.id.leftImgBtn);
        leftBtn.setVisibility(VISIBLE);
        leftBtnText.setVisibility(VISIBLE);
        ivLeft.setVisibility(View.INVISIBLE);
        leftBtnText.setText(text);
        leftBtn.setOnClickListener(v -> onLeftTextBtnClick(v));
    }

    public void setLeftBtnColor(int clr) {

        // The change is posted to the UI thread, so it runs later and not before this method
        // returns. clr is passed straight to setColorFilter as a color value, not a resource id.
        if (context != null && !((Activity)context).isFinishing()) {
            ((Activity) context).runOnUiThread(() -> tintLeftBtn(clr));
        }
    }

    public void setLeftBtnWithText(final String text) {
        if (context != null && !((Activity)context).isFinishing()) {
            ((Activity) context).runOnUiThread(() -> applyLeftBtnText(text));
        }
    }

    public void setRightBtn(int resId) {
        rightBtn = findViewById(R.id.rightBtn);
        TextView rightBtnText = findViewById(R.id.rightTextBtn);
        final ImageView ivRight = findViewById(R.id.rightImgBtn);
        ivRight.setImageResource(resId);
        rightBtn.setVisibility(VISIBLE);
        rightBtnText.setVisibility(INVISIBLE);
        ivRight.setVisibility(VISIBLE);
        rightBtn.setOnClickListener(v -> onRightImgBtnClick(ivRight, v));
    }

    /**
     * Unlike the icon variant, a tap here does not toggle any selected state before calling
     * listener.onRightClick.
     */
    public void setRightBtn(String text) {
        rightBtn = findViewById(R.id.rightBtn);
        TextView rightBtnText = findViewById(R.id.rightTextBtn);
        ImageView ivRight = findViewById(R.id.rightImgBtn);
        rightBtn.setVisibility(VISIBLE);
        rightBtnText.setVisibility(VISIBLE);
        ivRight.setVisibility(View.INVISIBLE);
        rightBtnText.setText(text);
        rightBtn.setOnClickListener(v -> onRightTextBtnClick(v));
    }

    public void setRightBtnWithImage(final int  imageId) {
        if (context != null && !((Activity)context).isFinishing()) {
            ((Activity) context).runOnUiThread(() -> applyRightImage(imageId));
        }
    }

    public void setRightBtnWithText(final String text) {
        if (context != null && !((Activity)context).isFinishing()) {
            ((Activity) context).runOnUiThread(() -> applyRightText(text));
        }
    }

    /**
     * color is a color resource id, resolved through getResources, unlike setLeftBtnColor, which
     * takes the color value itself.
     */
    public void setTitleBarBackground(int color) {
        View bar = findViewById(R.id.nav_bar);
        bar.setBackgroundColor(getResources().getColor(color));
    }

    public void setTitleColor(int clr) {
        TextView textView = findViewById(R.id.titleTxt1);
        textView.setTextColor(getResources().getColor(clr));
    }

    public void setTitleWithText(final String titleText) {
        if (context != null && !((Activity)context).isFinishing()) {
            ((Activity) context).runOnUiThread(() -> setTitleText(titleText));
        }
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setTitleBarListener(TitleBarCallback listener) {
        this.listener = listener;
    }

    private void scrollToTop(View view) {
        this.webView.evaluateJavascript("javascript:Global.scrollToTop();", TitleBar::onJsResult);
    }

    /**
     * The script's result is not used.
     */
    private static void onJsResult(String res) {
    }

    private void onLeftBtnClick(View view) {
        if (listener != null) {
            listener.onLeftClick();
        }
    }

    private void onLeftTextBtnClick(View view) {
        if (listener != null) {
            listener.onLeftClick();
        }
    }

    private void tintLeftBtn(int clr) {
        ImageView ivLeft = findViewById(R.id.leftImgBtn);
        ivLeft.setColorFilter(clr);
    }

    private void applyLeftBtnText(String text) {
        setLeftBtn(text);
    }

    private void onRightTextBtnClick(View view) {
        if (listener != null) {
            listener.onRightClick();
        }
    }

    /**
     * Selection is flipped before the listener runs, so onRightClick can read the new state
     * through isSelected.
     */
    private void onRightImgBtnClick(ImageView ivRight, View view) {
        ivRight.setSelected(!ivRight.isSelected());
        if (listener != null) {
            listener.onRightClick();
        }
    }

    private void applyRightImage(int imageId) {
        setRightBtn(imageId);
    }

    private void applyRightText(String text) {
        setRightBtn(text);
    }

    private static void toggleAndClick(final ImageView rightBtnImage, OnClickListener onClickListener, View v) {
        rightBtnImage.setSelected(!rightBtnImage.isSelected());
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    private void setTitleText(String titleText) {
        final TextView textView = findViewById(R.id.titleTxt1);
        textView.setText(titleText);
        textView.setVisibility(VISIBLE);
    }
}
