/*
 * Routes window layout updates to listeners, grouped by activity. The first listener added for an
 * activity creates a ListenerHub, stores it under that activity and registers the hub with the
 * WindowLayoutComponent. Later listeners for the same activity join that hub. A second map records
 * which activity each listener was added for, so removeListener can find the hub from the listener
 * alone. Both maps change only while the tracker lock is held. When a hub loses its last listener,
 * it is dropped and unregistered from the component.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.layout.WindowLayoutComponent;

import app.zenrodor.activity.BaseImagePagerActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class ActivityLayoutTracker extends BaseLayoutTracker {
    /**
     * Maps each activity to its ListenerHub, with at most one hub per activity, so the component
     * is registered once per activity.
     */
    public final LinkedHashMap contextToConsumers;
    /**
     * Reverse index from each listener to the activity it was added for; adding the same listener
     * again overwrites its entry.
     */
    public final LinkedHashMap listenerToContext;
    public final ReentrantLock lock;

    public ActivityLayoutTracker(WindowLayoutComponent windowLayoutComponent, TypedHolder typedHolder) {
        super(windowLayoutComponent, typedHolder);
        this.lock = new ReentrantLock();
        this.contextToConsumers = new LinkedHashMap();
        this.listenerToContext = new LinkedHashMap();
    }

    @Override // unnamed.BaseLayoutTracker
    public final void addListener(BaseImagePagerActivity activity, LayoutRequest layoutRequest, TypefaceCallback listener) {
        LinkedHashMap linkedHashMap = this.contextToConsumers;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            ListenerHub listenerHub = (ListenerHub) linkedHashMap.get(activity);
            Map listenerToContext = this.listenerToContext;
            if (listenerHub != null) {
                listenerHub.addListener(listener);
                listenerToContext.put(listener, activity);
            } else {
                ListenerHub listenerHub2 = new ListenerHub(activity);
                linkedHashMap.put(activity, listenerHub2);
                listenerToContext.put(listener, activity);
                listenerHub2.addListener(listener);
                // The hub is registered with the component only here, when it is first created for
                // this activity.
                this.component.addWindowLayoutInfoListener(activity, (Consumer) listenerHub2);
            }
            reentrantLock.unlock();
        } catch (Throwable th) {
            reentrantLock.unlock();
            throw th;
        }
    }

    @Override // unnamed.BaseLayoutTracker
    public final void removeListener(TypefaceCallback listener) {
        LinkedHashMap contextToConsumers = this.contextToConsumers;
        LinkedHashMap listenerToContext = this.listenerToContext;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // A listener that is unknown here is ignored, so removing it twice, or removing one
            // that was never added, does nothing.
            Context context = (Context) listenerToContext.get(listener);
            if (context == null) {
                return;
            }
            ListenerHub listenerHub = (ListenerHub) contextToConsumers.get(context);
            if (listenerHub == null) {
                return;
            }
            // The hub's listener list has its own lock, taken while the tracker lock is already
            // held, so the lock order is tracker first, then hub.
            ReentrantLock hubLock = listenerHub.lock;
            hubLock.lock();
            try {
                listenerHub.listeners.remove(listener);
            } finally {
                hubLock.unlock();
            }
            listenerToContext.remove(listener);
            // Stop listening for this context once its last listener is gone
            if (listenerHub.listeners.isEmpty()) {
                contextToConsumers.remove(context);
                this.component.removeWindowLayoutInfoListener((Consumer) listenerHub);
            }
        } finally {
            reentrantLock.unlock();
        }
    }
}
