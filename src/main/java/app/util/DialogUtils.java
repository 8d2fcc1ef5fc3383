package app.util;

import android.view.Window;
import android.view.WindowManager;

/** The app's dialog window look: 80% of the screen's width, centred. */
public class DialogUtils {

    public static void styleWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // A screen 1080 px wide gives a dialog 864 px wide; the height is left as it was.
        params.width = (int) (window.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        window.setAttributes(params);
    }
}
