// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): writes logs and non-fatal
// exceptions to the device log only and sends nothing.
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    /** Writes the message to the device log. */
    public void log(@NonNull String message) {
        Log.i(TAG, message);
    }

    /** Writes the exception to the device log. */
    public void recordException(@NonNull Throwable throwable) {
        Log.w(TAG, "Non-fatal exception", throwable);
    }
}
