/*
 * Thin wrappers over android.util.Log. Most use the fixed app tag and some take the caller's tag.
 * Each maps to the debug, info, error or warning level.
 */
package app.util;

import android.util.Log;

/** The app's log lines, over android.util.Log. */
public class LogUtils {

    private static final String TAG = "AlaEat";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void logException(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void logRequestFailure(String msg, Throwable t) {
        // Request failures go out at warning level, unlike logException, which logs at error.
        Log.w(TAG, msg, t);
    }
}
