/*
 * Drives the bridge's device-service methods from a hybrid screen on the index asset page, the way
 * the page calls them, and checks what each one hands back to the page or to Android. Every
 * request goes through call, which feeds the JSON to the bridge and drains the main looper so
 * posted work finishes before the last evaluated script is read. A stub HTTP server serves the
 * slider downloads and is stopped after each test. The default time zone is put back after each
 * test because one test changes it.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import io.ubt.alaeat.customer.App;
import io.ubt.alaeat.customer.activity.ABaseActivity;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import helper.TypeContentStore;
import stubserver.StubServer;

/** Plays a page using the bridge's device services: share, versions, analytics, slider files. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDeviceServicesTest {
    private StubServer server;
    private ABaseActivity activity;
    /**
     * Captured when the test instance is built, before any test changes the default, so tearDown
     * can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // The server's address is read back through server.url() when the download URLs are built.
        server = new StubServer(0).start();
        activity = Robolectric.buildActivity(ABaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), ABaseActivity.class)
                .putExtra("url", "file:///android_asset/page/view/index.html")).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    private String call(String request) {
        activity.webView.getSdkJsInterface().method(request);
        // Bridge answers are posted to the main looper; without idling, the script read next would
        // still be the previous one.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void shareTimeZoneVersionsAndAnalyticsEvent() {
        call("{\"method\":\"systemShare\",\"data\":{\"title\":\"Menu\",\"url\":\"https://alaeat.example/menu\"}}");
        // systemShare wraps its share intent in a chooser, so the text is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is the title and the url joined by a single space.
        assertEquals("Menu https://alaeat.example/menu", share.getStringExtra(Intent.EXTRA_TEXT));

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // The answer is the ID of the current default time zone, passed to the callback as a
        // quoted string.
        assertEquals("javascript:onZone('Asia/Tokyo');", call("{\"method\":\"systemTimeZone\",\"data\":{},\"callBack\":\"onZone\"}"));
        // Two values come back joined by a comma with no space.
        assertEquals("javascript:onVersions('Android 15,V2.4.0');", call("{\"method\":\"getVersions\",\"data\":{},\"callBack\":\"onVersions\"}"));

        call("{\"method\":\"firebaseAnalytics\",\"data\":{\"event\":\"add_to_cart\",\"params\":{\"item\":\"Burger\",\"qty\":2}}}");
        List<Pair<String, Bundle>> events = App.getInstance().getAnalytics().getLoggedEvents();
        Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("add_to_cart", last.first);
        assertEquals("Burger", last.second.getString("item"));
        // Params land in the logged Bundle as strings, so the number 2 reads back as "2".
        assertEquals("2", last.second.getString("qty"));
    }

    @Test
    public void sliderFileIsSavedFoundAndDeletedAndAMissingOneIsNotKept() throws Exception {
        // Nothing is served at this path, so its download ends without a kept file.
        String missing = server.url() + "files/no-such-slide.png";
        String slide = server.url() + "files/sample-slide.png";
        call("{\"method\":\"saveSliderFile\",\"data\":{\"typeContent\":\"" + missing + "\",\"typeContentMd5\":\"missing-md5\"}}");
        call("{\"method\":\"saveSliderFile\",\"data\":{\"typeContent\":\"" + slide + "\",\"typeContentMd5\":\"slide-md5\"}}");
        String has = "{\"method\":\"isHasSliderFile\",\"data\":{\"typeContent\":\"" + slide + "\"},\"callBack\":\"onHas\"}";
        // Downloads run one at a time in order, so the missing one has ended once the slide is kept.
        for (int i = 0; i < 500 && !call(has).equals("javascript:onHas('1');"); i++) {
            // Polls up to 500 times with 10 ms sleeps, about five seconds, before the assertion
            // below fails on a download that never finished.
            Thread.sleep(10);
        }
        assertEquals("javascript:onHas('1');", call(has));
        File file = new File(TypeContentStore.getInstance(activity).getResourcePath(slide));
        assertTrue(file.exists());
        assertEquals("javascript:onHas('0');", call("{\"method\":\"isHasSliderFile\",\"data\":{\"typeContent\":\"" + missing + "\"},\"callBack\":\"onHas\"}"));

        // An empty files list is expected to remove the kept slide too, which the two checks below
        // confirm.
        call("{\"method\":\"deleteSliderFile\",\"data\":{\"files\":[]}}");
        assertEquals("javascript:onHas('0');", call(has));
        assertFalse(file.exists());
    }
}
