/*
 * Checks the stations screen under Robolectric: the title bar reads Stations, and the tab strip
 * holds exactly two city tabs with the first one selected. Selecting either tab moves the
 * selection without failing, even though no map is drawn. The title bar's left button finishes the
 * activity.
 */
package io.ubt.alaeat.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alaeat.customer.android.spotmini.R;
import com.google.android.material.tabs.TabLayout;

import io.ubt.alaeat.customer.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Test
    public void theTwoCityTabsSwitchAndBackClosesTheScreen() {
        // setup() takes the activity through create, start and resume, so the title bar and tabs
        // exist before the lookups below.
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        TitleBar titleBar = activity.findViewById(R.id.commonTitleBar);
        assertEquals("Stations", titleBar.getTitleTextView().getText().toString());

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("New York, NY", tabs.getTabAt(0).getText().toString());
        assertEquals("Philadelphia, PA", tabs.getTabAt(1).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        // The map never becomes ready here, so switching draws nothing and must not fail.
        tabs.getTabAt(1).select();
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(0).select();
        assertEquals(0, tabs.getSelectedTabPosition());

        // The left button acts as back here, so the test expects the activity to be finishing
        // right after the click.
        titleBar.getLeftBtn().performClick();
        assertTrue(activity.isFinishing());
    }
}
