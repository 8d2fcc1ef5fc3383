/*
 * Tests the shop detail screen against a local stub server: the opened shop's name and its seven
 * days of hours, the two paths of the order button, partial business-day data, and a failed load.
 * setUp starts the server, points ApiClient at its url through a system property, and clears the
 * current store, nearest store and manual-selection flag on the AppState singleton. tearDown stops
 * the server and removes the property, so a later test does not reach a dead address. Loads finish
 * asynchronously, so tests poll with waitFor for an adapter or a toast before asserting. Shop 101
 * loads and shop 999 fails; both the failure test and openFromList rely on that.
 */
package io.ubt.alaeat.customer.activity;

import static io.ubt.alaeat.customer.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

import io.ubt.alaeat.customer.platform.vo.BusinessTimeItem;
import io.ubt.alaeat.customer.platform.vo.Store;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.network.ApiClient;
import app.util.AppState;
import dialog.CustomDialog;
import json.JsonUtil;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailViewActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        // The property must be set before any activity is built, and server.url() is read only
        // after start().
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
        // These values stay in the singleton between tests; resetting them keeps one test's
        // leftover store from choosing another test's order path.
        AppState.getInstance().setCurrentStore(null);
        AppState.getInstance().setNearestStore(null);
        AppState.getInstance().setManualSelected(false);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    /**
     * Opens the screen for a shop id passed as the long extra "shopId", through create, start and
     * resume.
     */
    private ShopDetailViewActivity open(long shopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailViewActivity.class).putExtra("shopId", shopId);
        return Robolectric.buildActivity(ShopDetailViewActivity.class, intent).setup().get();
    }

    /** The page opened from the store list with the row's store; shop 999's load fails, so the row's store shows. */
    private ShopDetailViewActivity openFromList(String storeJson) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailViewActivity.class)
                .putExtra("shopId", 999L).putExtra("shopInfo", JsonUtil.parseObject(storeJson, Store.class));
        ShopDetailViewActivity activity = Robolectric.buildActivity(ShopDetailViewActivity.class, intent).setup().get();
        // The failed load of shop 999 shows a toast; once it appears the load is over, and the
        // store passed as "shopInfo" is what the screen shows.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void theStoreShowsItsWeekOfHoursAndOrderingSwitchesToIt() throws Exception {
        ShopDetailViewActivity activity = open(101);
        ListView hours = activity.findViewById(R.id.businessTimes);
        // The hours list gets its adapter only after the load returns, so the test polls for it
        // before reading.
        waitFor(() -> hours.getAdapter() != null);
        assertEquals("Mission Noodle House", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        ListAdapter adapter = hours.getAdapter();
        assertEquals(7, adapter.getCount());
        // Expected labels in order: index 0 is Monday and index 6 is Sunday, each ending in a
        // colon.
        String[] days = {"Monday:", "Tuesday:", "Wednesday:", "Thursday:", "Friday:", "Saturday:", "Sunday:"};
        for (int i = 0; i < 7; i++) {
            assertEquals(days[i], ((BusinessTimeItem) adapter.getItem(i)).getWeekDayName());
        }
        assertEquals(Arrays.asList("10:00 AM - 10:00 PM"), ((BusinessTimeItem) adapter.getItem(0)).getBusinessHours());
        assertEquals(Arrays.asList("11:00 AM - 09:00 PM"), ((BusinessTimeItem) adapter.getItem(6)).getBusinessHours());
        // In the stub's data, Saturday (index 5) is expected to carry the special-hours label.
        assertTrue(((BusinessTimeItem) adapter.getItem(5)).isShowSpecialHourLabel());

        // Ordering from pickup with no cart and no nearer store switches straight to this store.
        activity.findViewById(R.id.orderBtn).performClick();
        assertEquals("101", AppState.getInstance().getCurrentStore().getId());
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity must start with the order page's asset url and a tab flag of 2; the 0
        // passed to getIntExtra is only the fallback when the extra is missing.
        assertEquals("file:///android_asset/page/view/order.html", main.getStringExtra("url"));
        assertEquals(2, main.getIntExtra("tabFlag", 0));
    }

    @Test
    public void aNearerStoreIsOfferedAndKeepMyChoiceOrdersFromTheViewedStore() throws Exception {
        // The nearest store is 800 away and the viewed store 4000 away, the case in which the test
        // expects a dialog rather than a direct switch.
        AppState.getInstance().setNearestStore(JsonUtil.parseObject("{\"id\":\"103\",\"name\":\"Oakland Grill\",\"distance\":800}", Store.class));
        // The current store's id came empty from its data: no store holds the cart.
        Store none = new Store();
        none.setId(new String(""));
        AppState.getInstance().setCurrentStore(none);
        ShopDetailViewActivity activity = openFromList("{\"id\":\"101\",\"name\":\"Mission Noodle House\",\"distance\":4000}");

        activity.findViewById(R.id.orderBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be the app's CustomDialog and be showing, and the screen stays open
        // until a button is chosen.
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The positive button keeps the viewer's choice: store 101 becomes current, the selection
        // is marked manual, and the screen closes.
        dialog.findViewById(R.id.dialogPositiveBtn).performClick();
        assertEquals("101", AppState.getInstance().getCurrentStore().getId());
        assertTrue(AppState.getInstance().isManualSelected());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOpenDayWithoutHoursStillShowsTheWeek() throws Exception {
        // Monday is open with no hourList, and Tuesday has one range; the assertion below reads
        // 600 and 1320 as minutes past midnight: 600/60 = 10 gives 10:00 AM, and 1320/60 = 22
        // gives 10:00 PM.
        ShopDetailViewActivity activity = openFromList("{\"id\":\"101\",\"name\":\"Mission Noodle House\",\"shopBusinessDayList\":"
                + "[{\"weekDay\":1,\"status\":\"OPEN\"},{\"weekDay\":2,\"status\":\"OPEN\",\"hourList\":[{\"startTime\":600,\"endTime\":1320}]}]}");
        ListAdapter hours = ((ListView) activity.findViewById(R.id.businessTimes)).getAdapter();
        // Only the two given days appear, and the day without hours still gets its own row rather
        // than being dropped.
        assertEquals(2, hours.getCount());
        assertEquals("Monday:", ((BusinessTimeItem) hours.getItem(0)).getWeekDayName());
        assertEquals(Arrays.asList("10:00 AM - 10:00 PM"), ((BusinessTimeItem) hours.getItem(1)).getBusinessHours());
    }

    @Test
    public void aFailedLoadSaysSoAndDisablesTheActions() throws Exception {
        ShopDetailViewActivity activity = open(999);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast must carry the app's network-failure string, not a raw error.
        assertEquals(activity.getString(R.string.msg_network_fail), ShadowToast.getTextOfLatestToast());
        // After a failed load there is no store to order from or call, so both actions must be
        // disabled.
        assertFalse(activity.findViewById(R.id.orderBtn).isEnabled());
        assertFalse(activity.findViewById(R.id.callBtnArea).isEnabled());
    }
}
