package unnamed;

import android.util.Log;

/**
 * Logs errors that the app recovers from.
 */
public final class ErrorReporter {
    public static void report(String message) {
        Log.e("ErrorReporter", message);
    }
}
