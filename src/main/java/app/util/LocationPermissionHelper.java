package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the settings where the user can give the app the location. */
public class LocationPermissionHelper {

    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void openAppSettings(Activity activity) {
        // A package: Uri opens this app's own details page, where the permission can be granted.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** The location settings while location is off, else the app's settings (the permission). */
    public static void request(Activity activity) {
        // Location is switched on first, since a granted permission is of no use while the service
        // is off.
        if (!LocationUtils.isLocationEnabled(activity)) {
            openLocationSettings(activity);
        } else {
            openAppSettings(activity);
        }
    }
}
