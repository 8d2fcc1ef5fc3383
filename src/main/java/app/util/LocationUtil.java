package app.util;

import android.location.Location;

/** Distances and points on the map. */
public class LocationUtil {

    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        // Only the first slot is requested, which holds the distance in metres.
        return result[0];
    }

    public static Location toLocation(double latitude, double longitude) {
        // The provider name is empty because this Location is built here rather than taken from a
        // fix.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** The point opposite from across center, so that center lies midway between the two. */
    public static Location mirror(Location from, Location center) {
        // Computed on plain degrees: from (10, 20) with centre (12, 25) gives (14, 30).
        return toLocation(2 * center.getLatitude() - from.getLatitude(), 2 * center.getLongitude() - from.getLongitude());
    }
}
