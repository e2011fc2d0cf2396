/*
 * Process-wide singleton holding its own HandlerFactory and a static SharedPool built with 2.
 * getInstance creates the instance lazily with double-checked locking.
 */
package app.task;

import com.google.android.gms.internal.measurement.z1_2;

import pool.SharedPool;

/**
 *  App后台任务执行器
 */
public final class AppTaskRunner extends z1_2 {

    public final HandlerFactory taskCache;
    public final static SharedPool sharedPool = new SharedPool(2);

    /**
     * volatile ensures the unlocked first read in getInstance sees a fully constructed object.
     */
    public static volatile AppTaskRunner instance;

    public AppTaskRunner() {
        super(10);
        this.taskCache = new HandlerFactory();
    }

    public static AppTaskRunner getInstance() {
        if (null != instance) {
            return instance;
        } else synchronized (AppTaskRunner.class) {
            if (null == instance) instance = new AppTaskRunner();
        }
        return instance;
    }
}
