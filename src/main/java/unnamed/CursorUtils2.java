package unnamed;

import java.util.Iterator;

/**
 * Static helpers shared by unrelated callers: string joining, linear interpolation, file name
 * suffixes and the lock mode names. Lock modes are 1 PIN, 2 pattern and 3 calculator; their names
 * are what "keyLockMode" and "extra_password_type" hold.
 */
public final class CursorUtils2 {
    public static final String[] LOCK_MODE_NAMES = {"PIN", "PATTERN", "CALCULATOR"};

    private CursorUtils2() {
    }

    /**
     * Name of a lock mode; any value outside 1 to 3 gives "PIN".
     */
    public static String lockModeToString(int lockMode) {
        if (lockMode < 1 || lockMode > LOCK_MODE_NAMES.length) {
            return LOCK_MODE_NAMES[0];
        }
        return LOCK_MODE_NAMES[lockMode - 1];
    }

    /**
     * Lock mode for a name; a null or unknown name gives 1 (PIN).
     */
    public static int parseLockMode(String name) {
        for (int i = 0; i < LOCK_MODE_NAMES.length; i++) {
            if (LOCK_MODE_NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        return 1;
    }

    /**
     * (a - b) * fraction + c; with a = end and b = c = start this is the point at fraction
     * between start and end.
     */
    public static float interpolate(float a, float b, float fraction, float c) {
        return (a - b) * fraction + c;
    }

    public static float lerp(float a, float b, float fraction, float c) {
        return interpolate(a, b, fraction, c);
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Appends the parts to builder and returns the whole text.
     */
    public static String finish(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String appendSuffix(String path, String suffix) {
        return path + suffix;
    }

    public static String withSuffix(String path, String suffix) {
        return appendSuffix(path, suffix);
    }

    /**
     * The error for an entry found where none was expected; the iterator is left on the next one.
     */
    public static IllegalArgumentException unexpectedEntry(Iterator iterator) {
        return new IllegalArgumentException("Unexpected entry: " + iterator.next());
    }
}
