package unnamed;

/**
 * Handles an exception that a caller passes on; the handler may rethrow it.
 */
public interface ErrorHandler {

    Object throwUnchecked(HandledException exception);
}
