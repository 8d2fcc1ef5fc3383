/*
 * Shows UpdateChecker's update dialog on a set-up AppCompatActivity and clicks its buttons. In
 * forced mode the negative button is hidden, and the positive button opens the market URL with
 * ACTION_VIEW while the dialog stays up. In optional mode the negative button runs the skip
 * callback once and dismisses the dialog. skips counts how often the callback ran.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckerTest {

    private static final String URL = "market://details?id=com.alaeat.customer.android.spotmini";

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final AtomicInteger skips = new AtomicInteger();

    private AlertDialog show(boolean force) {
        // The activity serves both as the checker's context and as the dialog's host;
        // skips::incrementAndGet is passed as the skip callback.
        return UpdateChecker.withContext(activity).showUpdateDialog(activity, force, URL, skips::incrementAndGet);
    }

    @Test
    public void forcedUpdateOffersOnlyTheDownloadAndStaysUp() {
        AlertDialog dialog = show(true);
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idleMainLooper runs any work the click posted before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(URL, opened.getDataString());
        // A forced dialog stays showing after the download click, and the skip callback has not
        // run.
        assertTrue(dialog.isShowing());
        assertEquals(0, skips.get());
    }

    @Test
    public void optionalUpdateCanBeSkipped() {
        AlertDialog dialog = show(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The skip callback and the dismissal are checked only after the looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals(1, skips.get());
        assertFalse(dialog.isShowing());
    }
}
