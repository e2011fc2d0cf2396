/*
 * Handles a dialog click by starting a background task over the selected entries, choosing the
 * task by mode. The constructor stores the activity, entry map and a LockableActivity target. The
 * copy path passes its inputs through the CopyTask constructor, with null for both middle
 * arguments. The other path fills a new FutureResult's fields directly and binds a DialogListener
 * with code 4 to it.
 */
package app.zenrodor.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import app.zenrodor.callback.LockableActivity;
import listeners.ResultCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ModeClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final LinkedHashMap data;
    public final LockableActivity target;
    public final int mode;

    public ModeClickListener(Activity activity, LinkedHashMap data, ResultCallback target, int mode) {
        this.mode = mode;
        // Both branches store the same fields; mode matters only in onClick.
        switch (mode){
            case 1:
                this.activity = activity;
                this.data = data;
                // The target must be a LockableActivity or this cast throws ClassCastException.
                this.target = (LockableActivity) target;
                break;
            default:
                this.activity = activity;
                this.data = data;
                this.target = (LockableActivity) target;
                break;
        }
    }

    // Runs a CopyTask with type 4 in mode 0, otherwise a FutureResult,
    // over the selected entries.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode){
            case 0:
                LockableActivity a = target;
                Activity b = activity;
                LinkedHashMap data1 = data;
                // The target is cast back to ResultCallback, the type the task constructor takes.
                CopyTask c = new CopyTask(b,
                        4, data1, null, null, (ResultCallback) a);

                // The thread pool executor lets this copy run concurrently with other tasks.
                c.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                break;
            default:
                FutureResult f = new FutureResult();
                // The task starts with an empty result list, which it fills as it runs.
                f.resultList = new ArrayList<>();
                f.cancelListener = new DialogListener(4, f);
                f.activity = this.activity;
                f.selectedItems = data;
                f.listener = this.target;
                f.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                break;
        }
    }
}
