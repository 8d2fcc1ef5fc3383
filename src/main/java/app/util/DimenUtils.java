/*
 * Converts dp to pixels by the display density, rounding; 16 dp at density 2.75 gives 44.
 */
package app.util;

import android.content.Context;

/** dp to pixels. */
public class DimenUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
