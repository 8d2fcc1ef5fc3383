/*
 * Tests the address search screen, whose list puts a Current Location row ahead of the saved
 * places and whose picks are written to the AppState singleton. setUp fixes the state every test
 * reads: touch mode, a granted fine-location permission, an enabled GPS provider with a last known
 * fix, a cleared place-changed flag and a reset LocationHelper singleton. Each test builds the
 * activity only after these steps. The tests expect a pick from the list or the autocomplete box
 * to set the place, raise the flag and finish the screen, and a back press to clear the place.
 */
package io.ubt.alaeat.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

import io.ubt.alaeat.customer.platform.vo.PlaceVo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.util.AppState;
import app.util.LocationHelper;

@RunWith(RobolectricTestRunner.class)
public class SearchAddressViewActivityTest {
    /**
     * Robolectric's application for this test; its shadow grants or denies permissions and
     * supplies the location manager configured below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A phone is in touch mode, where a list's layout selects no row.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The device stands at the Ferry Building, with fine location granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.7956);
        here.setLongitude(-122.3935);
        here.setTime(System.currentTimeMillis());
        // The shadow returns this fix as the GPS provider's last known location, so the screen has
        // a position without waiting for location updates.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // AppState outlives each test, so the flag is cleared here; without this, a pick in an
        // earlier test would leave it set and the later isPlaceChanged checks would prove nothing.
        AppState.getInstance().setPlaceChanged(false);
        // The helper is a process singleton: it must read this test's LocationManager.
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
    }

    /**
     * Builds a saved place with the given id, name and coordinates; the address is the name plus "
     * address", so "Home" gives "Home address". A null id is allowed and used below.
     */
    private static PlaceVo place(String id, String name, double lat, double lng) {
        PlaceVo place = new PlaceVo();
        place.setId(id);
        place.setName(name);
        place.setAddress(name + " address");
        place.setLatitude(lat);
        place.setLongitude(lng);
        return place;
    }

    @Test
    public void currentLocationComesFirstAndASavedPlacePickedBecomesThePlace() {
        // Saving one place before the activity is built means the list should hold two rows: the
        // current location at position 0 and this place at position 1.
        AppState.getInstance().addPlace(app, place("saved-1", "Home", 37.76, -122.42));
        SearchAddressViewActivity activity = Robolectric.buildActivity(SearchAddressViewActivity.class).setup().get();
        // Runs the main looper's pending tasks so the current-location row, added after setup, is
        // in the adapter before it is counted.
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        PlaceVo current = (PlaceVo) list.getAdapter().getItem(0);
        assertEquals("Current Location", current.getName());
        assertEquals(37.7956, current.getLatitude(), 1e-9);
        // Places' current-place lookup names the nearest place as the row's address.
        assertEquals("Ferry Building", current.getAddress());

        // Position 1 and id 1 fire the list's item click listener for the saved row, as a tap
        // would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("saved-1", AppState.getInstance().getPlace().getId());
        assertTrue(AppState.getInstance().isPlaceChanged());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutALocationASavedPlaceWithoutAnIdHeadsTheList() {
        // Revoking the permission granted in setUp leaves the screen with no current location, so
        // no location row is added.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppState.getInstance().addPlace(app, place(null, "Home", 37.76, -122.42));
        SearchAddressViewActivity activity = Robolectric.buildActivity(SearchAddressViewActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // With no location row, the single saved place sits at position 0 even though its id is
        // null.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Home", ((TextView) row.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void anAutocompletePickIsSavedAndBackLeavesNoPlace() {
        SearchAddressViewActivity activity = Robolectric.buildActivity(SearchAddressViewActivity.class).setup().get();
        // The autocomplete fragment's root view is taken apart by child index: child 0 is the text
        // box and child 1 the list of matches for its text.
        View box = activity.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        ((EditText) ((ViewGroup) box).getChildAt(0)).setText("Times Square");
        ListView matches = (ListView) ((ViewGroup) box).getChildAt(1);
        // Tapping the first match for "Times Square" should make it both the current place and the
        // first entry of the saved places.
        matches.performItemClick(matches.getAdapter().getView(0, null, matches), 0, 0);
        assertEquals("nyc-times-square", AppState.getInstance().getPlace().getId());
        assertEquals("nyc-times-square", AppState.getInstance().loadPlaces(app).get(0).getId());
        assertTrue(activity.isFinishing());

        // The flag is cleared first, so the assertion after the back press proves the back press
        // set it again.
        AppState.getInstance().setPlaceChanged(false);
        ActivityController<SearchAddressViewActivity> second = Robolectric.buildActivity(SearchAddressViewActivity.class).setup();
        // Backing out of a second search screen should clear the place, raise the flag and finish
        // the screen.
        second.get().onBackPressed();
        assertNull(AppState.getInstance().getPlace());
        assertTrue(AppState.getInstance().isPlaceChanged());
        assertTrue(second.get().isFinishing());
    }
}
