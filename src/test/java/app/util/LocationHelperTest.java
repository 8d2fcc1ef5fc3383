/*
 * Checks how LocationHelper picks a location. With fine-location permission it returns the GPS
 * last-known fix, follows updates after start, and saves the newest fix to preferences. Without
 * permission it ignores the location manager and builds a Location from the saved latitude and
 * longitude, or gives null when none are saved. setUp clears the singleton's instance field so
 * each test's helper is bound to that test's application and its shadow location manager, with GPS
 * enabled.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationHelperTest {

    private Application app;
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() {
        // The helper is a singleton over the application; each test has a fresh application.
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Location fix(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        return location;
    }

    @Test
    public void deviceLocationComesFromTheLocationManagerAndIsSaved() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // These older saved values must lose to the granted GPS fix.
        PrefUtils.put(app, "SP_LAST_LOCATION_LAT", "1.0");
        PrefUtils.put(app, "SP_LAST_LOCATION_LON", "2.0");
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(37.76, -122.41, 1000));
        LocationHelper helper = LocationHelper.getInstance(app);

        // Before start, the helper returns the last-known GPS fix, not the saved 1.0.
        assertEquals(37.76, helper.getLastLocation().getLatitude(), 1e-9);

        helper.start();
        // The simulated fix is delivered once idleMainLooper runs the main looper; the latitude is
        // then saved in string form as "37.8".
        locationManager.simulateLocation(fix(37.80, -122.27, 2000));
        ShadowLooper.idleMainLooper();
        assertEquals(37.80, helper.getLastLocation().getLatitude(), 1e-9);
        assertEquals("37.8", PrefUtils.get(app, "SP_LAST_LOCATION_LAT", ""));
    }

    @Test
    public void withoutPermissionTheSavedLocationIsUsedAndNothingWhenNoneIsSaved() {
        // No permission is granted here, so the GPS fix is ignored, and with nothing saved yet the
        // result is null.
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(37.76, -122.41, 1000));
        LocationHelper helper = LocationHelper.getInstance(app);
        assertNull(helper.getLastLocation());

        // Once values are saved, the same instance returns them, so the saved values are read on
        // each call, not fixed when the helper is created.
        PrefUtils.put(app, "SP_LAST_LOCATION_LAT", "40.7");
        PrefUtils.put(app, "SP_LAST_LOCATION_LON", "-74.0");
        Location saved = helper.getLastLocation();
        assertEquals(40.7, saved.getLatitude(), 1e-9);
        assertEquals(-74.0, saved.getLongitude(), 1e-9);
    }
}
