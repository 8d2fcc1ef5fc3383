package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A popup holding the view it is created with, full width at the bottom of the screen.
 */
public class PopupDialog {
    /**
     * Slides in from the bottom.
     */
    public static final int DEFAULT_ANIM = android.R.style.Animation_InputMethod;

    /**
     * Built once in the constructor. Every setter below acts on this same Dialog.
     */
    private final Dialog dialog;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean adjustResize;

    private PopupDialog(Context context, View content) {
        dialog = new Dialog(context);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
    }

    public static PopupDialog create(Context context, View content) {
        return new PopupDialog(context, content);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Cancelable popups also close on a touch outside.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        // Both flags always take the same value, so a popup that ignores Back also ignores outside
        // touches.
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Resizes the popup above the soft keyboard.
     */
    public void setAdjustResize(boolean adjustResize) {
        this.adjustResize = adjustResize;
    }

    /**
     * In px, or in dp when dp is true; -1 fills the screen.
     */
    public void setHeight(int height, boolean dp) {
        // Only positive dp values are converted, so -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) pass
        // through unchanged. For example, 200 dp at density 2.0 gives 400 px, and fractions are
        // truncated.
        this.height = dp && height > 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
                dialog.getContext().getResources().getDisplayMetrics()) : height;
    }

    /**
     * The popup's own look: no window background of its own, slides in from the bottom.
     */
    public void applyDefaultStyle() {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(DEFAULT_ANIM);
    }

    public void setAnimation(int animationStyle) {
        dialog.getWindow().setWindowAnimations(animationStyle);
    }

    /**
     * Gravity, size and input mode are applied here rather than in the setters, so setHeight and
     * setAdjustResize take effect on the next show.
     */
    public void show() {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        if (adjustResize) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
