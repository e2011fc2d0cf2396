package unnamed;

import android.util.Log;

/**
 * Logs errors that the app handles itself.
 */
public final class Logger3 {
    public static void error(String message) {
        Log.e("Logger3", message);
    }

    public static void error(Throwable error) {
        Log.e("Logger3", "Unexpected failure", error);
    }

    public static void reportError(String message) {
        error(message);
    }

    public static void reportMessage(String message) {
        error(message);
    }

    public static void reportThrowable(Throwable error) {
        error(error);
    }

    /**
     * The message is followed by the path it is about, e.g. "Cannot replace /a/b.jpg".
     */
    public static void reportPathError(String path, String message) {
        error(message + path);
    }
}
