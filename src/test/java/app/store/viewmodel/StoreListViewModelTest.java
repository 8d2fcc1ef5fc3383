/*
 * Tests two StoreListViewModel helpers on Store objects built by store. sortByDistance measures
 * each placed store's distance from a Location, leaves the distance preset on a store without
 * coordinates, and returns a new list in ascending distance while the input keeps its order.
 * addComingSoonStores appends a coming-soon store, after the existing ones, for each city whose
 * store id is absent.
 */
package app.store.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import io.ubt.alaeat.customer.platform.vo.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreListViewModelTest {
    private final StoreListViewModel viewModel = new StoreListViewModel();

    private static Store store(String id, Double latitude, Double longitude) {
        Store store = new Store();
        store.setId(id);
        store.setLatitude(latitude);
        store.setLongitude(longitude);
        return store;
    }

    @Test
    public void sortByDistanceCopiesNearestFirst() {
        Location here = new Location("test");
        here.setLatitude(38.90);
        here.setLongitude(-77.03);
        Store newYork = store("1", 40.71, -74.00);
        Store washington = store("2", 38.91, -77.04);
        // A store without coordinates keeps its preset 5000, which places it between the DC store
        // (under 2000) and the New York store (over 300000) in the same metre scale.
        Store unplaced = store("3", null, null);
        unplaced.setDistance(5000.0);
        List<Store> input = Arrays.asList(newYork, unplaced, washington);

        List<Store> sorted = viewModel.sortByDistance(input, here);

        assertEquals(Arrays.asList(washington, unplaced, newYork), sorted);
        // The input list keeps its original order, so the result is a separate list.
        assertSame(newYork, input.get(0));
        assertTrue(washington.getDistance() < 2000 && newYork.getDistance() > 300000);
        assertEquals(5000.0, unplaced.getDistance(), 0);
    }

    @Test
    public void comingSoonStoresFillOnlyTheMissingCities() {
        // Only one store is appended, so the first id must already cover one of the coming-soon
        // cities, and the store with id 7 covers none.
        List<Store> stores = new ArrayList<>(Arrays.asList(store("562315909570605056", null, null), store("7", null, null)));

        viewModel.addComingSoonStores(stores);

        assertEquals(3, stores.size());
        Store dc = stores.get(2);
        assertEquals("562316098075209728", dc.getId());
        assertEquals("Washington, DC", dc.getName());
        assertTrue(dc.getIsCommingSoon());
        assertFalse(stores.get(0).getIsCommingSoon());
        // An empty input gets no coming-soon stores at all, not one for every city.
        assertTrue(viewModel.addComingSoonStores(new ArrayList<>()).isEmpty());
    }
}
