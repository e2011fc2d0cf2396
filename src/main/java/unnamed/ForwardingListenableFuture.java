/*
 * Wraps an InnerFuture and passes every future operation, listener registration and toString
 * straight to it. The result, cancellation and completion seen through this object are therefore
 * the delegate's own. The wrapper adds no state or logic and only lets the delegate be handed out
 * as an AbstractFuture.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ForwardingListenableFuture extends AbstractFuture {
    /**
     * Set once by the constructor and read by every overridden method, so a null delegate makes
     * each of them throw NullPointerException.
     */
    public final InnerFuture delegate;

    public ForwardingListenableFuture(InnerFuture delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object get() throws ExecutionException, InterruptedException {
        return delegate.get();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws ExecutionException, TimeoutException, InterruptedException {
        return delegate.get(timeout, unit);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public final boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public final void addListener(final Runnable listener, final Executor globalExecutor) {
        delegate.addListener(listener, globalExecutor);
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }
}
