/*
 * Unchecked Error carrying a message, a cause or both; catch (Exception) blocks do not intercept
 * it.
 */
package unnamed;

public final class FatalAppError extends Error {

    public FatalAppError(String message) {
        super(message);
    }

    public FatalAppError(String message, Throwable cause) {
        super(message, cause);
    }

    public FatalAppError(Throwable cause) {
        super(cause);
    }
}
