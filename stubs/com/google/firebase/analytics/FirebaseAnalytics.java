// Stand-in for Firebase Analytics (com.google.firebase.analytics): records nothing and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    @NonNull
    public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Records nothing. */
    public void logEvent(@NonNull String name, Bundle params) {
    }

    /** Records nothing. */
    public void setUserProperty(@NonNull String name, String value) {
    }

    /** Records nothing. */
    public void setUserId(String id) {
    }

    /** Records nothing; collection is always off. */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}
