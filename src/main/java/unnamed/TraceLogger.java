package unnamed;

import android.os.Trace;

/**
 * Marks points in a system trace.
 */
public final class TraceLogger {
    private TraceLogger() {
    }

    /**
     * Records an instant trace section under the given name.
     */
    public static void begin(String name) {
        Trace.beginSection(name);
        Trace.endSection();
    }
}
