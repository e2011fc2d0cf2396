/*
 * Records that the observed lifecycle owner has stopped, by setting the static
 * ZenroDorApplication.appStopped flag from onStop.
 */
package app.zenrodor;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class AppLifecycleObserver implements DefaultLifecycleObserver
{
    @Override
    public final void onStart(final LifecycleOwner owner) {
        final ZenroDorApplication instance = ZenroDorApplication.instance;
    }
    
    @Override
    public final void onStop(final LifecycleOwner owner) {
        ZenroDorApplication.appStopped = true;
    }
}
