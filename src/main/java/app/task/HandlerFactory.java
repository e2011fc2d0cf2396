/*
 * Holds a four-thread fixed pool built by WorkerThreadFactory, a lock object and a volatile
 * main-handler slot that the constructor leaves null. The static createHandler builds a Handler
 * for a given Looper without needing an instance.
 */
package app.task;

import L.g_2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.measurement.z1_2;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import threading.WorkerThreadFactory;

/**
 *  Handler工厂类
 */
public final class HandlerFactory extends z1_2 {

    public final Object lock;
    public final ExecutorService executor;
    public volatile Handler mainHandler;

    public HandlerFactory() {
        super(10);
        this.lock = new Object();
        this.executor = Executors.newFixedThreadPool(4, new WorkerThreadFactory());
    }

    public static Handler createHandler(final Looper looper) {
        // From API 28 the work goes to g_2.b. Earlier versions call the hidden Handler(Looper,
        // Callback, boolean) constructor by reflection, passing true, and any reflection failure
        // falls back to the public Handler(Looper).
        if (Build.VERSION.SDK_INT >= 28) return  g_2.b(looper);
        try {
            final Class<?>[] cArray =
                    new Class[]{ Looper.class, Handler.Callback.class, boolean.class };
            return Handler.class.getDeclaredConstructor(cArray).newInstance(looper, null, true);
        } catch (final IllegalAccessException | InstantiationException | NoSuchMethodException exception) {
            return new Handler(looper);
        } catch (InvocationTargetException e) {
            return new Handler(looper);
        }
    }
}
