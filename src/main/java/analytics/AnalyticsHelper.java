/*
 * Forwards the app's analytics calls to Firebase Analytics: each public method ends in one call on
 * the FirebaseAnalytics instance got from the application context, so callers need no context of
 * their own.
 */
package analytics;

import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import json.JsonMap;

/**
 * The app's analytics calls, handed to the application's FirebaseAnalytics.
 */
public class AnalyticsHelper {
    private static final AnalyticsHelper instance = new AnalyticsHelper();

    public static AnalyticsHelper getInstance() {
        return instance;
    }

    /**
     * Fetched anew on each call from the application Utils holds; FirebaseAnalytics.getInstance
     * hands back the same shared object each time.
     */
    private FirebaseAnalytics analytics() {
        return FirebaseAnalytics.getInstance(Utils.getApp());
    }

    public void logEvent(String name, Bundle params) {
        analytics().logEvent(name, params);
    }

    public void trackEvent(String name) {
        logEvent(name, null);
    }

    public void logScreen(String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public void setUserId(String userId) {
        analytics().setUserId(userId);
    }

    /**
     * The page's user data: each entry becomes a user property.
     */
    public void logData(JsonMap data) {
        if (data == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // A null value goes through as null, which makes Firebase clear that property; other
            // values are sent as their toString, e.g. 3 becomes "3".
            analytics().setUserProperty(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
    }
}
