/*
 * Makes named threads whose tasks are first wrapped in a DispatchTask2, which receives this
 * factory and opcode 17. The threads come from the platform default factory and are numbered from
 * 0 for each factory instance.
 */
package unnamed;

import android.os.StrictMode;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Names threads with a prefix and a running number, and runs each with the given priority and
 * strict-mode thread policy (DispatchTask2 opcode 17).
 */
public final class PriorityThreadFactory implements ThreadFactory {
    public static final ThreadFactory DEFAULT_FACTORY = Executors.defaultThreadFactory();
    /**
     * Atomic, so threads made concurrently still get distinct numbers.
     */
    public final AtomicLong counter = new AtomicLong();
    public final String namePrefix;
    public final byte priority;
    public final StrictMode.ThreadPolicy policy;

    @Override
    public final Thread newThread(Runnable r) {
        DispatchTask2 runnable = new DispatchTask2(this, r, (byte) 17);
        Thread thread = DEFAULT_FACTORY.newThread(runnable);
        Locale locale = Locale.ROOT;
        long threadId = counter.getAndIncrement();
        StringBuilder name = new StringBuilder(namePrefix);
        name.append(" Thread #");
        name.append(threadId);
        // With prefix "Io" the first thread is named "Io Thread #0" and the next "Io Thread #1".
        thread.setName(name.toString());
        return thread;
    }

    public PriorityThreadFactory(String namePrefix, int priority, StrictMode.ThreadPolicy policy) {
        this.namePrefix = namePrefix;
        this.priority = (byte) priority;
        this.policy = policy;
    }
}
