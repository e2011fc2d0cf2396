package unnamed;

/**
 * An exception handed to an ErrorHandler.
 */
public class HandledException extends Exception {

    public HandledException(String message) {
        super(message);
    }

    public HandledException(Throwable cause) {
        super(cause);
    }
}
