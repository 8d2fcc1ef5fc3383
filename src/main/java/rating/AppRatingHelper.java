package rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Rating goes through the app's store page (no in-app review library is served here).
 */
public class AppRatingHelper {

    public static void requestInAppRate(Context context, Activity activity) {
        // An activity is preferred so the store opens in its task.
        requestRate(activity != null ? activity : context);
    }

    /**
     * The Play Store app when installed, else its web page.
     */
    public static void requestRate(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // A start from a non-activity context needs a new task, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Same intent and flags; only the address changes from the market scheme to the web
            // page.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }
}
