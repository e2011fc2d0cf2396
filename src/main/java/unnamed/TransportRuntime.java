/*
 * Holds a process-wide component from which the runtime is obtained, and builds event factories
 * for sending payloads. initialize must run before getInstance, which otherwise goes through
 * ErrorUtils.illegalState and, if that returns, gives null. Constructing a runtime queues one task
 * on the synchronization executor. newEvent fills transport info with a backend name and optional
 * encoded extras, pairing it with the set of supported encodings.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class TransportRuntime {

    /**
     * Volatile so the double-checked test in initialize sees a fully built component from other
     * threads.
     */
    public static volatile RuntimeComponent instance = null;

    public final TimeSource uptimeClock;

    public final TimeSource wallClock;

    public final EventStorage eventStore;

    public final UploadManager uploader;

    public TransportRuntime(
            TimeSource uptimeClock,
            TimeSource wallClock,
            EventStorage eventStore,
            UploadManager uploader,
            TaskQueues synchronization) {
        this.uptimeClock = uptimeClock;
        this.wallClock = wallClock;
        this.eventStore = eventStore;
        this.uploader = uploader;

        ((Executor) synchronization.executor).execute(
                new QueuedTask(
                        synchronization,
                        (byte) 28));
    }

    public static TransportRuntime getInstance() {
        TransportRuntime instance;

        RuntimeComponent component = TransportRuntime.instance;

        if (component != null) {
            instance = (TransportRuntime) component.runtimeProvider.get();
        } else {
            ErrorUtils.illegalState("Not initialized!");

            instance = null;
        }

        return instance;
    }

    /**
     * Initialize the TransportRuntime.
     */
    public static void initialize(Context context) {
        // Double-checked locking: only the first call builds the component, and later calls, even
        // with another context, keep it.
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    ComponentBuilder builder = new ComponentBuilder(
                            (byte) 2);

                    builder.context = context;

                    instance = builder.build();
                }
            }
        }
    }

    public EventFactory newEvent(TransportTarget transportContext) {
        // With a target, the encodings are an unmodifiable view of TransportTarget.ALL_CODES;
        // without one, only "proto".
        Set<PayloadEncoding> encodings = transportContext != null
                ? Collections.unmodifiableSet(
                TransportTarget.ALL_CODES)
                : Collections.singleton(
                new PayloadEncoding("proto")
        );

        EngineHolder builder = TransportInfo.builder();

        builder.backendName = "cct";

        String apiKey = transportContext != null ? transportContext.apiKey : null;

        String extra = transportContext != null ? transportContext.extra : null;

        // Extras are encoded only when apiKey or extra is set: "1$", the key, a backslash, then
        // the extra. A null extra becomes empty and a null apiKey becomes the text null through
        // string concatenation, so apiKey "k" with no extra gives the UTF-8 bytes of 1$k\.
        if (extra != null || apiKey != null) {
            String extraString = extra == null ? "" : extra;
            String combinedExtra = "1$" + apiKey + "\\" + extraString;
            byte[] bytesExtra = combinedExtra.getBytes(
                    Charset.forName("UTF-8")
            );

            builder.extras = bytesExtra;
        } else {
            builder.extras = null;
        }

        TransportInfo transportInfo = builder.build();

        return new EventFactory(
                encodings, transportInfo, this);
    }
}
