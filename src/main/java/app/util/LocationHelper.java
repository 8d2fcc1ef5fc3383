/*
 * Keeps one app-wide location source. start() registers a listener with every enabled provider.
 * Each fix that listener receives replaces the cached Location and is written to preferences as
 * latitude and longitude text. getLastLocation() then falls back in order: the cached fix, then
 * the newest last-known location across enabled providers, then the coordinates saved earlier.
 * Permission is checked before each platform call that needs it, so without it start() does
 * nothing and the last-known step is skipped.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.location.LocationManagerCompat;

/**
 * The device location, over Android's LocationManager. The newest fix is kept and saved as
 * SP_LAST_LOCATION_LAT/LON; with no fix and no last known location, the saved one is used.
 */
public class LocationHelper {

    /**
     * Minimum time and distance between updates, passed with each provider's request.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;
    private static LocationHelper instance;

    private final Context context;
    private final LocationManager manager;
    private Location location;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            location = fix;
            // Stored as text through PrefUtils so savedLocation can parse them back in a later
            // run.
            PrefUtils.put(context, "SP_LAST_LOCATION_LAT", "" + fix.getLatitude());
            PrefUtils.put(context, "SP_LAST_LOCATION_LON", "" + fix.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationHelper(Context context) {
        // Holding the application context keeps the singleton from pinning the Activity that first
        // asked for it.
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /** The location service is switched on. */
    public boolean isLocationEnabled() {
        return LocationManagerCompat.isLocationEnabled(manager);
    }

    public boolean hasLocationPermission() {
        return PermissionUtil.isLocationEnabled(context);
    }

    /** Asks every enabled provider for updates; does nothing without the permission. */
    @SuppressLint("MissingPermission")
    public void start() {
        if (!hasLocationPermission()) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            // Updates arrive on the main looper, so the listener's writes to location happen on
            // the main thread.
            manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener, Looper.getMainLooper());
        }
    }

    /** The newest fix, else the providers' newest last known one, else the saved one; or null. */
    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        if (location != null) {
            return location;
        }
        Location best = null;
        if (hasLocationPermission()) {
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp; a provider that returns null is
                // skipped.
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            }
        }
        return best != null ? best : savedLocation();
    }

    private Location savedLocation() {
        String lat = (String) PrefUtils.get(context, "SP_LAST_LOCATION_LAT", "");
        String lon = (String) PrefUtils.get(context, "SP_LAST_LOCATION_LON", "");
        // With nothing saved yet the result is null, not a point built from missing coordinates.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return null;
        }
        return LocationUtil.toLocation(Double.parseDouble(lat), Double.parseDouble(lon));
    }
}
