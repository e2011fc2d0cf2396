package app.zenrodor.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import app.zenrodor.encrypt.CryptoUtils;
import unnamed.ActionCallback2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class PrivacyListener implements DialogInterface.OnClickListener {

	public final Activity activity;

	public final LinkedHashMap data;

	public final String label;

	public final ActionCallback2 callback;
	public final int mode;

	public PrivacyListener(Activity activity, LinkedHashMap data, String label, ActionCallback2 callback, int i) {
		mode = i;
		this.activity = activity;
		this.data = data;
		this.label = label;
		this.callback = callback;
	}

	// Starts a FileCryptTask over the selected entries: mode 1 (decrypt) in mode 0,
	// otherwise mode 0 (encrypt).
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The branches differ only in the FileCryptTask mode (1 or 0) and the order of the stop
		// button's steps (summary after or before the callback).
		switch (mode){
			case 0: {
				FileCryptTask task = new FileCryptTask(1);
				// Each click gets a new task with zeroed counters, because an AsyncTask instance
				// runs once.
				task.items = new ArrayList<>();

				task.totalSize = 0L;
				task.doneBytes = 0L;
				task.spareSpace = 0L;
				// The stop button hands on what was done so far, then stops the task.
				task.clickListener = (d, w) -> {
					task.callback.onItemsChanged(task.items);
					CryptoUtils.getInstance().cancelled = true;
					task.showSummary();
					task.cancel(true);
				};
				task.activity = activity;
				task.entryMap = data;
				task.callback = callback;
				// The label is used as the restore path.
				task.path = label;
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				break;
			}
			default: {
				FileCryptTask u = new FileCryptTask(0);
				u.items = new ArrayList<>();

				u.totalSize = 0L;
				u.doneBytes = 0L;
				u.spareSpace = 0L;
				u.clickListener = (d, w) -> {
					u.showSummary();
					u.callback.onItemsChanged(u.items);
					CryptoUtils.getInstance().cancelled = true;
					u.cancel(true);
				};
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
