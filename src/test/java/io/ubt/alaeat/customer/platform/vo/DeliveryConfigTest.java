/*
 * Round-trips a DeliveryConfig through an Android Parcel under Robolectric and checks that the tip
 * presets, default tip, maximum radius and upstream type all come back equal.
 */
package io.ubt.alaeat.customer.platform.vo;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeliveryConfigTest {
    @Test
    public void theTipPresetsSurviveAParcel() {
        DeliveryConfig config = new DeliveryConfig();
        config.setDasherTipDefault(15);
        config.setDasherTipSetting(new ArrayList<>(Arrays.asList(10, 15, 20)));
        config.setMaximumRadius(3.0);
        config.setUpstreamType("DOORDASH");
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Rewinding is needed before reading, because after the write the position sits at the end
        // and createFromParcel would read nothing.
        parcel.setDataPosition(0);

        DeliveryConfig copy = DeliveryConfig.CREATOR.createFromParcel(parcel);

        assertEquals(Arrays.asList(10, 15, 20), copy.getDasherTipSetting());
        assertEquals(15, copy.getDasherTipDefault());
        // A delta of 0 demands exact equality of the doubles.
        assertEquals(3.0, copy.getMaximumRadius(), 0);
        assertEquals("DOORDASH", copy.getUpstreamType());
    }
}
