package unnamed;

import android.util.Log;

/**
 * Logs problems found while reading secure media.
 */
public final class Logger4 {
    public static void report(String message) {
        Log.w("SecureMedia", message);
    }
}
