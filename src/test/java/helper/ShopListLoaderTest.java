/*
 * Tests ShopListLoader's sorting by distance and its failure reporting. The sort test fills the
 * saved latitude and longitude preferences, then expects shops with coordinates nearest first and
 * a shop without coordinates last. The failure test starts a JDK HttpServer on a free loopback
 * port with two contexts: one answers 404, the other answers 200 with a body that has result but
 * no status. ApiClient is pointed at each in turn through the base-URL system property. The
 * handler records only the what of every message it receives.
 */
package helper;

import static io.ubt.alaeat.customer.TestHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.ubt.alaeat.customer.platform.vo.ShopVo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network.ApiClient;
import app.util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class ShopListLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> answers = new ArrayList<>();
    /**
     * Only msg.what is kept, an int read during the callback, so the message being recycled
     * afterwards does not matter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> answers.add(msg.what));

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from reaching the server this test stopped.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    private static ShopVo shop(long id, Double latitude, Double longitude) {
        ShopVo shop = new ShopVo();
        shop.setId(id);
        shop.setLatitude(latitude);
        shop.setLongitude(longitude);
        return shop;
    }

    /**
     * The length header uses body.length() in characters; it matches the bytes written because
     * both bodies are ASCII.
     */
    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        ex.sendResponseHeaders(status, body.length());
        ex.getResponseBody().write(body.getBytes());
        ex.close();
    }

    @Test
    public void shopsNearestFirstAndThoseWithoutADistanceLast() {
        // The last location saved: 2000 Mission St, San Francisco.
        PrefUtils.put(context, "SP_LAST_LOCATION_LAT", "37.7650");
        PrefUtils.put(context, "SP_LAST_LOCATION_LON", "-122.4194");
        // From the saved point, mission is under 1 km away and oakland about 14 km, so mission
        // comes first; unplaced has no coordinates, so it has no distance and sorts after both.
        ShopVo oakland = shop(103, 37.8053, -122.2725);
        ShopVo unplaced = shop(105, null, null);
        ShopVo mission = shop(101, 37.7599, -122.4148);

        List<ShopVo> sorted = ShopListLoader.create(context).sortByDistance(new ArrayList<>(Arrays.asList(oakland, unplaced, mission)));

        assertEquals(Arrays.asList(mission, oakland, unplaced), sorted);
    }

    @Test
    public void anHttpErrorOrAnAnswerWithoutItsStatusIsReportedAsAFailure() throws Exception {
        // Port 0 on the loopback address takes a free port, and a backlog of 0 uses the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gone/", ex -> answer(ex, 404, "not found"));
        server.createContext("/bare/", ex -> answer(ex, 200, "{\"result\":[]}"));
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Each fetch is awaited before the property is changed, so the first request has
            // finished before the base URL points at the next context.
            System.setProperty(ApiClient.BASE_URL_PROPERTY, url + "gone/");
            ShopListLoader.create(context).fetchShopList(handler);
            waitFor(() -> answers.size() == 1);
            System.setProperty(ApiClient.BASE_URL_PROPERTY, url + "bare/");
            ShopListLoader.create(context).fetchShopList(handler);
            waitFor(() -> answers.size() == 2);
            // The 404 and the answer with no status both come back as code 37.
            assertEquals(Arrays.asList(37, 37), answers);
        } finally {
            // stop(0) runs in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
