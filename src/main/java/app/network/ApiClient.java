package app.network;

import android.os.Handler;
import android.os.Looper;

import io.ubt.alaeat.customer.Constants;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Holds the Retrofit over OkHttp that ApiService calls go through. The base URL is
 * Constants.getBaseUrl() unless the system property "api.baseUrl" names another one (runs and
 * tests point it at the server stand-in on this machine).
 */
public class ApiClient {
    public static final String BASE_URL_PROPERTY = "api.baseUrl";

    private static ApiClient instance;

    private final String baseUrl;
    private final Retrofit retrofit;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // Needs the main Looper, so replies run on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Replies are handed to the main thread, as Retrofit does on a device.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    public static synchronized ApiClient getInstance() {
        // Read on every call, so a change to the property takes effect at the next getInstance.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, Constants.getBaseUrl());
        // A new base URL replaces the client. Services already made from the old client keep
        // calling the old URL. Retrofit rejects a base URL whose path does not end in "/".
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new ApiClient(baseUrl);
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
