/*
 * Static helpers that each throw a particular exception type in one call. None of them returns
 * normally, despite their void return type.
 */
package unnamed;

public final class Failures {
    /**
     * The capacity only presizes the builder. E.g. index 2 and object "x" give "Source subfield 2
     * is present but null: x".
     */
    public static void throwNullSubfield(int capacity, int index, Object object) {
        final String message = new StringBuilder(capacity).append((Object)"Source subfield ").append(index).append((Object)" is present but null: ").append(object).toString();
        throw new IllegalStateException(message);
    }

    public static void throwUnsupported(final String debugInfo) {
        try {
            throw new UnsupportedInputException(debugInfo);
        } catch (Throwable thrown) {
            // rethrow throws before it returns, so this throw is never reached. It lets the
            // compiler treat the catch as ending, and the exception escapes unchanged.
            throw rethrow(thrown);
        }
    }

    public static void failRuntime(String message) {
        throw new RuntimeException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void nullValue(String message) {
        throw new NullPointerException(message);
    }

    /**
     * The message is followed by the value it is about, e.g. the icon's uri.
     */
    public static void fail(Object value, String message) {
        // E.g. value 5 with message "bad size: " gives "bad size: 5".
        throw new IllegalArgumentException(message + value);
    }

    public static void raise() {
        throw new UnsupportedOperationException();
    }

    // Throws the given throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
