/*
 * Answers whether location services are switched on and whether a network is connected.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether location and the network are available. */
public class LocationUtils {

    public static boolean isLocationEnabled(Context context) {
        // Delegates to the shared LocationHelper, which is created on first use.
        return LocationHelper.getInstance(context).isLocationEnabled();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }
}
