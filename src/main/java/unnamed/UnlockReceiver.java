package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Waits for USER_UNLOCKED, then runs the callable on the executor and completes result with its
 * outcome. handled makes sure the callable starts only once, whichever side sees the unlock first.
 */
public final class UnlockReceiver extends BroadcastReceiver {
    public final AtomicBoolean handled;
    public final Context context;
    public final SettableFuture result;
    public final Callable callable;
    public final Executor executor;

    public UnlockReceiver(AtomicBoolean handled, Context context, SettableFuture result, Callable callable, Executor executor) {
        this.handled = handled;
        this.context = context;
        this.result = result;
        this.callable = callable;
        this.executor = executor;
    }

    @Override
    public final void onReceive(Context receiverContext, Intent intent) {
        if (!handled.compareAndSet(false, true)) return;
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Log.w("DirectBootUtils", "Failed to unregister receiver", e);
        }
        ListenableFutureTask task = ListenableFutureTask.create(callable);
        executor.execute(task);
        result.setFuture(task);
    }
}
