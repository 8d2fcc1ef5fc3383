package app.util;

import android.os.Build;

/** The device's model and Android version, for the pages. */
public class DeviceInfo {

    public static String getOsVersion() {
        // This is the user-visible version text such as "13", not the API level.
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
