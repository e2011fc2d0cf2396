/*
 * Undoes one registration when disposed, with the kind choosing how: kind 0 removes a scheduled
 * runnable from its owner's handler, and any other kind detaches a file-change listener from the
 * shared watcher registry.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class CallbackTask implements Disposable {

    public final byte kind;
    public final Object target;
    public final Object listener;

    public CallbackTask(Object receiver, Object payload, byte kind) {
        this.kind = kind;
        this.target = receiver;
        this.listener = payload;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0: {
                HandlerOwner owner = (HandlerOwner) this.target;
                ScheduledRunnable handler = (ScheduledRunnable) this.listener;
                owner.handler.removeCallbacks(handler);
                return;
            }
            default: {
                String id = (String) this.target;
                FileChangeListener listener = (FileChangeListener) this.listener;
                // The lookup, removal and stop all happen under FileWatcher.LOCK. A watcher is
                // stopped and removed only when its last listener is gone, and an unknown id does
                // nothing.
                synchronized (FileWatcher.LOCK) {
                    LinkedHashMap watchers = FileWatcher.WATCHERS;
                    FileWatcher watcher = (FileWatcher) watchers.get(id);
                    if (watcher != null) {
                        watcher.listeners.remove(listener);
                        if (watcher.listeners.isEmpty()) {
                            watchers.remove(id);
                            watcher.stopWatching();
                        }
                    }
                    return;
                }
            }
        }
    }
}
