/*
 * Adapts BaseCallback to a RemoteCallbackTarget: each result is converted by convertResult, then
 * handed to deliver.
 */
package unnamed;

import java.util.Objects;

public final class DelegatingCallback extends BaseCallback {
    public final RemoteCallbackTarget delegate;

    public DelegatingCallback(RemoteCallbackTarget delegate) {
        // A null delegate fails here, at construction, rather than on the first result.
        Objects.requireNonNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public final void onResult(CallbackResult result) {
        this.delegate.deliver(RemoteCallbackTarget.convertResult(result));
    }
}
