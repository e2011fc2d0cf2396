/*
 * Lifecycle observer whose only effect is in onStop, which sets the shared ProtocolState flag to
 * true each time the observed owner stops; onStart changes no state.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.zenrodor.ZenroDorApplication;

public final class GalleryLifecycleObserver implements DefaultLifecycleObserver {
    @Override
    public final void onStart(LifecycleOwner owner) {
        ZenroDorApplication instance = ZenroDorApplication.sharedInstance;
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        ZenroDorApplication instance = ZenroDorApplication.sharedInstance;
        ProtocolState.getInstance().flag = true;
    }
}
