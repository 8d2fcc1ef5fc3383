/*
 * Drives MyFirebaseMessagingService under Robolectric against a StubServer whose URL is handed to
 * ApiClient through a system property before each test and cleared after. Incoming messages are
 * built from flat key/value pairs into an FCM data bundle. The test then reads the posted
 * notification from the shadow NotificationManager and replays its tap intent through
 * FirebaseNotificationActivity. Server-side effects such as read marks and uploaded tokens are
 * polled with waitFor rather than read at once.
 */
package io.ubt.alaeat.customer.component.service;

import static io.ubt.alaeat.customer.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import app.network.ApiClient;
import app.util.NavigationStack;
import io.ubt.alaeat.customer.activity.FirebaseNotificationActivity;
import io.ubt.alaeat.customer.activity.MainActivity;
import io.ubt.alaeat.customer.manager.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubserver.StubServer;
import util.NotificationUtils;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own service,
     * created before setUp runs.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 is the usual request for any free port; the server's URL then goes to ApiClient
        // through the property named by BASE_URL_PROPERTY.
        server = new StubServer(0).start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that later tests in the same JVM do not reach a stopped server.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    /**
     * Arguments are read two at a time, key then value, so an odd count throws on the last key.
     * The gcm.notification.* keys carry the title and body as RemoteMessage reads them.
     */
    private Notification receive(String... keysAndValues) {
        Bundle fcm = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fcm.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(fcm));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns element 0 of the shadow manager's list; the caller may ignore the result, as the
        // second receive in the first test does.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void anOrderNoticeTappedOpensTheOrderAndIsMarkedRead() throws Exception {
        // 7001 is the notice id later expected in the read mark, and 42 is the order id expected
        // in the page params.
        Notification shown = receive("businessType", "ORDER", "noticeId", "7001", "orderId", "42",
                "gcm.notification.title", "Your order is ready", "gcm.notification.body", "Pick it up at the counter.");
        assertEquals(NotificationUtils.CHANNEL_ID, shown.getChannelId());
        assertEquals("Your order is ready", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pick it up at the counter.", shown.extras.getString(Notification.EXTRA_TEXT));
        // A newer notice of another type keeps its own tap; the order's stays as it was.
        receive("businessType", "POINT", "noticeId", "7002", "gcm.notification.title", "Points added");

        // getSavedIntent exposes the Intent wrapped in the PendingIntent, so the tap can be
        // replayed without a real click.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FirebaseNotificationActivity.class.getName(), tap.getComponent().getClassName());
        // setup() takes the router through create, start and resume, during which it must start
        // the next activity and send the read mark.
        FirebaseNotificationActivity router = Robolectric.buildActivity(FirebaseNotificationActivity.class, tap).setup().get();
        Intent page = shadowOf(router).getNextStartedActivity();
        assertEquals("file:///android_asset/page/view/order-detail.html", page.getStringExtra("url"));
        // The order id arrives in the params JSON as the string "42", not the number 42.
        assertEquals("{\"orderId\":\"42\"}", page.getStringExtra("params"));
        // The read mark is polled until exactly one has arrived, instead of being read right after
        // setup().
        waitFor(() -> server.readMarks().size() == 1);
        assertEquals("7001", server.readMarks().get(0).getString("noticeId"));
    }

    @Test
    public void aNoticeOfNoKnownTypeOpensTheMainScreen() {
        // WEATHER is not a routed type, so the tap goes straight to MainActivity instead of the
        // router.
        Notification shown = receive("businessType", "WEATHER", "gcm.notification.title", "Sunny");
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aServiceDoneWhileAScreenIsOpenLeavesNoReceiverBehind() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // An open screen is pushed onto NavigationStack so that the service's create and destroy
        // happen while a screen is present.
        NavigationStack.getInstance().push(screen.get());
        // mReceivers is LocalBroadcastManager's private map of registered receivers, read by
        // reflection; its size counts them.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
        int before = receivers.size();

        // A second service runs a full create/destroy cycle, so any receiver it registers in
        // onCreate must be gone after onDestroy for the sizes to match.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().destroy();
        assertEquals(before, receivers.size());
        screen.destroy();
    }

    @Test
    public void aNewTokenIsUploadedForTheStoredUser() throws Exception {
        UserInfoManager.UserInfo user = new UserInfoManager.UserInfo();
        user.setId("1001");
        // The stored user id "1001" must reach the server as the number 1001 under receiverId.
        UserInfoManager.create(app).saveUserInfo(user);

        service.onNewToken("token-2");
        // The token upload is polled until exactly one has arrived.
        waitFor(() -> server.tokens().size() == 1);
        assertEquals("token-2", server.tokens().get(0).getString("token"));
        assertEquals(1001L, server.tokens().get(0).getLongValue("receiverId"));
    }
}
