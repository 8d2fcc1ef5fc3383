/*
 * Checks NavigationStack, a singleton list of pushed activities. The tests cover which activity is
 * current, where the MainActivity is found beneath a page, how pop with a negative count finishes
 * screens from the top, and how finished or pushed-again activities are handled. clear empties the
 * private activities list after each test because the singleton outlives it.
 */
package app.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import io.ubt.alaeat.customer.activity.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationStackTest {

    private final NavigationStack stack = NavigationStack.getInstance();

    @After
    public void clear() {
        ReflectionHelpers.<List<Activity>>getField(stack, "activities").clear();
    }

    private static Activity screen() {
        // The activity is created but not started; finish() still sets isFinishing, which the
        // tests read.
        return Robolectric.buildActivity(Activity.class).get();
    }

    @Test
    public void backClosesTheTopScreensAndTheMainScreenIsFoundUnderAPage() {
        Activity launcher = screen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        Activity page = screen();
        stack.push(launcher);
        stack.push(main);
        stack.push(page);
        assertSame(page, stack.currentActivity());
        // getTopActivity returns the MainActivity beneath the page, not the last pushed screen.
        assertSame(main, stack.getTopActivity());

        // The page's "back" with index 2.
        stack.pop(-2);
        // pop(-2) has finished the two top screens, the page and main; with no MainActivity left,
        // getTopActivity gives null.
        assertTrue(page.isFinishing());
        assertTrue(main.isFinishing());
        assertSame(launcher, stack.currentActivity());
        assertNull(stack.getTopActivity());
    }

    @Test
    public void aScreenThatClosedByItselfIsNoLongerTheTop() {
        Activity first = screen();
        Activity second = screen();
        stack.push(first);
        stack.push(second);
        second.finish();
        // currentActivity passes over an activity that finished by itself and returns the one
        // below it.
        assertSame(first, stack.currentActivity());

        // Pushed again (a reused screen), it comes back on top.
        Activity third = screen();
        stack.push(third);
        stack.push(first);
        // first, pushed again above third, is current once more.
        assertSame(first, stack.currentActivity());
        // finishWithResult finishes the current activity, which leaves third current.
        stack.finishWithResult(Activity.RESULT_OK);
        assertTrue(first.isFinishing());
        assertSame(third, stack.currentActivity());
    }
}
