/*
 * Pins the app id, project id, flavor id, version-check name and index page URL that Constants
 * returns for this build. It also checks that AppFlavorEnum.parse gives null for flavor ids it
 * does not know.
 */
package io.ubt.alaeat.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConstantsTest {

    @Test
    public void flavorOneSelectsTheFirstBranchAndTheIndexPageFollowsTheCurrentFlavor() {
        assertEquals("719513210734160384", Constants.getAppId());
        assertEquals("491279683002843648", Constants.getProjectId());
        assertEquals(24, Constants.getCurrentFlavor().getFlavorId());
        assertEquals("spotmini-customer-android", Constants.getCurrentFlavor().getVersionCheckName());
        assertEquals("file:///android_asset/page/view/index.html", Constants.getIndexPageUrl());
    }

    @Test
    public void unknownFlavorIdsParseToNothing() {
        // 104 and 106 sit on either side of 105, which parses to EDSTUDIO, so a near miss gives
        // null and not the neighbouring entry.
        assertNull(Constants.AppFlavorEnum.parse(104));
        assertNull(Constants.AppFlavorEnum.parse(106));
        assertEquals(Constants.AppFlavorEnum.EDSTUDIO, Constants.AppFlavorEnum.parse(105));
    }
}
