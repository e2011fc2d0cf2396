/*
 * Runs one of two actions on an activity, picked by mode: mode 0 recreates it unless it is
 * finishing, and any other mode starts its postponed enter transition. On API 28 and up,
 * recreation is a plain recreate(). Below that, when ActivityRecreator2's reflected handles and
 * the activity's record and token are available, lifecycle callbacks are registered and one task
 * is posted before, and another after, either a reflective relaunch (API 26 and 27) or recreate().
 * Any failure along that path ends in a plain recreate().
 */
package app.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;

import app.tasks.DispatchTask;

import java.lang.reflect.Method;

public final class ActivityRecreator implements Runnable {
    public final int mode;
    public final Activity activity;

    public ActivityRecreator(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                Activity target = this.activity;
                if (!target.isFinishing()) {
                    Handler handler = ActivityRecreator2.handler;
                    Method relaunchMethod = ActivityRecreator2.relaunchMethod;
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 28) {
                        target.recreate();
                    } else {
                        // On API 26 and 27 the reflected relaunch method must be present, and on
                        // every version at least one of fieldMain and fieldFallback must be;
                        // otherwise control drops to the plain recreate below.
                        if ((sdk != 26 && sdk != 27 || relaunchMethod != null) && (ActivityRecreator2.fieldMain != null || ActivityRecreator2.fieldFallback != null)) {
                            try {
                                Object record = ActivityRecreator2.recordsByActivity.get(target);
                                if (record != null) {
                                    Object token = ActivityRecreator2.tokensByActivity.get(target);
                                    if (token != null) {
                                        Application application = target.getApplication();
                                        LifecycleCallbacks callbacks = new LifecycleCallbacks(target);
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        handler.post(new DispatchTask(18, callbacks, record));
                                        boolean legacy = sdk == 26 || sdk == 27;
                                        try {
                                            if (legacy) {
                                                Boolean no = Boolean.FALSE;
                                                // Arguments are positional and must match the
                                                // reflected signature; a mismatch throws, the
                                                // finally still posts its task, and the catch falls
                                                // through to recreate().
                                                relaunchMethod.invoke(token, record, null, null, 0, no, null, null, no, no);
                                            } else {
                                                target.recreate();
                                            }
                                        } finally {
                                            handler.post(new DispatchTask(19, application, callbacks));
                                        }
                                        // Returning here skips the fallback recreate, so a
                                        // successful path recreates only once.
                                        return;
                                    }
                                }
                            } catch (Throwable ignored) {
                                // any failure falls back to a plain recreate below
                            }
                        }
                        target.recreate();
                    }
                }
                return;
            }
            default:
                this.activity.startPostponedEnterTransition();
        }
    }
}
