/*
 * Holds one-line throw helpers, grouped by the exception they raise: IllegalStateException,
 * IllegalArgumentException, IndexOutOfBoundsException, UnsupportedOperationException,
 * RuntimeException and a checked EOFException. They are declared void, so the compiler does not
 * know that a call ends the caller's path, and callers still need their own return or throw after
 * it.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * Shared throw helpers: each one throws the exception its callers' messages describe, so a call
 * never returns normally.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void failCheck(String message) {
        throw new IllegalStateException(message);
    }

    public static void error(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void reportIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void badState(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * This throws like the others; nothing is logged.
     */
    public static void warn(String message) {
        throw new IllegalStateException(message);
    }

    public static void logWarning(String message) {
        throw new IllegalStateException(message);
    }

    public static void reportMisuse(String message) {
        throw new IllegalStateException(message);
    }

    public static void raise(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void badArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * This throws IllegalArgumentException; nothing is logged.
     */
    public static void log(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reject(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportIndex(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void reportUnsupported(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void reportError(String message) {
        throw new RuntimeException(message);
    }

    /**
     * The class is added to the message through its toString, so "Unable to create " with
     * Foo.class gives "Unable to create class Foo".
     */
    public static void reportInstantiationFailure(String message, Class<?> clazz, Exception cause) {
        throw new RuntimeException(message + clazz, cause);
    }

    /**
     * The IOException is wrapped in an unchecked exception so callers need not declare it; it
     * stays attached as the cause.
     */
    public static void rethrow(IOException e) {
        throw new RuntimeException(e);
    }

    /** The stream ended before the bytes that were expected. */
    public static void t() {
        // A checked EOFException is thrown without being declared, through sneakyThrow.
        Logger2.<RuntimeException>sneakyThrow(new EOFException());
    }

    /** The stream ended before the bytes that were expected. */
    public static void report() {
        Logger2.<RuntimeException>sneakyThrow(new EOFException());
    }

    /**
     * The cast to T is erased at run time, so the checked exception passes through unchanged,
     * while callers that bind T to RuntimeException need no throws clause or catch.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
