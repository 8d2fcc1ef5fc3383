/*
 * Drives the Facebook binding flow through the bridge with no real network: the API base URL
 * points at a local stub server, and https requests are answered in-process, the Graph "me" path
 * with a canned profile. The login result that Android would deliver is built from the started
 * login intent and a fresh access token, then handed back with receiveResult. The test waits until
 * the stub server holds the bound account and the page has been answered. It then unbinds the
 * account and checks that the Facebook token and the saved user info are cleared.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import io.ubt.alaeat.customer.TestHost;
import io.ubt.alaeat.customer.activity.ABaseActivity;
import io.ubt.alaeat.customer.manager.UserInfoManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.network.ApiClient;
import stubserver.StubServer;

/** Plays a page binding a Facebook account: Facebook's login result and Graph answer are handed in as Android and Facebook would. */
@RunWith(RobolectricTestRunner.class)
public class BridgeSocialLoginTest {
    /**
     * Canned Graph profile; its email and picture url are what the bound account is expected to
     * carry.
     */
    private static final String GRAPH_ME = "{\"id\":\"10150\",\"name\":\"Ada Lovelace\",\"email\":\"ada@example.com\","
            + "\"picture\":{\"data\":{\"url\":\"https://example.com/ada.png\"}}}";
    private StubServer server;
    private ABaseActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        // Sets the base-URL property to the stub server's address; tearDown clears it again.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
        TestHost.facebookSdk();
        // Facebook's Graph host answers the "me" request; nothing leaves this machine.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    @Override public void connect() { }
                    @Override public void disconnect() { }
                    @Override public boolean usingProxy() { return false; }
                    // Every request is answered with status 200.
                    @Override public int getResponseCode() { return 200; }
                    @Override public InputStream getInputStream() {
                        // Paths ending in /me get the profile above; every other path gets an
                        // empty JSON object.
                        return new ByteArrayInputStream((url.getPath().endsWith("/me") ? GRAPH_ME : "{}").getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
        // Runs Facebook's background work on the calling thread, so the Graph request finishes
        // inside the flow under test.
        FacebookSdk.setExecutor(Runnable::run);
        TestHost.signIn("SESSION-1001");
        activity = Robolectric.buildActivity(ABaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), ABaseActivity.class)
                .putExtra("url", "file:///android_asset/page/view/index.html")).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    private String lastScript() {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void facebookAccountIsBoundFromItsGraphAnswerAndUnboundWithLogout() throws Exception {
        activity.webView.getSdkJsInterface().method("{\"method\":\"facebookLogin\",\"data\":{\"type\":\"1\"},\"callBack\":\"onSocial\"}");
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The login request travels in the intent's bundle, and the result must be built from this
        // same request.
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("TOKEN", FacebookSdk.getApplicationId(), "10150", Arrays.asList("email", "public_profile"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600_000), null, null);
        Class<?> resultClass = Class.forName("com.facebook.login.LoginClient$Result");
        // The result is created by reflection from the request and the token, as Facebook's login
        // screen would create it.
        Parcelable result = ReflectionHelpers.callStaticMethod(resultClass, "createTokenResult",
                ClassParameter.from(request.getClass(), request), ClassParameter.from(AccessToken.class, token));
        // Delivers RESULT_OK with the result under the LoginFragment result key.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", result));

        // waitFor polls until the stub server holds an account and the page has been answered with
        // status 1.
        TestHost.waitFor(() -> !server.socialAccounts().isEmpty() && lastScript().startsWith("javascript:onSocial(1,"));
        JSONObject bound = server.socialAccounts().get(0);
        assertEquals("ada@example.com", bound.getString("email"));
        assertEquals("https://example.com/ada.png", bound.getString("headImageUrl"));
        // The bound account carries member id 1001.
        assertEquals(1001L, bound.getLongValue("memberId"));
        String reply = lastScript();
        // The JSON object in the reply, from its first '{' to its last '}', must carry the same id
        // the server stored.
        assertEquals(bound.getString("id"), JSON.parseObject(reply.substring(reply.indexOf('{'), reply.lastIndexOf('}') + 1)).getString("id"));

        // Type 2 with the stored id asks for the binding to be removed.
        activity.webView.getSdkJsInterface().method("{\"method\":\"facebookLogin\",\"data\":{\"type\":\"2\",\"socialId\":\""
                + bound.getString("id") + "\"},\"callBack\":\"onSocial\"}");
        TestHost.waitFor(() -> server.socialAccounts().isEmpty());
        ShadowLooper.idleMainLooper();
        // Idling first lets the posted answer reach the page; status 4 is the reply to the
        // unbinding.
        assertEquals("javascript:onSocial(4);", lastScript());
        assertNull(AccessToken.getCurrentAccessToken());
        // Unbinding is also expected to clear the Facebook token and the saved user info.
        assertNull(UserInfoManager.create(activity).loadUserInfo());
    }
}
