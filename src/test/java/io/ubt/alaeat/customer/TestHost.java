package io.ubt.alaeat.customer;

import static org.junit.Assert.assertTrue;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.facebook.FacebookSdk;

import io.ubt.alaeat.customer.manager.UserInfoManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** What the screens' tests play of the host: waiting for replies on the main looper, and the page's scripts. */
public final class TestHost {

    private TestHost() {
    }

    /** Runs the main looper until done holds (server replies arrive on it), for at most 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give the 5 s limit. The condition is checked before each sleep, so
        // one that already holds returns without idling.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // When time runs out the test fails here instead of going on quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Member 1001 stored as signed in, with the given session (null: none yet). */
    public static void signIn(String sessionId) {
        // Saved through UserInfoManager, the same store the screens read a signed-in member from.
        UserInfoManager.UserInfo user = new UserInfoManager.UserInfo();
        user.setId("1001");
        user.setSessionId(sessionId);
        user.setAuthCode("AUTH-1001");
        UserInfoManager.create(RuntimeEnvironment.getApplication()).saveUserInfo(user);
    }

    /**
     * Facebook's SDK as its init provider starts it in the app, with an executor that runs none of
     * its background work, so no request leaves this machine.
     */
    public static void facebookSdk() {
        FacebookSdk.setApplicationId("1234567890");
        // Tasks handed to this executor are dropped and never run.
        FacebookSdk.setExecutor(task -> { });
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    /** A WebView that keeps every script the app runs in its pages (no page runs them here). */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        /**
         * Static and shared by every test in the run. It is never cleared here, so each test
         * clears it before it counts.
         */
        public static final List<String> RUN = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            RUN.add(script);
            // Passed on, so the shadow still records the call as it usually does.
            super.evaluateJavascript(script, callback);
        }
    }
}
