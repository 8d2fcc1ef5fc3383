/*
 * Runs each CustomerApi call against a local StubServer and checks two things: the Messages that
 * arrive on a main-looper Handler, and what the server recorded. setUp starts a server on a free
 * port and points ApiClient at it through a system property. Each test signs in through TestHost
 * where it needs to, makes calls, and takes the posted Messages in arrival order with next. Most
 * calls are followed by their own next before the following call, so each message lines up with
 * the request that caused it.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static io.ubt.alaeat.customer.TestHost.signIn;
import static io.ubt.alaeat.customer.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.FacebookSdk;

import io.ubt.alaeat.customer.manager.UserInfoManager;
import io.ubt.alaeat.customer.platform.param.CreatePostParam;
import io.ubt.alaeat.customer.platform.param.MemberSocialAccountInfo;
import io.ubt.alaeat.customer.platform.vo.DefaultAddressInfo;
import io.ubt.alaeat.customer.platform.vo.MemberStores;
import io.ubt.alaeat.customer.platform.vo.PostSettingVo;
import io.ubt.alaeat.customer.platform.vo.ShopVo;
import io.ubt.alaeat.customer.platform.vo.Store;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import json.JsonMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.util.AppState;
import app.util.PrefUtils;
import picture.select.SelectedMedia;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerApiTest {
    /**
     * The same CustomerApi instance serves every test; the server it reaches changes only through
     * the system property set in setUp.
     */
    private final CustomerApi api = CustomerApi.getInstance();
    /**
     * Holds copies of the handled messages in the order they arrived; next takes from the front.
     */
    private final List<Message> messages = new ArrayList<>();
    /**
     * Message.obtain copies the message because the looper recycles the original after this
     * callback returns, which would clear its what and obj before the test reads them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a free port, and url() reports the address; the property
        // must be set before any API call is made.
        server = new StubServer(0).start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property keeps the next test from reaching this
        // server.
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    /**
     * Waits through waitFor until at least one message has arrived, removes the oldest one and
     * fails unless its code equals what; callers read obj from the returned copy.
     */
    private Message next(int what) throws InterruptedException {
        waitFor(() -> !messages.isEmpty());
        Message msg = messages.remove(0);
        assertEquals(what, msg.what);
        return msg;
    }

    @Test
    public void autoLoginStoresTheSessionAndReportsPermissions() throws Exception {
        // Robolectric's package manager shadow sets the installed version code to 110, so the
        // update flags in the login answer are compared against a known value.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.setLongVersionCode(110);
        signIn(null);

        // autoLogin sends several messages in order: first code 5 with a JsonMap result, then code
        // 34.
        api.autoLogin(context, handler);

        JsonMap result = (JsonMap) next(5).obj;
        assertTrue(result.getBoolean("hasNewVersion"));
        assertFalse(result.getBoolean("forceUpdate"));
        // The session id in the answer must match the one UserInfoManager has stored, so autoLogin
        // saves the session before posting.
        assertEquals(result.getString("sessionId"), UserInfoManager.create(context).loadUserInfo().getSessionId());
        // autoLogin also sets the shared AppState group-order value.
        assertEquals("1", AppState.getInstance().getGroupOrderInProgress());
        // The permissions entry on the server is checked only after the second message, code 34,
        // has arrived.
        next(34);
        assertTrue(server.permissions(1001).containsKey("canPush"));
    }

    @Test
    public void shopListsComeNearestFirstWithTheMembersFavourites() throws Exception {
        signIn("SESSION-1001");

        // Asks for page 1 from a point in San Francisco; the answer is a MemberStores with a
        // favourites id list and the shop list.
        api.getNearbyShopList(context, "37.7650", "-122.4194", 1, handler);
        MemberStores nearby = (MemberStores) next(20).obj;
        assertEquals(Arrays.asList(102L), nearby.getFavoriteShopIds());
        List<String> ids = new ArrayList<>();
        for (Store s : nearby.getShopList()) ids.add(s.getId());
        // The shop ids are expected in exactly this order.
        assertEquals(Arrays.asList("101", "102", "103", "104"), ids);

        // Searching by coordinates together with city, state, street and zip returns a shorter
        // list of two shops, under the same code 20.
        api.getShopListByLocation(context, "37.7650", "-122.4194", "San Francisco", "CA", "2000 Mission St", "94110", handler);
        assertEquals(2, ((MemberStores) next(20).obj).getShopList().size());

        // getShopList answers with code 7 and a List of ShopVo, so the cast is unchecked.
        api.getShopList(context, handler);
        assertEquals("Mission Noodle House", ((List<ShopVo>) next(7).obj).get(0).getName());
    }

    @Test
    public void favouritesAndVisitedShopsAreKeptPerMember() throws Exception {
        signIn("SESSION-1001");

        // Adding and removing each wait for their own code, 22 and 24, so the server has applied
        // both before its favourites are read.
        api.addFavoriteShop(context, 101, handler);
        next(22);
        api.removeFavoriteShop(context, 102, handler);
        next(24);
        // Only 101 is left after the two calls, so 102 was removed and 101 added on this member's
        // list.
        assertEquals(Arrays.asList(101L), server.favorites(1001));

        // Opening a shop's details answers with code 38 and a Store, and also puts that shop first
        // in the member's recently visited list on the server.
        api.getShopInfo(context, 103, handler);
        assertEquals("Oakland Grill", ((Store) next(38).obj).getName());
        assertEquals(Long.valueOf(103), server.recents(1001).get(0));
    }

    @Test
    public void memberAndAppDataReachTheirHandlers() throws Exception {
        signIn("SESSION-1001");

        // Each answer is read before the next call is made, so every code can be matched to its
        // call.
        api.getDefaultAddress(context, handler);
        assertEquals("2000 Mission St, Apt 4, San Francisco, CA 94110", ((DefaultAddressInfo) next(40).obj).getFullAddress());
        api.getMemberInfo(context, handler);
        assertEquals("Ada", ((JSONObject) next(26).obj).getJSONObject("result").getString("firstName"));
        api.getPaymentConfig(context, handler);
        assertTrue(((JSONObject) next(17).obj).containsKey("googlePay"));
        // getAppConfig is called without a context.
        api.getAppConfig(handler);
        assertTrue(((JSONObject) next(39).obj).containsKey("supportEmail"));
        api.getBannerList(context, handler);
        // The banner list arrives as a raw String, not a parsed object.
        assertTrue(((String) next(46).obj).startsWith("AT-"));
        // loadPopupList writes its result to the SP_POPUP_LIST preference; the test parses that
        // preference back and expects two entries.
        api.loadPopupList(context, handler);
        next(45);
        assertEquals(2, JSON.parseArray((String) PrefUtils.get(context, "SP_POPUP_LIST", "")).size());
    }

    @Test
    public void pagesNoticesAndTokens() throws Exception {
        // This test does not sign in; the landing page answer is a JsonMap whose htmlString holds
        // the page.
        api.getLandingPage("spring", handler);
        assertTrue(((JsonMap) next(43).obj).getString("htmlString").contains("Spring menu"));
        // The notification path is passed with its query string, and the page text comes back as a
        // String under code 10.
        api.openNotificationPage("api/app/check?noticeId=7001", handler);
        assertTrue(((String) next(10).obj).contains("Your order is ready"));
        // A piece with no "=" carries no pair; an empty query sends none (the stand-in wants a noticeId).
        api.openNotificationPage("api/app/check?noticeId=7001&preview", handler);
        assertTrue(((String) next(10).obj).contains("Your order is ready"));
        // A bare "?" ends the path with an empty query, and that call answers with code 0 instead
        // of 10.
        api.openNotificationPage("api/app/check?", handler);
        next(0);

        // These two calls pass no handler, so the test sees their completion only through the
        // server's records.
        api.markNoticeRead(context, 7002L, "2026-12-01", null);
        api.uploadFirebaseToken(context, 1001L, "fcm-token", null);
        // Waits until the server holds exactly one read mark and one token before reading them.
        waitFor(() -> server.readMarks().size() == 1 && server.tokens().size() == 1);
        assertEquals("7002", server.readMarks().get(0).getString("noticeId"));
        assertEquals("fcm-token", server.tokens().get(0).getString("token"));
    }

    @Test
    public void postsAvatarAndSocialAccounts() throws Exception {
        signIn("SESSION-1001");
        // The post calls take an Activity, so one is built and brought through its lifecycle with
        // setup().
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A three-byte temporary file; the length of the uploaded copy is later compared against
        // it.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        api.getPostSettings(activity, handler);
        assertEquals(2, ((PostSettingVo) next(13).obj).getImages().size());

        // One image is on local disk with sequence 1 and the other is already on the server with
        // sequence 2.
        SelectedMedia local = new SelectedMedia();
        local.setPath(photo.getPath());
        local.setMimeType("image/jpeg");
        local.setSequenceNum(1);
        SelectedMedia remote = new SelectedMedia();
        remote.setPath(server.url() + "files/sample-1.png");
        remote.setSequenceNum(2);
        // createPost answers with code 11 and the created post as a JSON string.
        api.createPost(activity, Arrays.asList(local, remote), new CreatePostParam(), handler);
        JSONObject post = JSON.parseObject((String) next(11).obj);
        String url = post.getJSONArray("images").getJSONObject(0).getString("imageUrl");
        // The first image URL ends with the stored file name, and the server's copy must be the
        // three bytes written above.
        assertEquals(3, server.file(url.substring(url.lastIndexOf('/') + 1)).length);

        // Sharing uses the id of the post that was just created, so createPost must have completed
        // first.
        api.sharePost(activity, handler, post.getString("id"), "FACEBOOK");
        next(14);
        assertEquals(1, server.shares().size());

        // The avatar answer is a JSONObject whose url contains the temporary file's name.
        api.uploadMemberAvatar(context, photo, handler);
        assertTrue(((JSONObject) next(30).obj).getString("url").contains(photo.getName()));

        MemberSocialAccountInfo account = new MemberSocialAccountInfo();
        account.setChannelType(MemberSocialAccountInfo.SocialChannelType.FACEBOOK);
        // bindSocialAccount answers with code 15 and the new account as JSON; its id feeds the
        // unbind, so the bind must finish first.
        api.bindSocialAccount(context, account, handler);
        api.unbindSocialAccount(context, JSON.parseObject((String) next(15).obj).getString("id"), handler);
        next(18);
        // Once the unbind has answered with code 18, the server holds no social accounts.
        assertTrue(server.socialAccounts().isEmpty());
    }

    @Test
    public void aStatusOtherThanZeroIsReportedAsAFailure() throws Exception {
        // The server refuses page 0; its message text arrives as obj under code 21.
        api.getNearbyShopList(context, "37.7650", "-122.4194", 0, handler);
        assertEquals("page starts at 1", next(21).obj);
        // An unknown shop id gives code 39 instead of the 38 a found shop gives.
        api.getShopInfo(context, 999, handler);
        next(39);
    }

    @Test
    public void anExpiredSessionLogsOut() throws Exception {
        // With this session the call below is expected to end in a logout, not an answer on the
        // handler.
        signIn("SESSION-1001-OLD");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Intent> broadcasts = new ArrayList<>();
        // Counts LOG_OUT_BROADCAST intents sent through LocalBroadcastManager on this activity's
        // context.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("LOG_OUT_BROADCAST"));

        // On a device Facebook's init provider starts its SDK (asking graph.facebook.com, which no
        // test may reach); the logout only needs it started.
        ReflectionHelpers.setStaticField(FacebookSdk.class, "sdkInitialized", true);
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", context);

        // The logout finishes the activity, so waiting for isFinishing shows that the logout path
        // has run.
        api.getPostSettings(activity, handler);
        waitFor(activity::isFinishing);

        // After the logout, no user info is stored, exactly one broadcast was sent, the login page
        // is opened as the next activity's url extra, and the handler received nothing.
        assertNull(UserInfoManager.create(context).loadUserInfo());
        assertEquals(1, broadcasts.size());
        assertEquals("file:///android_asset/page/view/login.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(messages.isEmpty());
    }

    @Test
    public void withTheServerDownTheFailureMessagesArrive() throws Exception {
        signIn("SESSION-1001");
        // The server is stopped before any call, so every request fails to reach it.
        server.stop();

        api.autoLogin(context, handler);
        // Each failing call reports its own code: 0 for autoLogin, 23 for the favourite and 31 for
        // the avatar.
        next(0);
        api.addFavoriteShop(context, 101, handler);
        next(23);
        api.uploadMemberAvatar(context, File.createTempFile("avatar", ".jpg"), handler);
        // The avatar failure message carries no obj.
        assertNull(next(31).obj);
    }
}
