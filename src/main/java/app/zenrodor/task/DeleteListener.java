/*
 * Launches a FileTransferTask in mode 4 over the selected entries when the dialog button is
 * clicked. It uses the activity, entry map and list activity captured in the constructor.
 */
package app.zenrodor.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import app.zenrodor.activity.RecyclerViewActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class DeleteListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final LinkedHashMap data;
    public final RecyclerViewActivity listActivity;
    public final int mode;

    public DeleteListener(Activity activity, LinkedHashMap data, listeners.AdapterCallback listActivity, int mode) {
        this.activity = activity;
        this.data = data;
        // Throws ClassCastException unless the callback is a RecyclerViewActivity.
        this.listActivity = (RecyclerViewActivity) listActivity;
        this.mode = mode;
    }

    // Starts a FileTransferTask with type 4 over the selected entries.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FileTransferTask shred = new FileTransferTask();
        shred.copiedItems = new ArrayList<>();
        shred.totalBytes = 0L;
        shred.doneBytes = 0L;
        shred.availableSpace = 0L;
        shred.outOfSpace = false;
        // Code 0 selects this listener's behaviour, bound back to the new task.
        shred.confirmListener = new DialogListener(0, shred);
        shred.activity = activity;
        shred.mode = 4;
        shred.entries = data;
        // No destination directory is given for this transfer.
        shred.targetDir = null;
        shred.host = listActivity;
        // The listener's own mode value is handed to the task as its itemCount.
        shred.itemCount = mode;
        // Runs on the shared thread pool so it is not queued behind other tasks.
        shred.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
