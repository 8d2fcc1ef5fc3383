/*
 * Loads the shop list from a local JSON cache or from the network and reports the outcome to a
 * Handler: what 36 carries the list and what 37 signals failure. loadShopList reads the cached
 * list and its timestamp from Analytics storage. When the list is missing, or is five minutes old
 * or more, it calls fetchShopList, which runs the request on a background thread and saves the
 * parsed list with a fresh timestamp. sortByDistance fills in each shop's distance from the last
 * known location, sorts nearest first and saves the result. AppState's shop-list loading flag is
 * set false when a fetch starts and true when it finishes.
 */
package helper;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.network.ApiClient;
import app.network.ApiService;
import app.util.AppState;
import app.util.LocationHelper;
import app.util.LocationUtil;

import okhttp3.ResponseBody;
import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.platform.vo.ShopVo;
import json.JsonMap;
import json.JsonUtil;
import retrofit2.Response;
import storage.Analytics;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopListLoader {
    private static final String TAG = "ShopListLoader";
    Context context;
    Analytics storage;
    /**
     * One worker thread per loader instance, so fetches submitted through the same loader run one
     * at a time, in the order they were submitted.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    public ShopListLoader(Context context) {
        this.context = context;
        this.storage = Analytics.getInstance(context);
    }

    /**
     * Static, so it is shared across all loader instances; getCachedShops returns it as it is.
     */
    static ShopVo cachedShops;

    public static ShopVo getCachedShops() {
        return cachedShops;
    }

    public static ShopListLoader create(Context context) {
        return new ShopListLoader(context);
    }

    /**
     * Picks the cache or the network. With no cached list it goes straight to fetchShopList. A
     * list cached 300000 ms or more ago is fetched again. Otherwise the cached list is posted to h
     * as what 36. A null h means no message is sent.
     */
    public void loadShopList(Handler h) {
        String shopListStr = storage.getString("shopList");
        List<ShopVo> shopList = JsonUtil.parseArray(shopListStr, ShopVo.class);
        Log.d(TAG, JsonUtil.toJson(shopList));
        // The age check below unboxes this value, so a cached list needs a stored timestamp;
        // saveShopList writes the two together.
        Long cachedTime = (Long) storage.get("shopListCachedTime");
        Log.d(TAG, String.valueOf(cachedTime));
        if (shopList == null) {
            fetchShopList(h);
        } else {
            // 1000 * 60 * 5 = 300000 ms. Example: a list cached at t is still used at t + 299999
            // and is fetched again from t + 300000.
            if (System.currentTimeMillis() - cachedTime >= 1000 * 60 * 5) {
                fetchShopList(h);
            } else {
                if (h != null) {
                    Message msg = h.obtainMessage();
                    msg.what = 36;
                    msg.obj = shopList;
                    h.sendMessage(msg);
                }
            }
            // Runs for both cache branches. On the stale path it runs after fetchShopList has set
            // the flag to false, so the flag is set back to true at once while that fetch is still
            // pending.
            AppState.getInstance().setShopListLoading(true);
        }
    }

    /**
     * Writes the list as JSON under "shopList" and the current time under "shopListCachedTime";
     * loadShopList reads that time to judge whether the cache is stale.
     */
    public void saveShopList(List<ShopVo> list) {
        String shopListStr = JsonUtil.toJson(list);
        storage.putString("shopList", shopListStr);
        storage.putLong("shopListCachedTime", System.currentTimeMillis());
    }

    /**
     * Nearer shops first; shops without a distance go after every shop with one. Null shops
     * compare equal to everything.
     */
    private static int compareByDistance(ShopVo o1, ShopVo o2) {
        // Example: distances of 120.0 and 45.5 give a positive result, so the shop at 45.5 sorts
        // first.
        if (o1 != null && o2 != null && o1.getDistance() != null && o2.getDistance() != null) {
            return Double.compare(o1.getDistance(), o2.getDistance());
        } else if (o1 != null && o2 != null) {
            // Boolean.compare puts false before true, so a shop with a null distance sorts after
            // one that has a distance; two null distances compare equal.
            return Boolean.compare(o1.getDistance() == null, o2.getDistance() == null);
        } else {
            return 0;
        }
    }

    /**
     * With no last location it returns the list unchanged and does not save it. Otherwise it sets
     * distances in place, sorts the same list object and saves it. A shop without latitude or
     * longitude keeps whatever distance it already had.
     */
    public List<ShopVo> sortByDistance(List<ShopVo> shopList) {
        final Location location = LocationHelper.getInstance(context).getLastLocation();
        if (location == null) {
            return shopList;
        }
        if (shopList != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            for (ShopVo vo : shopList) {
                if (vo.getLatitude() != null && vo.getLongitude() != null) {
                    double distance = LocationUtil.distanceMeters(latitude, longitude, vo.getLatitude(), vo.getLongitude());
                    vo.setDistance(distance);
                }
            }
            // Sorting changes the caller's list; Collections.sort is stable, so shops with equal
            // distances keep their relative order.
            Collections.sort(shopList, (o1, o2) -> compareByDistance(o1, o2));
            // Saving the sorted list with its distances means the next cache hit in loadShopList
            // returns it already sorted.
            saveShopList(shopList);
        }
        return shopList;
    }

    /**
     * Sets the loading flag to false at once, then makes the request on the executor thread. Each
     * handled outcome sets the flag back to true and, when h is not null, sends what 36 with the
     * parsed list for status code 0, or what 37 for anything else.
     */
    void fetchShopList(Handler h) {
        AppState.getInstance().setShopListLoading(false);
        executor.submit(new Callable<List<ShopVo>>() {
            @Override
            public List<ShopVo> call() throws Exception {
                try {
                    // The blocking execute() call runs on the executor thread, not on the caller's
                    // thread.
                    Response<ResponseBody> response = ApiClient.getInstance().create(ApiService.class).getShopList(Constants.getAppId()).execute();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            ResponseBody body = response.body();
                            JsonMap map = JsonUtil.parseMap(body.string());
                            // The body is read as a JSON object holding status.code and result;
                            // code 0 means success, and any other code is passed on in arg1 of the
                            // what 37 message.
                            int status = map.getMap("status").getIntValue("code");
                            if (status == 0) {
                                String shopListString = map.getString("result");
                                AppState.getInstance().setShopListLoading(true);
                                List<ShopVo> shopList = JsonUtil.parseArray(shopListString, ShopVo.class);

                                if (shopList != null) {
                                    // Only a non-null parsed list replaces the cache and its
                                    // timestamp; the handler receives the result either way.
                                    saveShopList(shopList);
                                }
                                if (h != null) {
                                    // A new Message rather than obtainMessage, so it has no target
                                    // yet; sendMessage sets h as the target.
                                    Message msg = new Message();
                                    msg.what = 36;
                                    msg.obj = shopList;
                                    h.sendMessage(msg);
                                }
                            } else {
                                if (h != null) {
                                    Message msg = h.obtainMessage();
                                    msg.what = 37;
                                    msg.obj = null;
                                    // arg1 carries the nonzero server status code; the other
                                    // failure messages do not set arg1.
                                    msg.arg1 = status;
                                    h.sendMessage(msg);
                                }
                                AppState.getInstance().setShopListLoading(true);
                            }
                        } else {
                            if (h != null) {
                                Message msg = h.obtainMessage();
                                msg.what = 37;
                                msg.obj = null;
                                h.sendMessage(msg);
                            }
                            AppState.getInstance().setShopListLoading(true);
                        }
                    } else {
                        // A non-2xx HTTP status becomes an IOException, so it is reported through
                        // the same catch block as other failures.
                        throw new IOException("HTTP " + response.code());
                    }
                } catch (IOException | RuntimeException e) {
                    if (h != null) {
                        Message msg = h.obtainMessage();
                        msg.what = 37;
                        msg.obj = null;
                        h.sendMessage(msg);
                    }
                    AppState.getInstance().setShopListLoading(true);
                    Log.e(TAG, "load shopList failed", e);
                }
                // The Future returned by submit is discarded, so this return value is never read;
                // results reach the caller only through h.
                return null;
            }
        });
    }
}
