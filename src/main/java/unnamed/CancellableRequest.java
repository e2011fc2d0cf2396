/*
 * Cancels one RequestEntry for its owner. It removes the entry from the owner's queue, and
 * releases it and clears owner.current if it is the active entry. It then unregisters this handle
 * and runs the entry's update callback once before clearing it.
 */
package unnamed;

import java.util.Objects;

public final class CancellableRequest implements Cancelable {
    public final RequestOwner owner;
    public final RequestEntry request;

    public CancellableRequest(RequestOwner owner, RequestEntry request) {
        this.owner = owner;
        this.request = (RequestEntry) Objects.requireNonNull(
            request
        );
    }

    @Override
    public final void cancel() {
        RequestOwner owner = this.owner;
        owner.queue.remove(request);
        if (Objects2.equal(
                owner.current,
                request
        )) {
            this.request.release();
            owner.current = null;
        }

        this.request.cancellables.remove(this);
        UpdateCallback updateCallback = this.request.updateCallback;
        if (updateCallback != null) {
            updateCallback.invoke();
        }
        this.request.updateCallback = null;
    }
}
