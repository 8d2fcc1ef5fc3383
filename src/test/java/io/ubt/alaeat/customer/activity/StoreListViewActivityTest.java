/*
 * Tests the store list screen against a stub server. It covers nearby stores sorted for the chosen
 * place, favourites reaching the server, choosing a store, a reload after sign-in, sorting on
 * return from the address search, the empty favourites tab, a retry after a failed load, and a
 * delivery order. setUp points ApiClient at the server and resets the AppState singleton to a
 * first entry with no current store, no manual selection, and Oakland City Hall as a freshly
 * changed place. Tests change these values before building the activity when they need another
 * start. Loads are asynchronous, so tests poll with waitFor for the four-store list. Stopping the
 * server and restarting it on the same port simulates an outage.
 */
package io.ubt.alaeat.customer.activity;

import static io.ubt.alaeat.customer.TestHost.signIn;
import static io.ubt.alaeat.customer.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

import io.ubt.alaeat.customer.platform.vo.PlaceVo;
import io.ubt.alaeat.customer.platform.vo.Store;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.network.ApiClient;
import app.util.AppState;
import app.util.PrefUtils;
import storage.Analytics;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StoreListViewActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
        AppState state = AppState.getInstance();
        state.setFirstEntry(true);
        state.setCurrentStore(null);
        state.setManualSelected(false);
        // The place picked on the address search: Oakland City Hall.
        PlaceVo place = new PlaceVo();
        place.setName("Oakland City Hall");
        place.setLatitude(37.8053);
        place.setLongitude(-122.2725);
        state.setPlace(place);
        state.setPlaceChanged(true);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    /**
     * Store ids are strings, so comparisons use "103" rather than 103.
     */
    private static String id(ListView list, int i) {
        return ((Store) list.getAdapter().getItem(i)).getId();
    }

    /**
     * Builds the adapter's view for row i without a recycled view; clicks on its children are how
     * the tests tap a row's buttons.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void nearbyStoresFollowThePlaceAFavouriteReachesTheServerAndAStoreIsChosen() throws Exception {
        // Member 1001 is signed in because the favourite toggles below are checked per member on
        // the server.
        signIn("SESSION-1001");
        StoreListViewActivity activity = Robolectric.buildActivity(StoreListViewActivity.class).setup().get();
        ListView near = activity.findViewById(R.id.storeListNear);
        waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() == 4);
        // From Oakland City Hall, Oakland Grill (103) is nearest, so it leads and the other stores
        // follow it.
        assertEquals("103", id(near, 0));
        assertEquals("101", id(near, 1));
        assertEquals("102", id(near, 2));
        assertEquals("104", id(near, 3));
        // The nearest store's name is also expected under "closeStore" in the analytics store.
        assertTrue(Analytics.getInstance(context).getString("closeStore").contains("Oakland Grill"));

        // The first tap on row 1's favourite icon adds store 101 for member 1001 and the second
        // removes it; each tap waits on the server because the request is asynchronous.
        row(near, 1).findViewById(R.id.favoriteIcon).performClick();
        waitFor(() -> server.favorites(1001).contains(101L));
        row(near, 1).findViewById(R.id.favoriteIcon).performClick();
        waitFor(() -> !server.favorites(1001).contains(101L));

        // Ordering from the nearest row makes 103 current, ends the first entry and closes the
        // screen.
        row(near, 0).findViewById(R.id.orderBtn).performClick();
        assertEquals("103", AppState.getInstance().getCurrentStore().getId());
        assertFalse(AppState.getInstance().isFirstEntry());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReloadWithAStoreSelectedAndNoneChosenGoesOn() throws Exception {
        // Neither a first entry nor a changed place, so the first load makes no place-driven
        // choice.
        AppState.getInstance().setFirstEntry(false);
        AppState.getInstance().setPlaceChanged(false);
        StoreListViewActivity activity = Robolectric.buildActivity(StoreListViewActivity.class).setup().get();
        ListView near = activity.findViewById(R.id.storeListNear);
        waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() == 4);
        // The first row's object is kept by reference, so the wait below ends once the reload has
        // put new objects in the adapter.
        Object first = near.getAdapter().getItem(0);
        // A member signing in reloads the list while the first list's nearest store is selected.
        signIn("SESSION-1001");
        waitFor(() -> near.getAdapter().getItem(0) != first);
        assertEquals(4, near.getAdapter().getCount());
        // A reload while a store is selected and none is chosen must leave the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPlacePickedOnTheSearchSortsTheListOnReturnWithASavedAddress() throws Exception {
        // A saved default address that is not a delivery; the place is cleared, so the first load
        // runs without one.
        PrefUtils.put(context, "SP_DELIVERY_DEFAULT_ADDRESS", "{\"isDelivery\":false,\"address\":\"3000 Great Hwy\"}");
        PlaceVo oakland = AppState.getInstance().getPlace();
        AppState.getInstance().setPlace(null);
        ActivityController<StoreListViewActivity> controller = Robolectric.buildActivity(StoreListViewActivity.class).setup();
        ListView near = controller.get().findViewById(R.id.storeListNear);
        waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() == 4);

        // Pausing and then resuming mimics a trip to the address search; the place and flag are
        // set while paused, so the resume sees them.
        controller.pause();
        AppState.getInstance().setPlace(oakland);
        AppState.getInstance().setPlaceChanged(true);
        controller.resume();
        waitFor(() -> "103".equals(id(near, 0)));
        assertEquals("101", id(near, 1));
        // After the sort, the leading store carries a distance from the place.
        assertTrue(((Store) near.getAdapter().getItem(0)).getDistance() != null);
    }

    @Test
    public void withoutFavouritesTheFavouriteTabShowsItsEmptyState() throws Exception {
        StoreListViewActivity activity = Robolectric.buildActivity(StoreListViewActivity.class).setup().get();
        ListView near = activity.findViewById(R.id.storeListNear);
        waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() == 4);
        // With no favourites, the favourite tab shows its background panel with the no-favourite
        // title.
        activity.findViewById(R.id.tabFavorite).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.storeListBG).getVisibility());
        assertEquals(activity.getString(R.string.store_no_favorite_title),
                ((TextView) activity.findViewById(R.id.storeListBGText1)).getText().toString());
    }

    @Test
    public void aFailedListIsRetriedAfterItsDelay() throws Exception {
        // The port is cut from a url ending in ":port/", so ":5123/" gives 5123; restarting on
        // that port keeps the url in the property valid.
        int port = Integer.parseInt(server.url().replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        StoreListViewActivity activity = Robolectric.buildActivity(StoreListViewActivity.class).setup().get();
        ListView near = activity.findViewById(R.id.storeListNear);
        // The real sleep lets the failed request finish, and idle() then runs its callbacks on the
        // main looper, leaving an empty list.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, near.getAdapter().getCount());

        server = new StubServer(port).start();
        // Advancing the main looper by 1500 ms runs the delayed retry, which now reaches the
        // restarted server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() == 4);
    }

    @Test
    public void aDeliveryOrderIsConfirmedWhileTheStoreListHasNotLoaded() throws Exception {
        // A delivery address with coordinates is saved, so the delivery tab has a position to find
        // stores for.
        PrefUtils.put(context, "SP_DELIVERY_DEFAULT_ADDRESS", "{\"isDelivery\":true,\"address\":\"2000 Mission St\","
                + "\"city\":\"San Francisco\",\"state\":\"CA\",\"zipCode\":\"94110\",\"latitude\":\"37.7650\",\"longitude\":\"-122.4194\"}");
        int port = Integer.parseInt(server.url().replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        StoreListViewActivity activity = Robolectric.buildActivity(StoreListViewActivity.class).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // The network is back before the list's retry; the delivery tab asks for the stores again.
        server = new StubServer(port).start();
        activity.findViewById(R.id.fl_delivery).performClick();
        ListView delivery = activity.findViewById(R.id.storeListDelivery);
        // Delivery results are waited on for at least one row rather than a fixed count.
        waitFor(() -> delivery.getAdapter() != null && delivery.getAdapter().getCount() > 0);
        String id = id(delivery, 0);
        row(delivery, 0).findViewById(R.id.orderBtn).performClick();
        // Ordering from a delivery row raises a confirmation dialog; its positive button makes
        // that row's store current and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveBtn).performClick();
        assertEquals(id, AppState.getInstance().getCurrentStore().getId());
        assertTrue(activity.isFinishing());
    }
}
