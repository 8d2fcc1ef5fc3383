/*
 * Sets up process-wide state when the Android process starts: onCreate publishes the instance and
 * application context in static fields, creates the Firebase Analytics handle, starts
 * LocationHelper and registers two activity lifecycle callbacks. The instance, context and
 * analytics getters return null until onCreate has run, and the Google sign-in client stays null
 * until initGoogleSignIn is called.
 */
package io.ubt.alaeat.customer;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.facebook.CallbackManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.ubt.alaeat.customer.activity.MainActivity;

import app.util.LocationHelper;

public class App extends Application {

    /**
     * 应用实例（静态单例）. <br/>
     */
    private static App instance;

    /**
     * Built in the constructor, which Android runs before onCreate, so it exists before any
     * activity can call getCallbackManager.
     */
    CallbackManager callbackManager;

    /**
     * Starts true; nothing in this class changes it.
     */
    public boolean active = true;

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Called by the launcher once its first frame is up; sets up the Google sign-in client.
     */
    public static void initAfterLaunch() {
        initGoogleSignIn();
    }

    public static App getInstance() {
        return instance;
    }

    private FirebaseAnalytics analytics;

    private static GoogleSignInClient signInClient;

    public App() {
        this.callbackManager = CallbackManager.Factory.create();
    }

    private void initAnalytics() {
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Reads appContext, so it must run after onCreate, or GoogleSignIn.getClient is handed a null
     * context. Each call builds a new client that replaces the previous one. Besides the default
     * sign-in, the options request the user's email.
     */
    public static void initGoogleSignIn() {
        GoogleSignInOptions googleSignInOptions
                = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(getAppContext(), googleSignInOptions);
    }

    public CallbackManager getCallbackManager() {
        return this.callbackManager;
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public GoogleSignInClient getSignInClient() {
        return signInClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and appContext are set first so that anything started below can already reach
        // them through the static getters.
        instance = this;
        appContext = getApplicationContext();
        initAnalytics();
        registerActivityLifecycleCallbacks(new lifecycle.LifecycleCallbacks());
        LocationHelper.getInstance(this).start();
        registerActivityLifecycleCallbacks(MainActivity.lifecycleCallbacks);
    }
}
