/*
 * Supplies either a submitted preload future or a new SessionTask, depending on which constructor
 * built it. The kind byte records this: context-then-session order gives kind 0,
 * session-then-context gives kind 1, and get() switches on it. For kind 0 the four suppliers yield
 * a config holder, a context, a session and a millisecond timestamp. The config store then decides
 * whether the recent or the default preload call is submitted to the shared executor.
 */
package unnamed;

import android.content.Context;

public final class PreloadSupplier implements Provider3 {
    public final byte kind;
    public final Supplier firstSupplier;
    public final BundleSupplier sessionSupplier;
    public final ContextProvider contextProvider;
    public final Supplier valueSupplier;

    public PreloadSupplier(Supplier supplier, ContextProvider contextProvider, BundleSupplier bundleSupplier, Supplier supplier2) {
        this.kind = 0;
        this.firstSupplier = supplier;
        this.contextProvider = contextProvider;
        this.sessionSupplier = bundleSupplier;
        this.valueSupplier = supplier2;
    }

    public PreloadSupplier(Supplier supplier, BundleSupplier bundleSupplier, ContextProvider contextProvider, Supplier supplier2) {
        this.kind = 1;
        this.firstSupplier = supplier;
        this.sessionSupplier = bundleSupplier;
        this.contextProvider = contextProvider;
        this.valueSupplier = supplier2;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // Kind 0 expects a ConfigHolder and a Long timestamp from the two generic
                // suppliers; kind 1 expects a TaskConfig and a TaskScheduler instead.
                ConfigHolder configHolder = (ConfigHolder) this.firstSupplier.get();
                Context context = this.contextProvider.getContext();
                Session session = this.sessionSupplier.getSession();
                long longValue = (Long) this.valueSupplier.get();
                TaskExecutor executor = ExecutorHolder.executor;
                EffectRenderer.checkNotNull(executor);
                ConfigEntry configFlag = ConfigFlags.PRELOAD_ID_MATCH;
                ConfigStore registry = ConfigStore.INSTANCE;
                int expected = ((Integer) registry.values.get(configFlag)).intValue();
                // A configured value of -1 skips the comparison with the session's value
                if (expected == -1
                        || Integer.toString(expected).equals(AdContexts.textOf(AdContexts.unwrap(session.adContext)))) {
                    long currentTimeMillis = System.currentTimeMillis();
                    ConfigEntry configFlag2 = ConfigFlags.PRELOAD_MAX_AGE_MILLIS;
                    // The recent call is used only while the timestamp is younger than the
                    // configured maximum age, e.g. a timestamp 3000 ms old passes a limit of 5000.
                    if (currentTimeMillis - longValue < ((Integer) registry.values.get(configFlag2)).intValue()) {
                        PreloadCall recentCall = new PreloadCall(configHolder, context, (byte) 1);
                        InnerFuture recentFuture = executor.submit(recentCall);
                        EffectRenderer.checkNotNull(recentFuture);
                        return recentFuture;
                    }
                }
                // Reached when the ID check fails or the timestamp is too old.
                PreloadCall defaultCall = new PreloadCall(configHolder, context, (byte) 0);
                InnerFuture future = executor.submit(defaultCall);
                EffectRenderer.checkNotNull(future);
                return future;
            default:
                return create();
        }
    }

    /**
     * Builds a fresh SessionTask on every call from the four suppliers' current values.
     */
    public final SessionTask create() {
        TaskConfig taskConfig = (TaskConfig) this.firstSupplier.get();
        Session session = this.sessionSupplier.getSession();
        Context context = this.contextProvider.getContext();
        TaskScheduler scheduler = (TaskScheduler) this.valueSupplier.get();
        return new SessionTask(taskConfig, session, context, scheduler, (byte) 1);
    }
}
