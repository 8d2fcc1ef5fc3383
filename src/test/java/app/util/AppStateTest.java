/*
 * Exercises the AppState singleton's store and place fields. The chosen store, which supplies the
 * cart store id, is kept apart from the nearest store, and a flag marks a manual choice. A
 * searched place is handed from one screen to another with a changed flag, and a saved-place list
 * is kept in preferences. Because the instance outlives each test, reset returns every field set
 * here to empty.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import io.ubt.alaeat.customer.platform.vo.PlaceVo;
import io.ubt.alaeat.customer.platform.vo.Store;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStateTest {

    private final AppState state = AppState.getInstance();

    @After
    public void reset() {
        state.setCurrentStore(null);
        state.setNearestStore(null);
        state.setManualSelected(false);
        state.setPlace(null);
        state.setPlaceChanged(false);
    }

    private static Store store(String id) {
        Store store = new Store();
        store.setId(id);
        return store;
    }

    private static PlaceVo place(String id) {
        PlaceVo place = new PlaceVo();
        place.setId(id);
        place.setName("place " + id);
        return place;
    }

    @Test
    public void chosenStoreIsTheCartStoreAndTheNearestIsKeptApart() {
        // No store yet: the cart id is the "" literal ShopDetailViewActivity compares with ==.
        assertSame("", state.getCurrentStoreId());
        // A manual choice is off until it is set.
        assertFalse(state.isManualSelected());

        Store far = store("102");
        Store near = store("101");
        state.setCurrentStore(far);
        state.setNearestStore(near);
        state.setManualSelected(true);

        // The current store id comes from the chosen store, not from the nearest one.
        assertEquals("102", state.getCurrentStoreId());
        assertSame(far, state.getCurrentStore());
        assertSame(near, state.getNearestStore());
        assertTrue(state.isManualSelected());
    }

    @Test
    public void searchedPlaceReachesTheStoreListAndSavedPlacesKeepOnePerId() {
        // The saved places are stored in this application's preferences, so a Context is needed.
        Context context = RuntimeEnvironment.getApplication();
        // As SearchAddressViewActivity finishes with a pick, and StoreListViewActivity reads it.
        state.setPlace(place("a"));
        state.setPlaceChanged(true);
        assertTrue(state.isPlaceChanged());
        assertTrue(state.hasPlace());
        assertEquals("a", state.getPlace().getId());

        // Adding "a" a second time does not double it: two entries remain and "a" stays first,
        // ahead of "b".
        state.addPlace(context, place("a"));
        state.addPlace(context, place("b"));
        state.addPlace(context, place("a"));
        List<PlaceVo> saved = state.loadPlaces(context);
        assertEquals(2, saved.size());
        assertEquals("a", saved.get(0).getId());
        assertEquals("b", saved.get(1).getId());

        // A back exit clears the pick.
        state.setPlace(null);
        assertFalse(state.hasPlace());
        assertNull(state.getPlace());
    }
}
