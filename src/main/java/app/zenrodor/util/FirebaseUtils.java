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

    public void logEvent(String eventName) {
        mFirebaseAnalytics.logEvent(eventName, null);
    }

    /**
     * Sets a user property; screen names the screen that set it and is not sent.
     */
    public void setUserProperty(String name, String value, String screen) {
        mFirebaseAnalytics.setUserProperty(name, value);
    }

    /**
     * Analytics parameter values are at most 100 characters; longer names are cut, null gives "".
     */
    public static String normalize(String value) {
        if (value == null) {
            return "";
        }
        return value.length() > 100 ? value.substring(0, 100) : value;
    }
}
