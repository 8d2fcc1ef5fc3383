/*
 * A title bar inflated from view_title_bar with optional left and right buttons, each shown either
 * as an image or as text, and a centre title or logo. The public methods with With in their names,
 * plus setLayoutBgColor and setLeftBtnColor, return silently if the context is null or its
 * Activity is finishing, and otherwise post the change to the UI thread with runOnUiThread.
 * setLeftBtn, setRightBtn and setTitleOrLogo change views directly, so they must be called on the
 * UI thread. Button taps go through private handlers to the TitleBarCallback set with
 * setNavListener; with none set, taps do nothing.
 */
package io.ubt.alaeat.customer.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

import listener.TitleBarCallback;

public class SearchTitleBar extends RelativeLayout {

    /**
     * Stays null until setNavListener is called, and each click handler checks for null, so taps
     * before then are dropped.
     */
    private TitleBarCallback navListener;
    private RelativeLayout leftBtnLayout;
    private RelativeLayout rightBtnLayout;

    /**
     * The posting methods cast this to Activity, so the bar must be created with an Activity
     * context or those methods throw ClassCastException.
     */
    private Context context;

    public SearchTitleBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
    }

    /**
     * The value reaches setBackgroundResource on nav_bar, so callers pass a resource id, not a
     * packed color value.
     */
    public void setLayoutBgColor(int color) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> setNavBarBackground(color));
    }

    private void setNavBarBackground(int resId) {
        RelativeLayout navRoot = (RelativeLayout) findViewById(R.id.nav_bar);
        navRoot.setBackgroundResource(resId);
    }

    /**
     * Image form of the left button: the image is shown and the text is hidden with INVISIBLE, so
     * the text still takes its space. The views are looked up again on every call and the click
     * listener is replaced, so calling this twice leaves a single listener.
     */
    public void setLeftBtn(int resourceId) {
        leftBtnLayout = (RelativeLayout) findViewById(R.id.leftBtn);
        TextView leftBtnTxt = (TextView) findViewById(R.id.leftTextBtn);
        ImageView leftImg = (ImageView) findViewById(R.id.leftImgBtn);

        leftImg.setImageResource(resourceId);
        leftBtnLayout.setVisibility(View.VISIBLE);
        leftBtnTxt.setVisibility(View.INVISIBLE);
        leftImg.setVisibility(View.VISIBLE);

        //SearchTitleBar自己定义响应点击事件
        leftBtnLayout.setOnClickListener(v -> onLeftClick(v));
    }

    /**
     * Text form of the left button. The string is set as the literal label.
     */
    public void setLeftBtn(String text) {
        leftBtnLayout = (RelativeLayout) findViewById(R.id.leftBtn);
        TextView leftBtnTxt = (TextView) findViewById(R.id.leftTextBtn);
        ImageView leftImg = (ImageView) findViewById(R.id.leftImgBtn);
        leftBtnLayout.setVisibility(View.VISIBLE);
        leftBtnTxt.setVisibility(View.VISIBLE);
        leftImg.setVisibility(View.INVISIBLE);
        leftBtnTxt.setText(text);
        leftBtnLayout.setOnClickListener(v -> onLeftTextClick(v));
    }

    /**
     * Both left forms end in the same onLeftClick callback; the view argument is not used.
     */
    private void onLeftClick(View view){
        if(navListener != null){
            navListener.onLeftClick();
        }
    }

    private void onLeftTextClick(View view){
        if(navListener != null){
            navListener.onLeftClick();
        }
    }

    /**
     * Tints the left image view with a color filter, which takes effect even while the text form
     * is showing, since that view is only hidden.
     */
    public void setLeftBtnColor(int  color){
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> tintLeftImage(color));
    }
    private void tintLeftImage(int color){
        ImageView leftImg = (ImageView) findViewById(R.id.leftImgBtn);
        leftImg.setColorFilter(color);
    }

    public void setLeftBtnWithText(final String content) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> applyLeftText(content));
    }
    private void applyLeftText(String content) {
        setLeftBtn(content);
    }
    /**
     * Sets the right btn.
     * @param resourceId
     *            the res id
     */
    public void setRightBtn(int resourceId) {
        rightBtnLayout = (RelativeLayout) findViewById(R.id.rightBtn);
        TextView rightBtnText = (TextView) findViewById(R.id.rightTextBtn);
        ImageView rightBtnImg = (ImageView) findViewById(R.id.rightImgBtn);
        rightBtnImg.setImageResource(resourceId);

        rightBtnLayout.setVisibility(View.VISIBLE);
        rightBtnText.setVisibility(View.INVISIBLE);
        rightBtnImg.setVisibility(View.VISIBLE);
        // The image view is captured in the lambda, so each tap flips its selected state before
        // the callback runs; two taps bring it back to unselected.
        rightBtnLayout.setOnClickListener(v -> onRightImageClick(rightBtnImg,v));
    }

    public void setRightBtn(String text) {
        rightBtnLayout = (RelativeLayout) findViewById(R.id.rightBtn);
        TextView rightBtnText = (TextView) findViewById(R.id.rightTextBtn);
        ImageView rightBtnImg = (ImageView) findViewById(R.id.rightImgBtn);
        rightBtnLayout.setVisibility(View.VISIBLE);
        rightBtnText.setVisibility(View.VISIBLE);
        rightBtnImg.setVisibility(View.INVISIBLE);
        rightBtnText.setText(text);
        rightBtnLayout.setOnClickListener(v -> onRightTextClick(v));
    }

    private void onRightTextClick(View view){
        if(navListener != null){
            navListener.onRightClick();
        }
    }

    private void onRightImageClick(ImageView imageView,View view){
        imageView.setSelected(!imageView.isSelected());
        if(navListener != null){
            navListener.onRightClick();
        }
    }

    public void setRightBtnWithImage(final int resourceId) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> applyRightImage(resourceId));
    }

    private void applyRightImage(int resourceId) {
        setRightBtn(resourceId);
    }

    public void setRightBtnWithText(final String content) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> applyRightText(content));
    }

    private void applyRightText(String content) {
        setRightBtn(content);
    }

    /**
     * Shows titleTxt1 with the given text; the logo view is not touched, so a logo shown earlier
     * stays visible.
     */
    public void setTitleWithText(final String content) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> applyTitleText(content));
    }

    private void applyTitleText(String content) {
        TextView title1 = (TextView) findViewById(R.id.titleTxt1);
        title1.setText(content);
        title1.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier callback; passing null turns all button callbacks off.
     */
    public void setNavListener(TitleBarCallback navListener) {
        this.navListener = navListener;
    }

    /**
     * With isLogo true only the logo is made visible and content is ignored; neither branch hides
     * what the other branch showed.
     */
    public void setTitleOrLogo(String content, boolean isLogo) {
        if(isLogo) {
            ((ImageView) findViewById(R.id.titleLogo)).setVisibility(VISIBLE);
        } else {
            TextView title1 = (TextView) findViewById(R.id.titleTxt1);
            title1.setText(content);
            title1.setVisibility(View.VISIBLE);
        }
    }
}
