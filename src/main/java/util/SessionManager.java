package util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the screen out under the status bar and, while enabled, keeps the page above the soft
 * keyboard: adjustResize has no effect once the layout runs under the status bar, so the content
 * is resized to the visible frame by hand (pages with forms turn this on).
 */
public class SessionManager {
    private final Activity activity;
    private boolean enabled;
    /**
     * Bottom of the visible frame at the last resize; 0 forces the next pass to resize.
     */
    private int lastVisibleBottom;

    public SessionManager(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        new StatusBarHelper(activity).apply();
        View decor = activity.getWindow().getDecorView();
        // Runs on every layout pass; the check on lastVisibleBottom stops it from resizing again
        // and again.
        decor.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeContent);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Reset so the call below resizes even when the frame has not moved.
        lastVisibleBottom = 0;
        resizeContent();
    }

    private void resizeContent() {
        ViewGroup frame = activity.findViewById(android.R.id.content);
        View content = frame == null ? null : frame.getChildAt(0);
        if (content == null) {
            return;
        }
        Rect visible = new Rect();
        frame.getWindowVisibleDisplayFrame(visible);
        if (visible.bottom == lastVisibleBottom) {
            return;
        }
        lastVisibleBottom = visible.bottom;
        int fullHeight = frame.getRootView().getHeight();
        // A keyboard takes more than a quarter of the screen; smaller changes are bars.
        boolean keyboardShown = fullHeight - visible.bottom > fullHeight / 4;
        // E.g. on a 2400 px screen a visible bottom of 1400 leaves 1000 px, more than 600, so it
        // is a keyboard and the content becomes 1400 px high.
        int height = enabled && keyboardShown ? visible.bottom : ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Only a changed height asks for a new layout.
        if (params.height != height) {
            params.height = height;
            content.requestLayout();
        }
    }
}
