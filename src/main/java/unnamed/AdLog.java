/*
 * Static logging gate: each method passes its message to android.util.Log only when level is at or
 * below that call's priority, and the logWarning and logError names forward to warn and error.
 */
package unnamed;

import android.util.Log;

/**
 * Log of the ad code, under the tag "Ads". level and logLevel are the lowest android.util.Log
 * priority written; lower ones are dropped.
 */
public final class AdLog {
    public static int level = Log.INFO;
    /**
     * None of this class's methods read it; filtering uses level alone.
     */
    public static int logLevel = Log.INFO;

    private AdLog() {
    }

    /**
     * Example: with level at its default INFO (4), DEBUG (3) is below it, so debug writes nothing.
     */
    public static void debug(String message, Throwable error) {
        if (level <= Log.DEBUG) Log.d("Ads", message, error);
    }

    public static void info(String message) {
        if (level <= Log.INFO) Log.i("Ads", message);
    }

    public static void warn(String message) {
        if (level <= Log.WARN) Log.w("Ads", message);
    }

    public static void warn(String message, Throwable error) {
        if (level <= Log.WARN) Log.w("Ads", message, error);
    }

    public static void error(String message) {
        if (level <= Log.ERROR) Log.e("Ads", message);
    }

    public static void error(String message, Throwable error) {
        if (level <= Log.ERROR) Log.e("Ads", message, error);
    }

    /**
     * Forwards unchanged to warn, so the same level check applies.
     */
    public static void logWarning(String message) {
        warn(message);
    }

    public static void logWarning(String message, Throwable error) {
        warn(message, error);
    }

    public static void logError(String message, Throwable error) {
        error(message, error);
    }
}
