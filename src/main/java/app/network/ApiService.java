/*
 * Declares the platform's HTTP endpoints for Retrofit, which turns each method into a Call that
 * sends one request and yields the raw ResponseBody, leaving parsing to the callers. Paths without
 * a leading slash resolve against the client's base URL, and path, query, header, body and part
 * arguments fill in the request as their annotations say.
 */
package app.network;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The platform's API as CustomerApi and ShopListLoader call it. The session id travels in the
 * "sessionId" header; a null one leaves the header out.
 */
public interface ApiService {

    /**
     * shopId fills the {shopId} segment; the same path with DELETE undoes it in
     * removeFavoriteShop.
     */
    @POST("api/member/favorite-shop/{shopId}")
    Call<ResponseBody> addFavoriteShop(@Path("shopId") long shopId, @Header("sessionId") String sessionId);

    @DELETE("api/member/favorite-shop/{shopId}")
    Call<ResponseBody> removeFavoriteShop(@Path("shopId") long shopId, @Header("sessionId") String sessionId);

    @POST("app/api/check-version/auto-login")
    Call<ResponseBody> autoLogin(@Body RequestBody body);

    /**
     * Each map key becomes the name of one form-data part, and its RequestBody becomes that part's
     * content.
     */
    @Multipart
    @POST("api/social-media/post")
    Call<ResponseBody> createPost(@PartMap Map<String, RequestBody> parts, @Header("sessionId") String sessionId);

    @GET("app/api/shop-info")
    Call<ResponseBody> getShopInfo(@Query("shopId") long shopId, @Header("sessionId") String sessionId);

    @GET("api/app/config")
    Call<ResponseBody> getAppConfig();

    /**
     * Same path as getNearbyShopList but POSTed with a body, whereas that one sends the location
     * as query parameters.
     */
    @POST("app/api/shop-list")
    Call<ResponseBody> getShopListByLocation(@Query("appId") long appId, @Header("sessionId") String sessionId, @Body RequestBody body);

    @GET("api/banner/list")
    Call<ResponseBody> getBannerList(@Query("type") String type);

    @GET("api/member/info")
    Call<ResponseBody> getMemberInfo(@Header("sessionId") String sessionId);

    @GET("api/member/address/default")
    Call<ResponseBody> getDefaultAddress(@Header("sessionId") String sessionId);

    @GET("app/api/shop-list")
    Call<ResponseBody> getNearbyShopList(@Query("appId") long appId, @Header("sessionId") String sessionId,
            @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("page") int page);

    /**
     * The url argument replaces the whole relative path and may be a full URL to another host;
     * each map entry becomes one query parameter.
     */
    @GET
    Call<ResponseBody> openPage(@Url String url, @QueryMap Map<String, String> query);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path the
     * base URL has.
     */
    @GET("/payment/config/get")
    Call<ResponseBody> getPaymentConfig(@Header("sessionId") String sessionId);

    @GET("api/landing-page/findOne/{id}")
    Call<ResponseBody> getLandingPage(@Path("id") String id);

    @GET("api/popup/list")
    Call<ResponseBody> loadPopupList(@Query("userId") String userId, @Header("sessionId") String sessionId);

    @GET("api/social-media/post/configuration")
    Call<ResponseBody> getPostSettings(@Header("sessionId") String sessionId);

    @GET("api/shop/list/{oid}")
    Call<ResponseBody> getShopList(@Path("oid") String appId);

    /**
     * A null noticeId or lastUpdatedDate leaves that query parameter out of the URL.
     */
    @POST("api/notice/mark-read")
    Call<ResponseBody> markNoticeRead(@Query("noticeId") Long noticeId, @Query("lastUpdatedDate") String lastUpdatedDate);

    @POST("api/app/permission/update")
    Call<ResponseBody> updatePermissions(@Header("sessionId") String sessionId, @Body RequestBody body);

    @POST("api/social-media/post/{postId}/shared/{sharedChannel}")
    Call<ResponseBody> sharePost(@Header("sessionId") String sessionId, @Path("postId") String postId, @Path("sharedChannel") String sharedChannel);

    @POST("api/social-media/information")
    Call<ResponseBody> bindSocialAccount(@Header("sessionId") String sessionId, @Body RequestBody body);

    @POST("api/social-media/information/unbind/{id}")
    Call<ResponseBody> unbindSocialAccount(@Path("id") String id, @Header("sessionId") String sessionId);

    @POST("api/notice/firebase/upload-token")
    Call<ResponseBody> uploadFirebaseToken(@Body RequestBody body);

    @Multipart
    @POST("api/member/upload")
    Call<ResponseBody> uploadMemberAvatar(@Header("sessionId") String sessionId, @Part MultipartBody.Part file);
}
