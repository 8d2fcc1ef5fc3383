// Stand-in for Firebase Crashlytics (not served here): records the log lines and exceptions the app reports; a run reads them back.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private final Object app;
    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    private FirebaseCrashlytics(Object app) {
        this.app = app;
    }

    /** One instance per application, so each run (and each Robolectric test) starts with an empty record. */
    public static synchronized FirebaseCrashlytics getInstance() {
        Object app = currentApplication();
        if (instance == null || instance.app != app) {
            instance = new FirebaseCrashlytics(app);
        }
        return instance;
    }

    public synchronized void log(String message) {
        Log.i("FirebaseCrashlytics", String.valueOf(message));
        logs.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.w("FirebaseCrashlytics", "non-fatal", throwable);
        exceptions.add(throwable);
    }

    // Stand-in only: what was reported, for a run to read back.

    public synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(exceptions);
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
