/*
 * Packages a call to a wake-lock or Wi-Fi-lock manager's static c method, with the two stored
 * flags, as a Runnable.
 */
package unnamed;

import androidx.media3.common.util.WakeLockManager;
import androidx.media3.common.util.WifiLockManager;

public final class LockRunnable implements Runnable {

    public final Object target;
    public final boolean first;
    public final boolean second;
    public final byte which;

    public LockRunnable(Object target, boolean first, boolean second, byte which) {
        this.which = which;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        boolean second = this.second;
        boolean first = this.first;
        // 0 selects WakeLockManager and any other value selects WifiLockManager. The target must
        // be of the matching type, or the cast throws ClassCastException.
        switch (which) {
            case 0:
                WakeLockManager.c((WakeLockManager) target, first, second);
                return;
            default:
                WifiLockManager.c((WifiLockManager) target, first, second);
                return;
        }
    }

}
