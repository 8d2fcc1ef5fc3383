/*
 * Thin wrapper that stores or removes named string values in the Analytics instance obtained once
 * for the given Context.
 */
package helper;

import android.content.Context;

import storage.Analytics;

public class LocalStore {

    Context context;
    Analytics storage;

    public LocalStore(Context context) {
        this.context = context;
        this.storage = Analytics.getInstance(context);
    }

    public static LocalStore create(Context context) {
        return new LocalStore(context);
    }

    public void remove(String name) {
        storage.remove(name);
    }

    public void put(String name, String value) {
        storage.putString(name, value);
    }
}
