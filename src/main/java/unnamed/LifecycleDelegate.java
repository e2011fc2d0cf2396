/*
 * Forwards pause, resume and destroy events to one wrapped object chosen by kind. Kind 0 treats it
 * as a MediationAdapterWrapper and calls its adapter; any other kind treats it as a
 * LifecycleListener, which is skipped when null. Any Throwable the adapter throws is wrapped in
 * AdapterException and logged with a message naming the event, so it does not reach the caller.
 */
package unnamed;

import android.content.Context;

public final class LifecycleDelegate implements LifecycleAware {
    public final byte kind;
    public final Object delegate;

    /**
     * kind decides how delegate is cast in every handler. A delegate of the wrong type throws
     * ClassCastException, which no handler catches.
     */
    public LifecycleDelegate(Object obj, byte b) {
        this.kind = b;
        this.delegate = obj;
    }

    @Override
    public final void onPause(Context context) {
        byte b = this.kind;
        Object obj = this.delegate;
        switch (b) {
            case 0:
                // The inner catch converts any adapter failure to AdapterException, and the outer
                // catch logs it and ends the call.
                try {
                    MediationAdapterWrapper mediationAdapterWrapper = (MediationAdapterWrapper) obj;
                    try {
                        mediationAdapterWrapper.adapter.pause();
                    } catch (Throwable th) {
                        throw new AdapterException(th);
                    }
                } catch (AdapterException e) {
                    AdLog.error("Cannot invoke onPause for the mediation adapter.", e);
                }
                return;
            default:
                LifecycleListener lifecycleListener = (LifecycleListener) obj;
                if (lifecycleListener != null) {
                    lifecycleListener.onPause();
                }
                return;
        }
    }

    @Override
    public final void onResume(Context context) {
        byte b = this.kind;
        Object obj = this.delegate;
        switch (b) {
            case 0:
                // Resumes the adapter first. If resume fails, the failure is logged and setContext
                // is skipped; setContext is also skipped when context is null.
                try {
                    MediationAdapterWrapper mediationAdapterWrapper = (MediationAdapterWrapper) obj;
                    MediationAdapter mediationAdapter;
                    try {
                        mediationAdapter = mediationAdapterWrapper.adapter;
                        mediationAdapter.resume();
                    } catch (Throwable th) {
                        throw new AdapterException(th);
                    }
                    if (context != null) {
                        try {
                            mediationAdapter.setContext(new ContextHolder(context));
                        } catch (Throwable th) {
                            throw new AdapterException(th);
                        }
                    }
                } catch (AdapterException e) {
                    AdLog.error("Cannot invoke onResume for the mediation adapter.", e);
                }
                return;
            default:
                LifecycleListener lifecycleListener = (LifecycleListener) obj;
                if (lifecycleListener != null) {
                    lifecycleListener.onResume();
                }
                return;
        }
    }

    @Override
    public final void onDestroy(Context context) {
        byte b = this.kind;
        Object obj = this.delegate;
        switch (b) {
            case 0:
                try {
                    MediationAdapterWrapper mediationAdapterWrapper = (MediationAdapterWrapper) obj;
                    try {
                        mediationAdapterWrapper.adapter.destroy();
                    } catch (Throwable th) {
                        throw new AdapterException(th);
                    }
                } catch (AdapterException e) {
                    AdLog.error("Cannot invoke onDestroy for the mediation adapter.", e);
                }
                return;
            default:
                // Listener kinds receive destroy() for this event.
                LifecycleListener lifecycleListener = (LifecycleListener) obj;
                if (lifecycleListener != null) {
                    lifecycleListener.destroy();
                }
                return;
        }
    }
}
