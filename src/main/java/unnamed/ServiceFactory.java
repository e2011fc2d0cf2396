/*
 * A Provider3 whose get builds or fetches one of many objects, chosen by kind, usually from
 * contextSource's context. Kinds 0 to 28 have their own branches and any other value falls to
 * createDefault. Many branches use ExecutorPool.BACKGROUND after a checkNotNull. Kind 4 can return
 * null. Kind 3 returns null when no version can be read.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.RemoteException;

public final class ServiceFactory implements Provider3 {
    /**
     * Fixed at construction; it picks the single branch that every call of get takes.
     */
    public final byte kind;
    public final ContextProvider contextSource;

    public ServiceFactory(ContextProvider contextSource, byte kind) {
        this.kind = kind;
        this.contextSource = contextSource;
    }

    @Override
    public final Object get() {
        byte kindCopy = this.kind;
        ContextProvider contextSourceCopy = this.contextSource;
        switch (kindCopy) {
            case 0: {
                Context context = contextSourceCopy.getContext();
                return new ContextSignalSource(context);
            }
            case 1: {
                Context context = contextSourceCopy.getContext();
                return new ContextSignalReader(context);
            }
            case 2: {
                // Kinds 2 and 13 return plain values from the context, passing each through
                // checkNotNull first.
                ApplicationInfo applicationInfo = contextSourceCopy.getContext().getApplicationInfo();
                ProvisionChecks.checkNotNull(applicationInfo);
                return applicationInfo;
            }
            case 3:
                return getLiteSdkVersion();
            case 4: {
                Context context = contextSourceCopy.getContext();
                FeatureFlag flag = AdsFlagDefinitions.signalFlag;
                // The result depends on signalFlag in AdsConfig: when it is false, get returns
                // null, so users of kind 4 must handle null.
                return ((Boolean) AdsConfig.instance.flags.get(flag)).booleanValue() ? UiHandlerHolder.forContext(context) : null;
            }
            case 5: {
                // The InternalSignals come from the holder's Supplier and are wrapped with the
                // shared INSTANCE as variant 27.
                InternalSignals signals = (InternalSignals) ((Supplier) InternalSignalsAdapterHolder.getInstance(contextSourceCopy.getContext()).provider).get();
                SharedInstance shared = SharedInstance.INSTANCE;
                return new ComponentOwner(shared, signals, (byte) 27);
            }
            case 6: {
                Context context = contextSourceCopy.getContext();
                // Kinds 6 and 15 take the looper from AdsRuntime's thread manager, so they share
                // that thread.
                Looper looper = AdsRuntime.instance.threadManager.getLooper();
                return new LooperBoundSignal(context, looper);
            }
            case 7:
                return new ContextSignalLoader(contextSourceCopy.getContext());
            case 8:
                return LiteSdkClientHolder.getInstance(contextSourceCopy.getContext());
            case 9:
                return new ContextSignalFetcher(contextSourceCopy.getContext());
            case 10:
                return new ContextSignalProbe(contextSourceCopy.getContext());
            case 11:
                return new ContextSignalQuery(contextSourceCopy.getContext());
            case 12:
                return new ContextSignalLookup(contextSourceCopy.getContext());
            case 13: {
                String packageName = contextSourceCopy.getContext().getPackageName();
                ProvisionChecks.checkNotNull(packageName);
                return packageName;
            }
            case 14: {
                Context context = contextSourceCopy.getContext();
                BackgroundExecutor executor = ExecutorPool.BACKGROUND;
                ProvisionChecks.checkNotNull(executor);
                return new AsyncContextSignal(context, executor, (byte) 1);
            }
            case 15:
                return createConnectionConfig();
            case 16:
                return new ContextSignalSampler(contextSourceCopy.getContext());
            case 17: {
                Context context = contextSourceCopy.getContext();
                BackgroundExecutor executor = ExecutorPool.BACKGROUND;
                ProvisionChecks.checkNotNull(executor);
                return new AsyncContextSignalReader(context, executor);
            }
            case 18:
                return new ContextSignalInspector(contextSourceCopy.getContext());
            case 19:
                return new VariantContextComponent(contextSourceCopy.getContext(), (byte) 6);
            case 20:
                return new VariantContextSignal(contextSourceCopy.getContext(), (byte) 0);
            case 21: {
                BackgroundExecutor executor = ExecutorPool.BACKGROUND;
                ProvisionChecks.checkNotNull(executor);
                // Kinds 21 to 28 and the default build SignalCollector variants: 21 gives 0, 22
                // gives 1, 23 gives 2, 24 gives 3, 25 gives 4, 27 gives 5, 28 gives 6, and any
                // unknown kind gives 7. Kinds 24 and 28 use the constructor that takes the context
                // first.
                return new SignalCollector(executor, contextSourceCopy.getContext(), (byte) 0);
            }
            case 22:
                return createCollector();
            case 23: {
                BackgroundExecutor executor = ExecutorPool.BACKGROUND;
                ProvisionChecks.checkNotNull(executor);
                return new SignalCollector(executor, contextSourceCopy.getContext(), (byte) 2);
            }
            case 24: {
                Context context = contextSourceCopy.getContext();
                BackgroundExecutor executor = ExecutorPool.BACKGROUND;
                ProvisionChecks.checkNotNull(executor);
                return new SignalCollector(context, executor, (byte) 3);
            }
            case 25: {
                BackgroundExecutor executor = ExecutorPool.BACKGROUND;
                ProvisionChecks.checkNotNull(executor);
                return new SignalCollector(executor, contextSourceCopy.getContext(), (byte) 4);
            }
            case 26: {
                BackgroundExecutor executor = ExecutorPool.BACKGROUND;
                ProvisionChecks.checkNotNull(executor);
                return new AsyncContextSignalLoader(contextSourceCopy.getContext(), executor);
            }
            case 27: {
                BackgroundExecutor executor = ExecutorPool.BACKGROUND;
                ProvisionChecks.checkNotNull(executor);
                return new SignalCollector(executor, contextSourceCopy.getContext(), (byte) 5);
            }
            case 28: {
                Context context = contextSourceCopy.getContext();
                BackgroundExecutor executor = ExecutorPool.BACKGROUND;
                ProvisionChecks.checkNotNull(executor);
                return new SignalCollector(context, executor, (byte) 6);
            }
            default:
                return createDefault();
        }
    }

    /**
     * connectionState is set to 1 before the client exists. The same handler fills two
     * LooperServiceClient parameters besides the context and looper.
     */
    public final ServiceConnectionHandler createConnectionConfig() {
        Context context = contextSource.getContext();
        ServiceConnectionHandler handler = new ServiceConnectionHandler();
        handler.connectionState = 1;
        Looper looper = AdsRuntime.instance.threadManager.getLooper();
        handler.client = new LooperServiceClient(context, looper, handler, handler, (byte) 2);
        return handler;
    }

    public final SignalCollector createCollector() {
        BackgroundExecutor executor = ExecutorPool.BACKGROUND;
        ProvisionChecks.checkNotNull(executor);
        Context context = contextSource.getContext();
        return new SignalCollector(executor, context, (byte) 1);
    }

    public final SignalCollector createDefault() {
        BackgroundExecutor executor = ExecutorPool.BACKGROUND;
        ProvisionChecks.checkNotNull(executor);
        Context context = contextSource.getContext();
        return new SignalCollector(executor, context, (byte) 7);
    }

    /**
     * Returns null in three cases: the holder has no client, the client returns no version info,
     * or the remote call throws RemoteException.
     */
    public final String getLiteSdkVersion() {
        LiteSdkClient client = (LiteSdkClient) LiteSdkClientHolder.getInstance(this.contextSource.getContext()).client;
        LiteSdkVersionInfo versionInfo = null;
        if (client != null) {
            try {
                // keeps the checked catch below valid when the call declares no exception
                if (false) {
                    throw (RemoteException) null;
                }
                versionInfo = client.getLiteSdkVersion();
            } catch (RemoteException e) {
                // a failed remote call is reported as no version
            }
        }
        return versionInfo != null ? versionInfo.version : null;
    }
}
