/*
 * Thread factory that gives every thread it creates the same configured name; mode decides whether
 * any extra setup is applied.
 */
package unnamed;

import androidx.media3.common.util.Util;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final byte mode;

    public NamedThreadFactory(String str, byte b) {
        this.mode = b;
        this.name = str;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        byte b = this.mode;
        String str = this.name;
        switch (b) {
            case 0:
                Thread thread = new Thread(runnable, str);
                // 10 is Thread.MAX_PRIORITY, so mode 0 threads run at the highest priority.
                thread.setPriority(10);
                return thread;
            case 1:
                // As Util's single-thread executors name their thread.
                return new Thread(runnable, str);
            // Any other mode creates the same plain named thread as mode 1.
            default:
                return new Thread(runnable, str);
        }
    }
}
