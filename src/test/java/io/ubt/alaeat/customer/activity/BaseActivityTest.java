/*
 * Checks how the app reacts to system state changes: the network going down and coming back, and
 * location being switched off. The network test builds an ABaseActivity so that a screen is
 * listening, while the location test builds no screen. Each test changes the shadowed connectivity
 * or location state and then idles the main looper, so that receivers handle the change before the
 * asserts.
 */
package io.ubt.alaeat.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import app.util.PrefUtils;
import io.ubt.alaeat.customer.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Scripts.class)
public class BaseActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info always reports WIFI and available; only its state flips between
        // connected and disconnected.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Robolectric's shadow does not announce the change by itself, so the broadcast is sent by
        // hand and then delivered by idling the looper.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void goingOfflineShowsTheNoticeAndComingBackCallsThePage() {
        Robolectric.buildActivity(ABaseActivity.class, new Intent(app, ABaseActivity.class)
                .putExtra("url", "file:///android_asset/page/view/mine.html")).setup();

        // Counted first because dialogs may already have been shown; exactly one more must appear.
        int shown = ShadowDialog.getShownDialogs().size();
        network(false);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(com.alaeat.customer.android.spotmini.R.string.msg_network_fail), message.getText().toString());

        // Cleared so the check below sees only scripts run after the reconnect.
        TestHost.Scripts.RUN.clear();
        network(true);
        // contains instead of equals, since the reconnect may run other scripts as well.
        assertTrue(TestHost.Scripts.RUN.contains("javascript:Global.networkStateChange(1);"));
    }

    @Test
    public void switchingLocationOffClearsTheSavedLocation() {
        PrefUtils.put(app, "SP_LAST_LOCATION_LAT", "37.5");
        PrefUtils.put(app, "SP_LAST_LOCATION_LON", "-122.25");

        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Both the location switch and the GPS provider are turned off, and the looper is idled so
        // the change is handled.
        location.setLocationEnabled(false);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        // The default "x" tells a value cleared to the empty string apart from a key that was
        // removed.
        assertEquals("", PrefUtils.get(app, "SP_LAST_LOCATION_LAT", "x"));
        assertEquals("", PrefUtils.get(app, "SP_LAST_LOCATION_LON", "x"));
    }
}
