package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/** What the user has allowed the app, as reported to the platform. */
public class PermissionUtil {

    /** Location permission (fine or coarse) is granted. */
    public static boolean isLocationEnabled(Context context) {
        // Either grant is enough, so with coarse alone the fixes may be approximate.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPushEnabled(Context context) {
        // Gives the same answer as NotificationHelper.isEnabled.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
