/*
 * Creates an asynchronous Handler on the main looper while the class loads and wraps it in a
 * MainLoopDispatcher. Any failure during that setup is kept as a FailureResult instead of aborting
 * class loading, and the dispatcher is then null.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;

public abstract class MainHandler {
    private static volatile Choreographer choreographer;

    static {
        Object result;
        try {
            result = new MainLoopDispatcher(createHandler(Looper.getMainLooper()), false);
        } catch (Throwable e) {
            result = new FailureResult(e);
        }
        MainLoopDispatcher dispatcher = (MainLoopDispatcher) (result instanceof FailureResult ? null : result);
    }

    public static final Handler createHandler(Looper looper) {
        try {
            // On API 28 and later, the public Handler.createAsync is looked up by reflection. An
            // asynchronous handler's messages are not held back by synchronization barriers.
            if (Build.VERSION.SDK_INT >= 28) {
                Object object = Handler.class.getDeclaredMethod("createAsync", Looper.class).invoke(null, looper);
                // fails fast if createAsync returned null
                object.getClass();
                return (Handler) object;
            }
            Constructor<Handler> constructor;
            try {
                // Before API 28 the hidden constructor that takes an async flag is tried, and
                // Boolean.TRUE makes the handler asynchronous.
                constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            } catch (NoSuchMethodException unused) {
                // If that constructor is missing, the code falls back to an ordinary synchronous
                // handler.
                return new Handler(looper);
            }
            return constructor.newInstance(looper, null, Boolean.TRUE);
        } catch (Throwable e) {
            // Reflection failures propagate unchanged, checked ones included, without being
            // wrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
