/*
 * Passes active/inactive changes from StateEvents to a LifecycleListener on an executor, as task
 * kind 3 for active and 2 for inactive. lastFlag keeps the last state passed on and starts null,
 * so the first event of either kind always goes through.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class ThrottledEventListener implements StateEventListener {
    public final Executor executor;
    public final LifecycleListener delegate;
    public final AtomicReference<Boolean> lastFlag = new AtomicReference<>();

    public ThrottledEventListener(LifecycleListener delegate, Executor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override // unnamed.StateEventListener
    public final synchronized void onEvent(StateEvent event) {
        final LifecycleListener delegate = this.delegate;
        // While the flag is off, events are dropped without touching lastFlag.
        if (delegate != null && ((Boolean) ClientSettings.instance.flags.get(FeatureFlags.stateEventDispatch)).booleanValue()) {
            if (event.active) {
                Boolean bool = Boolean.TRUE;
                // getAndSet stores the new state and returns the old one, so active, active,
                // inactive queues task 3, then nothing, then task 2.
                if (!bool.equals(this.lastFlag.getAndSet(bool))) {
                    this.executor.execute(new LifecycleTask(delegate, (byte) 3));
                    return;
                }
                return;
            }
            Boolean bool2 = Boolean.FALSE;
            if (!bool2.equals(this.lastFlag.getAndSet(bool2))) {
                this.executor.execute(new LifecycleTask(delegate, (byte) 2));
            }
        }
    }
}
