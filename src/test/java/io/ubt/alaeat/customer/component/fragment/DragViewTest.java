/*
 * Checks under Robolectric that a DragView with no listener set throws nothing on a tap, a down
 * then up at the same point 50 ms apart, and returns false for the up event.
 */
package io.ubt.alaeat.customer.component.fragment;

import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DragViewTest {
    @Test
    public void aTapOnAPanelWithoutAListenerIsTakenQuietly() {
        DragView panel = new DragView(RuntimeEnvironment.getApplication());
        // MotionEvent times are on the uptime clock, so both events share this down time and the
        // up lands 50 ms later.
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0)));
    }
}
