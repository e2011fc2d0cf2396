package unnamed;

import java.util.Locale;

/**
 * Static number and time helpers.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour on. 65400 gives 1:05.
     */
    public static String formatTime(float millis) {
        long totalSeconds = Math.max(0L, (long) (millis / 1000f));
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /** An editor slider value from -50 to 50 as a factor from 0 to 2; 0 gives 1 (unchanged). */
    public static float toMultiplier(float value) {
        return 1f + value / 50f;
    }
}
