/*
 * Reads the app's own package and manifest data, the screen metrics and the device's Android id,
 * each through a static method that takes a Context. Version lookups go through one PackageInfo
 * fetch per call, and manifest values through one meta-data Bundle lookup per call.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/** The app's own package facts: versions, manifest values, screen figures and the device id. */
public class AppInfoUtil {

    private static PackageInfo packageInfo(Context context) {
        // The app's own package is always installed, so a NameNotFoundException is rethrown
        // unchecked rather than returned as a missing value.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A meta-data value from the manifest's application element, or null. */
    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the application has no meta-data at all or the key is absent;
            // Bundle.getString also gives null for a value stored under another type, such as a
            // number.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The distribution channel named in the manifest (meta-data CHANNEL). */
    public static String getChannelName(Context context) {
        return metaData(context, "CHANNEL");
    }

    /** The Google Maps / Places key from the manifest. */
    public static String getApiKey(Context context) {
        return metaData(context, "com.google.android.geo.API_KEY");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static float getDensity(Context context) {
        // Pixels per density-independent pixel, e.g. 3.0 means 100dp spans 300px.
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
