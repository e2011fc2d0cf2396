/*
 * Adapts a ThreadPoolExecutor to ExecutorService and AutoCloseable. Every ExecutorService method
 * passes straight to the wrapped pool, so state changes through the wrapper are state changes of
 * that pool. close() adds a blocking shutdown: it stops new work, waits for termination and
 * escalates to shutdownNow on interruption.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ExecutorServiceWrapper implements ExecutorService, AutoCloseable {
    public static volatile int openCount;
    /**
     * Shared with whoever created the wrapper; shutting down through the wrapper shuts down this
     * pool for them too.
     */
    public final ThreadPoolExecutor executor;

    public ExecutorServiceWrapper(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    @Override
    public final boolean awaitTermination(long l, TimeUnit timeUnit) throws InterruptedException {
        return this.executor.awaitTermination(l, timeUnit);
    }

    @Override
    public final void close() {
        if ((ExecutorService) this != ForkJoinPool.commonPool()) {
            ThreadPoolExecutor threadPoolExecutor = this.executor;
            // A pool that has already terminated returns at once, without calling shutdown again.
            boolean isTerminated = threadPoolExecutor.isTerminated();
            if (isTerminated) {
                return;
            }
            // shutdown() refuses new tasks but lets queued and running ones finish; the loop then
            // waits in one-day slices until the pool reports termination.
            shutdown();
            boolean interrupted = false;
            while (!isTerminated) {
                try {
                    isTerminated = threadPoolExecutor.awaitTermination(1, TimeUnit.DAYS);
                } catch (InterruptedException ignored) {
                    // The first interrupt escalates to shutdownNow, which interrupts running tasks
                    // and drops queued ones; later interrupts are absorbed and the wait goes on
                    // until termination.
                    if (!interrupted) {
                        shutdownNow();
                        interrupted = true;
                    }
                }
            }
            // The swallowed interrupt is re-asserted so the caller still sees it after close()
            // returns.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }

    @Override
    public final List invokeAll(Collection collection) throws InterruptedException {
        return this.executor.invokeAll(collection);
    }

    @Override
    public final Object invokeAny(Collection collection) throws InterruptedException, ExecutionException {
        return this.executor.invokeAny(collection);
    }

    @Override
    public final boolean isShutdown() {
        return this.executor.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return this.executor.isTerminated();
    }

    @Override
    public final void shutdown() {
        this.executor.shutdown();
    }

    @Override
    public final List shutdownNow() {
        // Returns the tasks that were queued but never started.
        return this.executor.shutdownNow();
    }

    @Override
    public final Future submit(Runnable runnable) {
        // The returned Future yields null on success, since a Runnable has no result.
        return this.executor.submit(runnable);
    }

    @Override
    public final String toString() {
        return this.executor.toString();
    }

    @Override
    public final List invokeAll(Collection collection, long timeout, TimeUnit timeUnit) throws InterruptedException {
        return this.executor.invokeAll(collection, timeout, timeUnit);
    }

    @Override
    public final Object invokeAny(Collection collection, long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.executor.invokeAny(collection, timeout, timeUnit);
    }

    @Override
    public final Future submit(Runnable runnable, Object result) {
        return this.executor.submit(runnable, result);
    }

    @Override
    public final Future submit(Callable callable) {
        return this.executor.submit(callable);
    }
}
