/*
 * Clears the saved last location when the system reports a location provider change and location
 * is now turned off.
 */
package io.ubt.alaeat.customer.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.LocationUtils;
import app.util.LogUtils;
import app.util.PrefUtils;

public class GPSStateReceiver extends BroadcastReceiver {

    private String tag = GPSStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
            boolean isOpen = LocationUtils.isLocationEnabled(context);
            LogUtils.i(tag, "🌹🍐定位开关状态发声变化 isOpen=" + isOpen);
            // Only turning location off clears the values; turning it on leaves the stored values
            // unchanged.
            if (!isOpen) {
                PrefUtils.put(context, "SP_LAST_LOCATION_LAT", "");
                PrefUtils.put(context, "SP_LAST_LOCATION_LON", "");
            }
        }
    }
}
