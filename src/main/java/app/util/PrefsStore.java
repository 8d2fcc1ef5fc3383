package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import json.JsonMap;
import json.JsonUtil;

/**
 * The app's second preferences store: the user, the page's back data, the announcement and the
 * values kept for the pages ("cookies", e.g. selectedShop, and JSON maps).
 */
public class PrefsStore {

    private static final PrefsStore INSTANCE = new PrefsStore();
    /**
     * This is a different file from PrefUtils', so the same key in each holds separate values.
     */
    private static final String FILE = "prefs_store";

    public static PrefsStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored text, or null. */
    public String getString(Context context, String key) {
        // An absent key gives null here, since no default is taken.
        return prefs(context).getString(key, null);
    }

    public boolean getBoolean(Context context, String key) {
        // An absent key reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public void putCookies(Context context, String key, JsonMap values) {
        // The map is stored as its JSON text, and getCookiesByKey parses it back.
        putString(context, key, values.toJsonString());
    }

    /** The map stored under key; an empty map when none is. */
    public JsonMap getCookiesByKey(Context context, String key) {
        String saved = getString(context, key);
        // An absent key gives a new empty map, never null, so callers can add to it and store it
        // again.
        return saved == null ? new JsonMap() : JsonUtil.parseMap(saved);
    }
}
