/*
 * Drives the order page's location methods through the bridge against Robolectric's shadow
 * LocationManager. Each test sets permission, a last known fix or the location switch before its
 * first call, because call builds the activity lazily on first use. Answers are read from the last
 * evaluated script, and arg strips the function wrapper so the JSON or number inside can be
 * parsed. Distances are checked against great-circle values within tolerances, and the
 * switched-off case checks that the system location settings are offered.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.ubt.alaeat.customer.activity.ABaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.util.LocationHelper;

/** Plays a page asking the bridge for the device location, shop distances and addresses. */
@RunWith(RobolectricTestRunner.class)
public class BridgeLocationTest {
    private Application app;
    private ShadowLocationManager locations;
    private ABaseActivity activity;

    @Before
    public void setUp() {
        // LocationHelper keeps a static instance; clearing it makes each test build a fresh helper
        // instead of reusing one shaped by an earlier test.
        ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // The shadow lets a test set the enabled state and last known fixes that the bridge then
        // reads.
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private String call(String request) {
        // Built on the first call, after the test has arranged permissions and location, so the
        // page starts under those conditions.
        if (activity == null) {
            activity = Robolectric.buildActivity(ABaseActivity.class, new Intent(app, ABaseActivity.class)
                    .putExtra("url", "file:///android_asset/page/view/order.html")).setup().get();
        }
        activity.webView.getSdkJsInterface().method(request);
        ShadowLooper.idleMainLooper();
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    /** The argument the page function was called with: "javascript:fn(arg);" gives arg. */
    private static String arg(String script, String function) {
        String head = "javascript:" + function + "(";
        // The failure message is the full script, so a wrong function name or a missing wrapper
        // shows what actually came back.
        assertTrue(script, script.startsWith(head) && script.endsWith(");"));
        // Drops the head and the two trailing characters: for "javascript:onFound([1]);" and
        // onFound this gives "[1]".
        return script.substring(head.length(), script.length() - 2);
    }

    @Test
    public void shopDistancesFromTheDeviceLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.7880);
        here.setLongitude(-122.4075);
        here.setAccuracy(5);
        here.setTime(1000);
        // A GPS fix accurate to 5 m; granting fine location first lets the bridge read it.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        double metres = Double.parseDouble(arg(call("{\"method\":\"getShopDistance\",\"data\":{\"shop\":"
                + "{\"id\":101,\"latitude\":37.7599,\"longitude\":-122.4148}},\"callBack\":\"onDistance\"}"), "onDistance"));
        // About 3190 m: the shop lies 0.0281° of latitude south (about 3125 m) and 0.0073° of
        // longitude west (about 640 m at this latitude), and the root of their squares is near
        // 3190; 60 m of slack covers the earth model used.
        assertEquals(3190, metres, 60);

        JSONArray shops = JSON.parseObject(arg(call("{\"method\":\"getNearlyShop\",\"data\":{\"shopList\":["
                + "{\"id\":104,\"latitude\":37.3382,\"longitude\":-121.8863},"
                + "{\"id\":101,\"latitude\":37.7599,\"longitude\":-122.4148},"
                + "{\"id\":103,\"latitude\":37.8044,\"longitude\":-122.2712}]},\"callBack\":\"onShops\"}"), "onShops"))
                .getJSONArray("shopList");
        // The list comes back in the order it was sent, each shop with a distance added: the far
        // one first, then the one measured above, then one about 12 km east.
        assertEquals(3, shops.size());
        assertEquals(67900, shops.getJSONObject(0).getDoubleValue("distance"), 500);
        // This is the same shop as in the getShopDistance call, so its distance must match that
        // answer to within a centimetre.
        assertEquals(metres, shops.getJSONObject(1).getDoubleValue("distance"), 0.01);
        assertEquals(12100, shops.getJSONObject(2).getDoubleValue("distance"), 300);

        JSONObject position = JSON.parseObject(arg(call("{\"method\":\"getLocation\",\"data\":{},\"callBack\":\"onLocation\"}"), "onLocation"));
        assertEquals(37.7880, position.getDoubleValue("latitude"), 1e-9);
        // The 5 m accuracy set on the fix is reported as present.
        assertTrue(position.getBooleanValue("hasAccuracy"));
    }

    @Test
    public void locationSwitchedOffAnswersNothingAndOffersItsSettings() {
        // With the switch off no fix can be read, so each location answer below is an empty
        // callback.
        locations.setLocationEnabled(false);

        // isOpenLocation answers 0 as an unquoted number.
        assertEquals("javascript:onOpen(0);", call("{\"method\":\"isOpenLocation\",\"data\":{},\"callBack\":\"onOpen\"}"));
        assertEquals("javascript:onLocation();", call("{\"method\":\"getLocation\",\"data\":{},\"callBack\":\"onLocation\"}"));
        assertEquals("javascript:onDistance();", call("{\"method\":\"getShopDistance\",\"data\":{\"shop\":"
                + "{\"latitude\":37.7599,\"longitude\":-122.4148}},\"callBack\":\"onDistance\"}"));

        call("{\"method\":\"checkLocationPermission\",\"data\":{}}");
        // Clears what was started so far, so the next started activity is the one the dialog
        // button opens.
        shadowOf(activity).clearNextStartedActivities();
        // checkLocationPermission shows a dialog whose positive button leads to the system
        // location settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    @Test
    public void addressFoundByTextThenByItsPlaceId() {
        JSONArray found = JSON.parseArray(arg(call("{\"method\":\"localAutocompleteAddress\",\"data\":{\"search\":\"market\","
                + "\"latitude\":\"37.79\",\"longitude\":\"-122.39\"},\"callBack\":\"onFound\"}"), "onFound"));
        // The search text and coordinates go in as strings; each match comes back with a placeId
        // and a fullText.
        assertEquals(2, found.size());
        assertEquals("sea-pike-place", found.getJSONObject(0).getString("placeId"));
        assertEquals("Pike Place Market, 85 Pike St, Seattle, WA 98101, USA", found.getJSONObject(0).getString("fullText"));

        // The placeId from the search resolves to one address split into street, city, state and
        // zipCode fields.
        JSONObject address = JSON.parseObject(arg(call("{\"method\":\"getAddressById\",\"data\":{\"placeId\":\"sea-pike-place\"},"
                + "\"callBack\":\"onAddress\"}"), "onAddress"));
        assertEquals("85 Pike St", address.getString("street"));
        assertEquals("Seattle", address.getString("city"));
        assertEquals("WA", address.getString("state"));
        assertEquals("98101", address.getString("zipCode"));
    }
}
