package unnamed;

import app.zenrodor.ZenroDorApplication;

public final class GalleryLifecycleObserver implements LifecycleCallbacks {
    @Override
    public final void onStart(LifecycleHost owner) {
        ZenroDorApplication instance = ZenroDorApplication.sharedInstance;
    }

    @Override
    public final void onStop(LifecycleHost owner) {
        ZenroDorApplication instance = ZenroDorApplication.sharedInstance;
        ProtocolState.getInstance().flag = true;
    }
}
