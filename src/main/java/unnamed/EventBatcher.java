/*
 * Batches sampled diagnostic events and uploads them as protobuf. record tags each event with a
 * per-type sequence number, appends it to the pending list and schedules one delayed BatcherTask.
 * getResult submits another BatcherTask to the executor and returns it as a future. upload wraps
 * one LogEvent together with the shared CONFIG in a LogRequest and sends it to the endpoint
 * through the transport. Whether an instance keeps events at all is decided once, at construction.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EventBatcher implements ResultSource {
    public static final ConfigMessage CONFIG;
    public final Context context;
    public final DelayedExecutor scheduler;
    public final ExecutorService executor;
    public final UploadTransport transport;
    public final String endpoint;
    public final long timeoutMs;
    public final long flushDelayMs;
    public final double sampleRate;
    public final String tag;
    public final int maxEvents;
    public final long createdAtMs;
    public final boolean sampled;
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final Object stateLock = new Object();
    public final Object eventLock = new Object();
    public final Object countLock = new Object();

    public final LogEventBuilder payload;

    /**
     * Guarded by eventLock; record appends here while holding it.
     */
    public final ArrayList pending;

    public boolean scheduled;
    /**
     * Keyed by the autoboxed Integer event type and holding the last sequence number issued for
     * that type; guarded by countLock.
     */
    public final HashMap sequenceByType;
    static {
        MessageBuilder builder = ConfigMessage.newBuilder();
        builder.prepareWrite();
        ((ConfigMessage) builder.instance).setCode(17);
        CONFIG = (ConfigMessage) builder.build();
    }
    public EventBatcher(Context context, DelayedExecutor scheduler, ExecutorService executor, UploadTransport transport, Random random, String endpoint, long timeoutMs, long flushDelayMs, double sampleRate, String tag, int maxEvents, long createdAtMs) {
        this.payload = LogEvent.newBuilder();
        this.pending = new ArrayList();
        this.sequenceByType = new HashMap();
        this.context = context;
        this.scheduler = scheduler;
        this.executor = executor;
        this.transport = transport;
        this.endpoint = endpoint;
        this.timeoutMs = timeoutMs;
        this.flushDelayMs = flushDelayMs;
        this.sampleRate = sampleRate;
        this.tag = tag;
        this.maxEvents = maxEvents;
        this.createdAtMs = createdAtMs;
        boolean z = false;
        // nextDouble is in [0, 1), so a sampleRate of 0.25 keeps about a quarter of instances, 1.0
        // keeps all of them and 0 or less keeps none.
        if (random.nextDouble() < sampleRate) {
            z = true;
        }
        this.sampled = z;
    }

    @Override
    public final InnerFuture getResult() {
        BatcherTask sendTask = new BatcherTask(this, (byte) 0);
        // Executors.callable turns the task into a Callable that returns null, so the returned
        // future only signals completion.
        FutureTaskWrapper wrapped = new FutureTaskWrapper(Executors.callable(sendTask, null));
        this.executor.execute(wrapped);
        return wrapped;
    }

    public final void record(int eventType, long timestampMs, Throwable throwable, String message) {
        // Only the sampled fraction of instances keeps events.
        if (!this.sampled) {
            return;
        }
        synchronized (eventLock) {
            ArrayList events = this.pending;
            long seq;
            synchronized (this.countLock) {
                Long old = ((Long) this.sequenceByType.get(eventType));
                if (old == null) {
                    // The first event of a type gets sequence 1, and the third event of type 5
                    // gets 3.
                    old = 0L;
                }
                long exIncr = old.longValue();
                seq = exIncr + 1;
                this.sequenceByType.put(eventType, seq);
            }
            events.add(new PendingEvent(eventType, timestampMs, throwable, message, seq));
            // The flag stays set until it is cleared, so only the first record after a clear
            // schedules a task, flushDelayMs later; later records only append to pending.
            if (!scheduled) {
                scheduled = true;
                scheduler.schedule(new BatcherTask(this, (byte) 1), flushDelayMs);
            }
        }
    }

    public final void upload(LogEvent logEvent) {
        // Any RuntimeException from building or sending is dropped, so a failed upload loses the
        // event with no report.
        try {
            MessageBuilder builder = LogRequest.newBuilder();
            // prepareWrite is called before every write to a builder's instance, including a
            // second time on the request builder before setBatch.
            builder.prepareWrite();
            ((LogRequest) builder.instance).setConfig(CONFIG);
            MessageBuilder builder2 = LogBatch.newBuilder();
            builder2.prepareWrite();
            ((LogBatch) builder2.instance).setEvent(logEvent);
            LogBatch value = (LogBatch) builder2.build();
            builder.prepareWrite();
            ((LogRequest) builder.instance).setBatch(value);
            ProtoMessage request = (LogRequest) builder.build();
            transport.send(this.endpoint, true, request.toByteArray(), "application/x-protobuf");
        } catch (RuntimeException exception) {
        }
    }

}
