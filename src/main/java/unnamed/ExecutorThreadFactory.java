/*
 * Wraps the default thread factory and renames its threads only for kind 2; threads of other kinds
 * keep their default names.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the threads of an executor. Kind 2 names them for the private-file probes.
 */
public final class ExecutorThreadFactory implements ThreadFactory {

    public final byte kind;
    /**
     * One counter per factory, so kind-2 threads are numbered 1, 2, 3 in creation order, with no
     * repeats under concurrent calls.
     */
    public final AtomicInteger count = new AtomicInteger();

    public ExecutorThreadFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        if (kind == 2) {
            thread.setName("privacy-file-probe-" + count.incrementAndGet());
        }
        return thread;
    }
}
