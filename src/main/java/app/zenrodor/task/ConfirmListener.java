/*
 * Turns a confirmed dialog choice into a background task over the selected entries. The
 * constructor only stores the activity, entry map and list activity; onClick builds a fresh task,
 * zeroes its counters, links it to a DialogListener and starts it.
 */
package app.zenrodor.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import app.zenrodor.activity.RecyclerViewActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ConfirmListener
		implements DialogInterface.OnClickListener {

	public final RecyclerViewActivity listActivity;

	public final Activity activity;

	public final LinkedHashMap data;
	public final int mode;

	public ConfirmListener(Activity activity, LinkedHashMap data, listeners.AdapterCallback listActivity, int mode) {
		this.mode = mode;
		// Both branches assign the same fields, so mode changes only what onClick does.
		switch (mode){
			case 1:
				this.activity = activity;
				this.data = data;
				// The callback must be a RecyclerViewActivity, otherwise this cast throws
				// ClassCastException.
				this.listActivity = (RecyclerViewActivity) listActivity;
				break;
			default:
				this.activity = activity;
				this.data = data;
				this.listActivity = (RecyclerViewActivity) listActivity;
				break;
		}
	}

	// Runs a SaveTask in mode 0, otherwise an ExportTask, over the selected entries.
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		switch (mode){
			case 0:
				SaveTask m = new SaveTask();
				m.resultItems = new ArrayList<>();

				m.spareSpace = 0L;
				m.doneBytes = 0L;
				m.totalSize = 0L;
				m.totalCount = 0;
				m.processedCount = 0;
				// The listener is built with code 6 and a reference back to this task.
				m.dialogListener = new DialogListener(6, m);
				m.activity = activity;
				m.entries = data;
				m.listActivity = listActivity;
				// THREAD_POOL_EXECUTOR lets this task run alongside others instead of waiting
				// behind them on the serial executor.
				m.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				break;
			default:
				ExportTask e = new ExportTask();
				e.removedItems = new ArrayList<>();
				e.totalCount = 0;
				e.deletedCount = 0;
				// The export path uses code 3 instead.
				e.cancelListener = new DialogListener(3, e);
				e.activity = activity;
				e.selectedItems = data;
				e.listCallback = listActivity;
				e.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				break;
		}
	}
}
