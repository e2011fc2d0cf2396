package unnamed;

/**
 * Throws for a value that must not be null.
 */
public final class NullReporter {

    private NullReporter() {
    }

    public static void report(String message) {
        throw new NullPointerException(message);
    }
}
