package app.zenrodor.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import listeners.ResultCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class PrivacyListener implements DialogInterface.OnClickListener {

	public final Activity activity;

	public final LinkedHashMap data;

	public final String label;

	public final ResultCallback callback;
	public final int mode;

	public PrivacyListener(Activity activity, LinkedHashMap data, String label, ResultCallback callback, int i) {
		mode = i;
		this.activity = activity;
		this.data = data;
		this.label = label;
		this.callback = callback;
	}

	// Starts a RestoreTask over the selected entries: type 1 in mode 0,
	// otherwise type 0.
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The branches differ only in the RestoreTask type (1 or 0) and the DialogListener code (8
		// or 5).
		switch (mode){
			case 0: {
				RestoreTask task = new RestoreTask(1);
				// Each click gets a new task with zeroed counters, because an AsyncTask instance
				// runs once.
				task.items = new ArrayList<>();

				task.totalSize = 0L;
				task.doneBytes = 0L;
				task.spareSpace = 0L;
				task.clickListener = new DialogListener(8, task);
				task.activity = activity;
				task.entryMap = data;
				task.callback = callback;
				// The label is used as the restore path.
				task.path = label;
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				break;
			}
			default: {
				RestoreTask u = new RestoreTask(0);
				u.items = new ArrayList<>();

				u.totalSize = 0L;
				u.doneBytes = 0L;
				u.spareSpace = 0L;
				u.clickListener = new DialogListener(5, u);
				u.activity = activity;
				u.entryMap = data;
				u.callback = callback;
				u.path = label;
				u.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				break;
			}
		}
	}
}
