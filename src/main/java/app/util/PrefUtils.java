package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings (SP_* keys) in one SharedPreferences file, typed by the value or default. */
public class PrefUtils {

    private static final String FILE = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Reads the value stored under key, as the type of the default. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The default's type picks the getter. A key stored under another type makes the typed
        // getter throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, Double included, reads as a string, and a null default gives null for
        // an absent key.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /** Stores the value as its own type; anything else is stored as its text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Doubles and other objects are stored as their toString text, so they have to be read
            // back with a string default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() writes to disk later, but get sees the new value at once.
        editor.apply();
    }
}
