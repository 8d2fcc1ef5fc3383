package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value cache (stores, distances, the shop list), kept in its own preferences file.
 */
public class Analytics {
    private static Analytics instance;

    private final SharedPreferences prefs;

    private Analytics(Context context) {
        // The application context is used, so the singleton holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    /**
     * The stored value as put (String or Long), or null.
     */
    public Object get(String key) {
        // getAll reads the whole map; a key put as Long comes back as Long, so callers must check
        // the type.
        return prefs.getAll().get(key);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes to disk later; a get right after still sees the value in memory.
        prefs.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
