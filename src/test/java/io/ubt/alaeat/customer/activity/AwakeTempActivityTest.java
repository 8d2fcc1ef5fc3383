/*
 * Checks where a tap on a notification leads, depending on how many screens the app's task holds.
 * tapWith fills ActivityManager's task list with a single task topped by AwakeTempActivity, builds
 * that screen with the COUPONS business type, and returns the intent the screen starts.
 */
package io.ubt.alaeat.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AwakeTempActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A notification tap while the app's only task (as a current Android lists it) holds these screens. */
    private Intent tapWith(int screens) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, AwakeTempActivity.class);
        // With 1 the task holds only AwakeTempActivity, the cold case below; with 3 other screens
        // are already open.
        task.numActivities = screens;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        AwakeTempActivity awake = Robolectric.buildActivity(AwakeTempActivity.class,
                new Intent(app, AwakeTempActivity.class).putExtra("businessType", "COUPONS")).setup().get();
        return shadowOf(awake).getNextStartedActivity();
    }

    @Test
    public void aDeadAppStartsThroughTheLauncherALiveOneOpensThePage() {
        Intent cold = tapWith(1);
        assertEquals(LauncherActivity.class.getName(), cold.getComponent().getClassName());
        // The launcher receives 1 in NOTIFICATION_DIE_TURN_STATE; a missing extra would read as
        // the default 0 and fail this check.
        assertEquals(1, cold.getIntExtra("NOTIFICATION_DIE_TURN_STATE", 0));

        Intent warm = tapWith(3);
        assertEquals(ABaseActivity.class.getName(), warm.getComponent().getClassName());
        // The COUPONS business type leads to the promotion list page.
        assertEquals("file:///android_asset/page/view/promotion-list.html", warm.getStringExtra("url"));
    }
}
