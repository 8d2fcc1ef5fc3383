/*
 * Exercises ABaseActivity, the screen that hosts one page in a WebViewPage, under Robolectric,
 * with TestHost.Scripts recording every script the screen evaluates. Each test builds the screen
 * from an intent whose extras set the page URL, the title and the button types. It then checks the
 * loaded URL, the title bar, or the last recorded script after a click, the back key, a permission
 * result or an activity result. setUp empties the static script list and FileProvider's static
 * cache before each test.
 */
package io.ubt.alaeat.customer.activity;

import androidx.core.content.FileProvider;
import java.util.HashMap;
import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.util.PrefUtils;
import io.ubt.alaeat.customer.TestHost;
import io.ubt.alaeat.customer.view.WebViewPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Scripts.class)
public class ABaseActivityTest {
    /**
     * Default page; the tests only compare its URL with the WebView shadow's last loaded URL and
     * never read its content.
     */
    private static final String PAGE = "file:///android_asset/page/view/promotion-list.html";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // RUN is a static list, so without clearing it lastScript could return a script from an
        // earlier test.
        TestHost.Scripts.RUN.clear();
        // FileProvider keeps the first test's storage roots; each test has its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * setClass only adds the component and keeps the caller's extras, so each test can pass a bare
     * Intent holding just extras.
     */
    private ABaseActivity open(Intent extras) {
        return Robolectric.buildActivity(ABaseActivity.class, extras.setClass(app, ABaseActivity.class)).setup().get();
    }

    /**
     * Throws if nothing has run yet, so each caller first triggers at least one script.
     */
    private static String lastScript() {
        return TestHost.Scripts.RUN.get(TestHost.Scripts.RUN.size() - 1);
    }

    @Test
    public void thePageLoadsUnderItsTitleAndButtonsAndTakesTheBackKey() {
        // rightBtnType 3 gives the text button labelled Read All, as asserted below; leftBtnType
        // is left out, and the left button still shows.
        ABaseActivity screen = open(new Intent().putExtra("url", PAGE).putExtra("title", "Promotions").putExtra("rightBtnType", 3));

        assertEquals(PAGE, shadowOf(screen.webView).getLastLoadedUrl());
        assertEquals("Promotions", ((TextView) screen.findViewById(R.id.titleTxt1)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.leftImgBtn).getVisibility());
        assertEquals("Read All", ((TextView) screen.findViewById(R.id.rightTextBtn)).getText().toString());

        // The click goes to rightBtn while its label lives in rightTextBtn; the screen only
        // forwards the click to the page as a script.
        screen.findViewById(R.id.rightBtn).performClick();
        assertEquals("javascript:Global.onRightBtnClick();", lastScript());
        // With the default left button type the back key is also forwarded to the page, and the
        // screen does not finish.
        screen.onBackPressed();
        assertEquals("javascript:Global.onLeftBtnClick();", lastScript());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withLeftButtonTypeZeroTheBackKeyDoesNothing() {
        // leftBtnType 0 hides the whole title bar and turns the back key into a no-op.
        ABaseActivity screen = open(new Intent().putExtra("url", PAGE).putExtra("leftBtnType", 0));
        // The count is taken after setup, so scripts run while the page loads are not counted.
        int scripts = TestHost.Scripts.RUN.size();

        screen.onBackPressed();
        assertEquals(scripts, TestHost.Scripts.RUN.size());
        assertEquals(View.GONE, screen.findViewById(R.id.commonTitleBar).getVisibility());
    }

    @Test
    public void grantingLocationStartsItAndOpensNoCameraWhileGrantingTheCameraDoes() throws InterruptedException {
        // Location is switched on and a saved latitude and longitude are stored, so the screen has
        // a location to report without a real provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        PrefUtils.put(app, "SP_LAST_LOCATION_LAT", "37.5");
        PrefUtils.put(app, "SP_LAST_LOCATION_LON", "-122.25");
        ABaseActivity screen = open(new Intent().putExtra("url", PAGE));
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Drops the intent started by the permission request, so the assertion after the grant
        // sees only what the grant starts.
        shadowOf(screen).getNextStartedActivity(); // the location prompt of requestLocation

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Request code 1 with location permissions must start nothing, unlike the same code with
        // camera permissions below, so the screen chooses what to do by the permissions named, not
        // by the code.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, granted);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The fused client's answer (here the saved location) comes from another thread.
        TestHost.waitFor(() -> {
            // Asked again on each round because the location arrives at an unknown time; waitFor
            // runs the main looper between tries.
            screen.sendLocationToJs("onLocation");
            // The numbers appear as stored in preferences, 37.5 and -122.25, in the script's fixed
            // format with a space after the first colon only.
            return "javascript:onLocation({latitude: 37.5,longitude:-122.25});".equals(lastScript());
        });
        // Same request code, now with camera and storage permissions: the grant starts an
        // image-capture intent.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aScreenReusedForAnotherPageHoldsOnlyThatPage() {
        // Uses the controller instead of open because the test must send a second intent to the
        // same instance.
        ActivityController<ABaseActivity> controller = Robolectric.buildActivity(ABaseActivity.class,
                new Intent(app, ABaseActivity.class).putExtra("url", PAGE)).setup();
        WebViewPage first = controller.get().webView;

        String other = "file:///android_asset/page/view/mine.html";
        // newIntent delivers the other URL to the living screen; the container must then hold only
        // one WebView, and the first WebView must be destroyed.
        controller.newIntent(new Intent(app, ABaseActivity.class).putExtra("url", other));
        FrameLayout container = controller.get().findViewById(R.id.commonPage);
        assertEquals(1, container.getChildCount());
        assertEquals(other, shadowOf(controller.get().webView).getLastLoadedUrl());
        assertTrue(shadowOf(first).wasDestroyCalled());
    }

    @Test
    public void withoutAFixThePageGetsTheSavedLocation() {
        // Unlike the test above, the permission is granted before the screen starts, so no
        // permission result is needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        PrefUtils.put(app, "SP_LAST_LOCATION_LAT", "37.5");
        PrefUtils.put(app, "SP_LAST_LOCATION_LON", "-122.25");
        ABaseActivity screen = open(new Intent().putExtra("url", PAGE));
        // Runs the work the screen posted during start before the location is asked for.
        ShadowLooper.idleMainLooper();

        screen.sendLocationToJs("onLocation");
        assertEquals("javascript:onLocation({latitude: 37.5,longitude:-122.25});", lastScript());
    }

    @Test
    public void aGoogleSignInResultReachesThePageAndAFailedOneSaysSo() {
        TestHost.facebookSdk();
        ABaseActivity screen = open(new Intent().putExtra("url", "file:///android_asset/page/view/login.html"));
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("ada@example.com", "com.google"));

        // 9001 is the request code this screen handles as a Google sign-in result; the account
        // travels in the googleSignInAccount extra.
        screen.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertTrue(lastScript(), lastScript().startsWith("javascript:Global.onGoogleLoginData({"));
        // The page receives JSON with status 0 and the account's email; no other field is checked.
        assertTrue(lastScript().contains("\"status\":0") && lastScript().contains("\"email\":\"ada@example.com\""));

        screen.onActivityResult(9001, Activity.RESULT_CANCELED, new Intent());
        // A cancelled result sends only status 1, with no account data.
        assertEquals("javascript:Global.onGoogleLoginData({\"status\":1})", lastScript());
    }
}
