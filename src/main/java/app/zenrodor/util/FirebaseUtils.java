package app.zenrodor.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseUtils {

    public static FirebaseUtils sInstance;
    public FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseUtils(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Created lazily without synchronisation. The first context passed in is the one kept.
     */
    public static FirebaseUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseUtils(context);
        }
        return sInstance;
    }

    public void logEvent(String eventName, Bundle bundle) {
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
}
