package app.zenrodor;

import androidx.lifecycle.d;
import androidx.lifecycle.r_2;

public class AppLifecycleObserver implements d
{
    @Override
    public final void onStart(final r_2 owner) {
        final ZenroDorApplication instance = ZenroDorApplication.instance;
    }
    
    @Override
    public final void onStop(final r_2 owner) {
        // Set on every stop; nothing in this class clears it on start.
        ZenroDorApplication.appStopped = true;
    }
}
