/*
 * Tests LauncherActivity's start-up against a local StubServer: the location prompt on a first
 * start, login and the hand-over to MainActivity, and the stops for a forced update and for an
 * unreachable server. setUp points ApiClient at the server, saves a user with only an auth code,
 * and sets the installed version code to 120. tearDown stops the server and clears the property. A
 * later start is simulated by writing StartUpNumber 2 into the SaveSetting preferences before the
 * screen is built.
 */
package io.ubt.alaeat.customer.activity;

import static io.ubt.alaeat.customer.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.network.ApiClient;
import app.util.LocationHelper;
import app.util.PrefUtils;
import config.DeviceInfoProvider;
import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.manager.UserInfoManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import com.luck.picture.lib.app.PictureAppMaster;

import stubserver.StubServer;
import util.NotificationUtils;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
        UserInfoManager.UserInfo user = new UserInfoManager.UserInfo();
        user.setAuthCode("AUTH-1001");
        // Only the auth code is set, so the session id checked later must come from the login
        // reply.
        UserInfoManager.create(app).saveUserInfo(user);
        // Each test starts at version 120, which gets past the update check in the first test; the
        // forced-update test lowers it to 50.
        version(120);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so the next test class does not inherit this server's address.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    private void version(int code) {
        // Sets the version code in the package info Robolectric keeps for the app's own package.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(code);
    }

    @Test
    public void firstStartAsksForLocationThenLogsInAndOpensTheMainScreen() throws Exception {
        // The result extra is passed on unchanged to MainActivity as noticeConsumeResult, as
        // checked below.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent().putExtra("result", "paid")).setup().get();
        assertEquals(1, shadowOf(launcher).getLastRequestedPermission().requestCode);
        // Drops the prompt's intent so that the next started activity is the one the login leads
        // to.
        shadowOf(launcher).getNextStartedActivity(); // the permission prompt

        launcher.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Login replies arrive on the main looper, so waitFor idles it until the next screen is
        // started.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);

        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Constants.getIndexPageUrl(), main.getStringExtra("url"));
        // With no count stored before this launch, the start count passed on is 1.
        assertEquals(1, main.getIntExtra("StartUpNumber", 0));
        assertEquals("paid", main.getStringExtra("noticeConsumeResult"));
        assertTrue(UserInfoManager.create(app).loadUserInfo().getSessionId().startsWith("S1001-"));
        // The popup list and the generated access token from the server's replies end up in
        // preferences under these keys.
        assertTrue(((String) PrefUtils.get(app, "SP_POPUP_LIST", "")).contains("Welcome"));
        assertTrue(((String) PrefUtils.get(app, "SP_GENERATE_ACCESS_TOKEN", "")).startsWith("AT-"));

        assertTrue(DeviceInfoProvider.getInstance().getAdRemoteConfig().containsKey("ads"));
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(NotificationUtils.CHANNEL_ID));
        // Idling the main looper for 500 ms runs start-up work that was posted with a delay,
        // before the picture library's app is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(PictureAppMaster.getInstance().getApp() != null);
    }

    @Test
    public void aLaterStartWithLocationAllowedRefreshesItBeforeLoggingIn() {
        app.getSharedPreferences("io.ubt.alaeat.customer.SaveSetting", Context.MODE_PRIVATE).edit().putInt("StartUpNumber", 2).commit();
        // Clears LocationHelper's static instance so it is built again against this test's
        // location manager with GPS enabled.
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // With the permission already granted no prompt is requested; the registered GPS listener
        // shows that the location is refreshed instead.
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        assertFalse(location.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void aForcedUpdateOnALaterStartGoesNoFurther() throws Exception {
        app.getSharedPreferences("io.ubt.alaeat.customer.SaveSetting", Context.MODE_PRIVATE).edit().putInt("StartUpNumber", 2).commit();
        // Below the 120 set in setUp, so the update check answers with a forced update.
        version(50);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // A forced update offers no way to decline: the negative button is not shown.
        assertFalse(prompt.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        // Gives delayed start-up steps time to fire, then runs them; none of them may start a
        // screen.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void withTheServerDownTheNoticeShowsAndNothingMovesOn() throws Exception {
        app.getSharedPreferences("io.ubt.alaeat.customer.SaveSetting", Context.MODE_PRIVATE).edit().putInt("StartUpNumber", 2).commit();
        // Nothing is expected to listen on port 1 of the loopback address, so the launcher's
        // requests fail.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:1/");

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(com.alaeat.customer.android.spotmini.R.string.msg_network_fail), message.getText().toString());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
