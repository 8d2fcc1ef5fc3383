/*
 * Tests the shop list sheet of the map screen against a stub server, with the TestHost.Scripts
 * shadow installed; its RUN list is read for the JavaScript strings the screen sends. setUp puts
 * the app in touch mode, points ApiClient at the server and sets the chosen place to a fixed San
 * Francisco point. tearDown stops the server, removes the property and clears the place from the
 * AppState singleton. One test checks order, selection, details and the start button; the other
 * checks that a stopped server produces the failure toast.
 */
package io.ubt.alaeat.customer.activity;

import static io.ubt.alaeat.customer.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alaeat.customer.android.spotmini.R;

import io.ubt.alaeat.customer.TestHost;
import io.ubt.alaeat.customer.platform.vo.PlaceVo;
import io.ubt.alaeat.customer.platform.vo.ShopVo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.network.ApiClient;
import app.util.AppState;
import app.util.PrefsStore;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Scripts.class)
public class ShopListMapViewActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A phone is in touch mode, where a list's layout selects no row.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        server = new StubServer(0).start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
        // The place chosen on the address search: 2000 Mission St, San Francisco.
        PlaceVo place = new PlaceVo();
        place.setName("2000 Mission St");
        place.setLatitude(37.7650);
        place.setLongitude(-122.4194);
        AppState.getInstance().setPlace(place);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        AppState.getInstance().setPlace(null);
    }

    /**
     * Reads the id of the ShopVo at row i as a long, which is why the assertions below compare
     * with plain numbers.
     */
    private static long id(ListView list, int i) {
        return ((ShopVo) list.getAdapter().getItem(i)).getId();
    }

    @Test
    public void theSheetListsTheShopsNearestFirstAndStartHandsThePickToTheMainPage() throws Exception {
        // MainActivity is set up before the list screen; RUN is then cleared, so only scripts sent
        // from here on are checked.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.Scripts.RUN.clear();
        ShopListMapViewActivity activity = Robolectric.buildActivity(ShopListMapViewActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.shopListView).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // The stub returns four shops, listed nearest to the place from setUp first, with 101 at
        // the top.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(101, id(list, 0));
        assertEquals(102, id(list, 1));
        assertEquals(103, id(list, 2));
        assertEquals(104, id(list, 3));

        // Picking Oakland puts it first as the selection; Details on another row opens that shop by
        // its id as a long.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(103, id(list, 0));
        list.getAdapter().getView(1, null, list).findViewById(R.id.rightArea).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailViewActivity.class.getName(), detail.getComponent().getClassName());
        // The id is read as a long with 0 as the default, so an extra of another type would fail
        // this check.
        assertEquals(id(list, 1), detail.getLongExtra("shopId", 0));

        activity.findViewById(R.id.startBtn).performClick();
        // The pick is saved as JSON under "selectedShop", where its id appears quoted as "103".
        String saved = PrefsStore.getInstance().getString(activity, "selectedShop");
        assertTrue(saved, saved.contains("\"id\":\"103\""));
        // The same saved JSON is expected to reach the page through Global.setLocalShopData.
        assertTrue(TestHost.Scripts.RUN.contains("javascript:Global.setLocalShopData(" + saved + ");"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedListSaysSo() throws Exception {
        // Stopping the server before the screen is built makes the list request fail.
        server.stop();
        ShopListMapViewActivity activity = Robolectric.buildActivity(ShopListMapViewActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.msg_network_fail), ShadowToast.getTextOfLatestToast());
    }
}
