/*
 * Tests MainActivity started the way the launcher starts it, with the index page URL and
 * StartUpNumber 2. It covers tab switching and the static tabHolder, the announcement bar's timed
 * rotation, and how the page's WebViewClient handles links to other sites and to PDFs.
 * TestHost.Scripts records each script, so the tests can see which page receives onViewAppear
 * after a pause and resume. Timer threads are compared before the screen starts and after it is
 * destroyed, to show that the bar's rotation ends with the screen.
 */
package io.ubt.alaeat.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.TestHost;
import io.ubt.alaeat.customer.view.AnnounceBar;
import io.ubt.alaeat.customer.view.WebViewPage;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.util.AppState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Scripts.class)
public class MainActivityTest {

    /**
     * Passes the same extras the launcher sends, url and StartUpNumber, here with count 2 as on a
     * later start.
     */
    private ActivityController<MainActivity> startAsLauncher() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("url", Constants.getIndexPageUrl())
                .putExtra("StartUpNumber", 2);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void launcherStartShowsTheIndexPageAndTabsSwitchIt() {
        ActivityController<MainActivity> controller = startAsLauncher();
        MainActivity activity = controller.get();
        // tabHolder is a static reference to the live screen; it is set on start and cleared on
        // destroy, as the end of this test checks.
        assertSame(activity, MainActivity.tabHolder);
        assertEquals("file:///android_asset/page/view/index.html", shadowOf(activity.webView).getLastLoadedUrl());
        // The home tab is position 1; the schedule item is position 2 and loads the order page.
        assertEquals(1, AppState.getInstance().getTabPosition());

        activity.findViewById(R.id.scheduleItem).performClick();
        assertEquals(2, AppState.getInstance().getTabPosition());
        assertEquals("file:///android_asset/page/view/order.html", shadowOf(activity.webView).getLastLoadedUrl());
        // Back on the screen, the order tab's page is told that it appears again; another tab's is not.
        TestHost.Scripts.RUN.clear();
        // pause().resume() runs onPause and onResume on the same instance, which stands for coming
        // back to the screen.
        controller.pause().resume();
        assertEquals(Collections.singletonList("javascript:Global.onViewAppear();"), TestHost.Scripts.RUN);

        activity.findViewById(R.id.homeItem).performClick();
        assertEquals("file:///android_asset/page/view/index.html", shadowOf(activity.webView).getLastLoadedUrl());
        TestHost.Scripts.RUN.clear();
        controller.pause().resume();
        assertEquals(Collections.emptyList(), TestHost.Scripts.RUN);

        controller.destroy();
        assertNull(MainActivity.tabHolder);
    }

    @Test
    public void announceBarRotatesAndCloses() throws InterruptedException {
        // Taken before the screen exists, so that any timer thread the screen leaves behind shows
        // up as a difference.
        Set<Thread> before = timerThreads();
        ActivityController<MainActivity> controller = startAsLauncher();
        MainActivity activity = controller.get();
        AnnounceBar bar = activity.findViewById(R.id.announceBar);
        TextView label = activity.findViewById(R.id.tv_label);

        // The bar reads a JSON object whose result array holds one content string per message.
        bar.setData("{\"result\":[{\"content\":\"Free tea on Fridays\"},{\"content\":\"New store open\"}]}");
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The first tick comes at once from the bar's timer thread and moves to the second message.
        for (int i = 0; i < 100 && label.getText().toString().startsWith("Free"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("New store open", label.getText().toString());

        activity.findViewById(R.id.bt_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        // New announcements after a close show the bar again, on a new rotation.
        bar.setData("{\"result\":[{\"content\":\"Soup of the day\"},{\"content\":\"Late hours\"}]}");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Soup of the day", label.getText().toString());

        // The rotation ends with the screen: no timer thread is left running.
        controller.destroy();
        // Waits up to about 2 s, since a timer thread may end some time after the screen is
        // destroyed.
        for (int i = 0; i < 100 && !before.containsAll(timerThreads()); i++) {
            Thread.sleep(20);
        }
        assertEquals(before, timerThreads());
    }

    private static Set<Thread> timerThreads() {
        // java.util.Timer names its threads Timer-N by default, so this also catches timers from
        // elsewhere in the JVM, which is why the sets are compared before and after.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void linksToOtherSitesAndPdfsLeaveThePage() {
        MainActivity activity = startAsLauncher().get();
        WebViewPage page = activity.webView;
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Reading other origins from file URLs stays switched off for the asset page.
        assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs());

        // The asset page's link to a web site opens in the browser, not beside the bridges.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://promo.example/summer"));
        // Returning true keeps the WebView from loading the URL; the ACTION_VIEW intent carries it
        // to the browser instead.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://promo.example/summer", browser.getDataString());
        // A web page's link within its own site stays in the page.
        page.loadUrl("https://www.sample-eatery.example/menu/signature-dish");
        assertFalse(client.shouldOverrideUrlLoading(page, "https://www.sample-eatery.example/menu/sides"));

        // With no viewer for a PDF the page stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Still true: the WebView does not load the PDF, even though no app opens it.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.sample-eatery.example/menu.pdf"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
