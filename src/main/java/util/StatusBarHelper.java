/*
 * apply switches the window to draw beneath the status bar and publishes the bar height, converted
 * from px to dp, through ScreenInfo.notchHeight.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays a screen out under a transparent status bar; the screens leave room for it themselves.
 */
public class StatusBarHelper {
    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void apply() {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag would tint the bar over the content; clearing it and asking to
            // draw bar backgrounds lets setStatusBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // These flags let content extend under the bar, and the stable flag keeps the insets fixed
        // as the bars show or hide.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        float density = activity.getResources().getDisplayMetrics().density;
        // The dp value is rounded: 63 px at density 2.625 gives 24.
        ScreenInfo.notchHeight = Math.round(getStatusBarHeight(activity) / density);
    }

    /**
     * In px; 0 when the system declares no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
