/*
 * Adapts two kinds of deferred work to Choreographer frame callbacks, using the kind byte fixed by
 * the chosen constructor. Kind 0 runs the wrapped DispatchRunnable when the frame arrives. Kind 1
 * uses the frame only as a trigger to post a DeferredContextTask built from the stored Context.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

public final class FrameCallbackTask implements Choreographer.FrameCallback {
    public final byte kind;
    public final Object target;

    public FrameCallbackTask(DispatchRunnable dispatchRunnable) {
        this.kind = 0;
        this.target = dispatchRunnable;
    }

    public FrameCallbackTask(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.kind = 1;
        this.target = context;
    }

    @Override
    public final void doFrame(long l) {
        switch (this.kind) {
            case 1: {
                // post the deferred task on the main looper after 5 to 6 seconds
                Handler handler;
                Object object = this.target;
                // Handler.createAsync exists only from API 28, so older releases fall back to a
                // plain main-looper Handler.
                if (Build.VERSION.SDK_INT >= 28) {
                    Looper looper = Looper.getMainLooper();
                    handler = Handler.createAsync(looper);
                } else {
                    Looper looper = Looper.getMainLooper();
                    handler = new Handler(looper);
                }
                Random random = new Random();
                int n = random.nextInt(1000);
                long l2 = n;
                long l3 = 5000L;
                // nextInt(1000) yields 0 to 999, so the delay lies in 5000 to 5999 ms; a draw of
                // 437 gives 5437 ms.
                handler.postDelayed(new DeferredContextTask((Context)object, (byte)2), l3 += l2);
                return;
            }
            case 0: 
        }
        ((DispatchRunnable) this.target).run();
    }
}
