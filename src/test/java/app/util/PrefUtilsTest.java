/*
 * Writes a boolean, an int and a string through PrefUtils.put and reads each one back with get.
 * The default passed to get has the same type as the stored value, and it is what comes back for a
 * key that was never written.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefUtilsTest {

    @Test
    public void valuesComeBackAsTheTypeTheyWereStoredAs() {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.put(context, "SP_CLEAR_GOODS_CART", true);
        PrefUtils.put(context, "NOTIFICATION_DIE_TURN_STATE", -1);
        PrefUtils.put(context, "SP_LAST_LOCATION_LAT", "37.76");

        // get returns an Object, so the boolean is compared as a boxed Boolean.TRUE, and the int
        // below is boxed the same way.
        assertEquals(Boolean.TRUE, PrefUtils.get(context, "SP_CLEAR_GOODS_CART", false));
        assertEquals(-1, PrefUtils.get(context, "NOTIFICATION_DIE_TURN_STATE", 0));
        assertEquals("37.76", PrefUtils.get(context, "SP_LAST_LOCATION_LAT", ""));
        // An absent key gives the default.
        assertEquals("", PrefUtils.get(context, "SP_DELIVERY_DEFAULT_ADDRESS", ""));
    }
}
