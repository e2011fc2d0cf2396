package unnamed;

public final class Failures {
    public static void throwNullSubfield(int capacity, int index, Object object) {
        final String message = new StringBuilder(capacity).append((Object)"Source subfield ").append(index).append((Object)" is present but null: ").append(object).toString();
        throw new IllegalStateException(message);
    }

    public static void throwUnsupported(final String debugInfo) {
        try {
            throw new UnsupportedInputException(debugInfo);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws the given throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
