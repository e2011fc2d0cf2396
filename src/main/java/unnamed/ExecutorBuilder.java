/*
 * Gathers settings for a thread pool and build turns them into a ThreadPoolExecutor wrapped in
 * ExecutorServiceWrapper. Set name, and for a bounded pool call setThreadCount, before calling
 * build. An unlimited pool grows a thread for each task that finds no idle one. A bounded pool
 * keeps a fixed number of threads and queues the overflow.
 */
package unnamed;

import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorBuilder {

    public String name;
    public short keepAliveTime;
    public final RequestTag requestTag;
    public final ExecutorThreadFactory threadFactory;
    public int corePoolSize;
    public int maxPoolSize;
    public final boolean prioritizedTasks;
    public final boolean unlimitedThreads;

    public ExecutorBuilder(boolean prioritizedTasks, boolean unlimitedThreads) {
        this.threadFactory = new ExecutorThreadFactory((byte) 1);
        this.requestTag = RequestTag.DEFAULT;
        this.prioritizedTasks = prioritizedTasks;
        this.unlimitedThreads = unlimitedThreads;
        // Core 0 with an unbounded maximum lets idle threads all go away; setThreadCount refuses
        // to change these.
        if (unlimitedThreads) {
            this.corePoolSize = 0;
            this.maxPoolSize = Integer.MAX_VALUE;
        }
    }

    public final ExecutorServiceWrapper build() {
        ThreadPoolExecutor threadPoolExecutor;
        if (TextUtils.isEmpty(this.name)) {
            // A null or empty name is reported and build returns null rather than an executor.
            Checks.reportInvalid(this.name, "Name must be non-null and non-empty, but given: ");
            return null;
        }
        NamedThreadFactory factory =
                new NamedThreadFactory(
                        this.threadFactory, this.name, this.requestTag, this.prioritizedTasks);
        if (this.unlimitedThreads) {
            // A SynchronousQueue holds no tasks, so each submission goes straight to an idle
            // thread or starts a new one.
            threadPoolExecutor = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new SynchronousQueue(), factory);
        } else {
            // Until setThreadCount runs, both pool sizes are 0, and ThreadPoolExecutor rejects a
            // maximum of 0 with IllegalArgumentException; a PriorityBlockingQueue also needs tasks
            // that are Comparable.
            threadPoolExecutor = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, this.keepAliveTime, TimeUnit.MILLISECONDS, this.prioritizedTasks ? new PriorityBlockingQueue() : new LinkedBlockingQueue(), factory);
        }
        // ThreadPoolExecutor rejects allowCoreThreadTimeOut(true) when the keep-alive time is
        // zero, hence the guard.
        if (this.keepAliveTime != 0L) {
            threadPoolExecutor.allowCoreThreadTimeOut(true);
        }
        return new ExecutorServiceWrapper(threadPoolExecutor);
    }

    public final void setThreadCount(int numThreads) {
        if (!this.unlimitedThreads) {
            this.corePoolSize = numThreads;
            this.maxPoolSize = numThreads;
        } else {
            Logger2.reportUnsupported(
                    "Thread count cannot be configured on an unlimited source executor");
        }
    }
}
