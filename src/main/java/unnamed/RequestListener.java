/*
 * Callbacks for a request's lifecycle: start, success, failure, cancellation and clearing.
 */
package unnamed;

public interface RequestListener {
    void onRequestFailed(RequestTarget target);

    void onRequestStarted(RequestTarget target);

    void onRequestSuccess(RequestTarget target);

    /**
     * An update is handled as a new start unless an implementation overrides it.
     */
    default void onRequestUpdated(RequestTarget target) {
        onRequestStarted(target);
    }

    void onRequestCancelled();

    void onRequestCleared();
}
