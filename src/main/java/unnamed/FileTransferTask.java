/*
 * Copies, moves or moves to trash a set of media items on a background thread while a progress
 * dialog shows item counts, file names and a byte percentage. onPreExecute cancels when the
 * activity is gone or the map is empty, finds the trash folder in trash mode and opens the dialog.
 * doInBackground checks writability, expands the selection, checks free space and transfers each
 * file through MediaUtils2, collecting successes in processedItems. onProgressUpdate acts on the
 * type of the first value, and onPostExecute either opens a storage volume picker for an error
 * path or shows a result toast and passes processedItems to the callback. The shared MediaUtils2
 * released flag is cleared at the start and ends the work whenever it is set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.encrypt.CryptoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public final class FileTransferTask extends AsyncTask<Void, Object, Void> {
	/**
	 * Values compared against operation; any other value gets the renaming texts in the dialog and
	 * the toast.
	 */
	private static final int MODE_COPY = 1;
	private static final int MODE_MOVE = 2;
	private static final int MODE_MOVE_TO_TRASH = 4;

	public final Activity activity;
	public final int operation;
	public final LinkedHashMap<String, MediaItem2> sourceItems;
	public String destinationPath;
	public final ActionCallback2 callback;
	/**
	 * Items whose transfer reported success, in processing order; passed to the callback on normal
	 * finish and, if not empty, on cancel.
	 */
	public final ArrayList<MediaItem2> processedItems = new ArrayList<>();
	public TypedHolder progressListener;
	/**
	 * Non-empty when a destination or source folder is not writable; doInBackground stops at once
	 * and onPostExecute takes its error branch.
	 */
	public String errorMessage;
	public String itemName = "";
	public long totalBytes = 0L; // Total size of items to transfer
	public long bytesDone = 0L; // Bytes transferred so far
	/**
	 * Set when an item still does not fit after rechecking free space; the loop stops there and
	 * the toast receives the flag.
	 */
	public boolean sizeExceeded = false;
	public long availableBytes = 0L; // Storage space available
	/**
	 * Number of expanded files, not of selected entries; it is the denominator of the counter
	 * shown as "i/itemCount" and goes to the toast.
	 */
	public int itemCount = 0;
	/**
	 * Installed as DialogHelper's stopListener in onPreExecute.
	 */
	public final ActionClickListener dialogListener = new ActionClickListener(this, (byte) 5);

	public FileTransferTask(Activity activity, int operation, LinkedHashMap<String, MediaItem2> sourceItems, String itemName, String destination, ActionCallback2 callback) {
		this.activity = activity;
		this.operation = operation;
		// Copying the map keeps its insertion order and means the caller's later changes to its
		// own map do not alter what is processed.
		this.sourceItems = new LinkedHashMap<>(sourceItems);
		this.itemName = itemName;
		this.destinationPath = destination;
		this.callback = callback;
	}

	// Publishes progress on behalf of helpers outside this task
	public static void publishProgressFor(FileTransferTask task, Object[] values) {
		// publishProgress is protected, so this static entry lets other classes feed values such
		// as Long byte counts into onProgressUpdate.
		task.publishProgress(values);
	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
		if (!MediaUtils2.isActivityAlive(activity) || MediaUtils2.isMapEmpty(sourceItems)) {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute.
			cancel(true);
			return;
		}
		// Cleared so that a stop left over from an earlier run does not end this one at once.
		MediaUtils2.getInstance().released = false;
		DialogHelper.getInstance().stopListener = dialogListener;
		if (operation == MODE_MOVE_TO_TRASH) {
			// Get trash directory for move to trash operations
			destinationPath = MediaUtils2.getTrashDir(activity);
			// With no trash folder the flag is set and destinationPath stays empty, so
			// doInBackground returns before touching any file.
			if (TextUtils.isEmpty(destinationPath)) {
				// No trash
				MediaUtils2.getInstance().released = true;
			} else {
				CryptoUtils.getInstance().createNoMediaFile(destinationPath);
			}
		}
		int totalItems = sourceItems != null ? sourceItems.size() : 0;
		String itemsStr = String.valueOf(totalItems);
		// Show progress dialog
		if (totalItems == 1) {
			if (operation == MODE_COPY) {
				DialogHelper.getInstance().showProgressDialog(activity, activity.getString(R.string.copy_item, itemsStr, itemName));
			} else if (operation == MODE_MOVE) {
				DialogHelper.getInstance().showProgressDialog(activity, activity.getString(R.string.move_item, itemsStr, itemName));
			} else if (operation == MODE_MOVE_TO_TRASH) {
				DialogHelper.getInstance().showProgressDialog(activity, activity.getString(R.string.move_item, itemsStr, activity.getString(R.string.trash)));
			} else {
				DialogHelper.getInstance().showProgressDialog(activity, "");
			}
		} else {
			if (operation == MODE_COPY) {
				DialogHelper.getInstance().showProgressDialog(activity, activity.getString(R.string.copy_items, itemsStr, itemName));
			} else if (operation == MODE_MOVE) {
				DialogHelper.getInstance().showProgressDialog(activity, activity.getString(R.string.move_items, itemsStr, itemName));
			} else if (operation == MODE_MOVE_TO_TRASH) {
				DialogHelper.getInstance().showProgressDialog(activity, activity.getString(R.string.move_items, itemsStr, activity.getString(R.string.trash)));
			} else {
				DialogHelper.getInstance().showProgressDialog(activity, "");
			}
		}
		// The listener is handed to every transfer call in doInBackground.
		if (progressListener == null) {
			progressListener = new TypedHolder(this);
		}
	}

	@Override
	public final Void doInBackground(Void... params) {
		if (activity == null || sourceItems == null || sourceItems.isEmpty() || TextUtils.isEmpty(destinationPath)) {
			return null;
		}

		// Check that the destination is writable
		errorMessage = MediaUtils2.getWritablePath(activity, destinationPath);
		if (!TextUtils.isEmpty(errorMessage)) return null;

		// Expand the selection into a list of files
		ArrayList<MediaItem2> filesToProcess = MediaUtils2.expandSelection(sourceItems);
		if (filesToProcess.size() == 0) return null;

		// The expanded list, not the map, sets the counter and the toast totals.
		itemCount = filesToProcess.size();

		// Total size of all files
		totalBytes = MediaUtils2.getTotalSize(filesToProcess);

		// Source folders already checked
		Set<String> destChecked = new HashSet<>();
		// Only moves and trash moves check the source side, since those take files out of their
		// folders.
		for (MediaItem2 item : filesToProcess) {
			if (isCancelled() || MediaUtils2.getInstance().released) return null;
			// Check that the source folders are writable, except when copying
			if (operation != MODE_COPY) {
				String srcFolder = null;
				if (!TextUtils.isEmpty(item.path)) {
					// Check each canonical parent folder only once, so symbolic links
					// don't cause repeated checks
					try {
						File srcPath = new File(item.path);
						File srcFile = srcPath.getCanonicalFile();
						String p = srcFile.getParent();
						if (p != null) {
							// add returns false for a parent already seen, so srcFolder stays
							// null; for example, ten files in one folder give one check.
							if (destChecked.add(p))
								srcFolder = MediaUtils2.getWritablePath(activity, p);
						} else
							srcFolder = MediaUtils2.getWritablePath(activity, item.path);
					} catch (IOException ignored) {
						srcFolder =  MediaUtils2.getWritablePath(activity, item.path);
					}
				}
				// Overwritten on every pass, so a skipped duplicate folder leaves it null and the
				// loop goes on.
				errorMessage = srcFolder;
				if (!TextUtils.isEmpty(errorMessage)) return null;
			}
		}

		// Check available free space
		availableBytes = FileUtils.getAvailableSpace(destinationPath)- (10 * 1024 * 1024);

		// Check whether the destination or the first source is on that volume
		boolean isSDCopy = FileUtils.isInVolume(activity, new File(destinationPath));
		if ((!isSDCopy) && (!filesToProcess.isEmpty())) {
			File pathFile = new File(filesToProcess.get(0).path);
			isSDCopy = FileUtils.isInVolume(activity, pathFile);
		}

		// Setup scan list for efficient media scanning
		ArrayList<String> toBeScanned = null;
		// A scan list is kept only for multi-item copies and moves; otherwise null is passed to
		// each transfer and to scanFiles.
		if (itemCount > 1 && (operation == MODE_MOVE || operation == MODE_COPY)) {
			toBeScanned = new ArrayList<>(32);
		}

		// Process files
		try {
			int count = 0;
			for (MediaItem2 processItem : filesToProcess) {
				// The Integer drives the counter and the String the current name shown in
				// onProgressUpdate.
				publishProgress(++count);
				// Show the name of the current file
				publishProgress(new File(processItem.path).getName());
				if (isCancelled() || MediaUtils2.getInstance().released) return null;
				// Check if destination folder exists, if not create it.
				if (!(new File(destinationPath)).exists()) (new File(destinationPath)).mkdirs();

				// Check for move to trash operation
				if (operation == MODE_MOVE_TO_TRASH) {
					if (MediaUtils2.getInstance().moveFileToTrash(activity, processItem, destinationPath, progressListener)) {
						availableBytes -= processItem.size;
						processedItems.add(processItem); // Add to processed items
					}
				} else {
					// Check for sufficient space
					boolean isCopy = operation == MODE_COPY;
					// The budget is an estimate; for example, with 5 MiB left and an 8 MiB item,
					// real free space is read again and the loop stops only if the item still does
					// not fit.
					if ((isCopy || isSDCopy) && processItem.size > availableBytes) {
						// Doesn't seem to have the space, recheck
						availableBytes = FileUtils.getAvailableSpace(destinationPath) - (10 * 1024 * 1024);
						if (processItem.size > availableBytes) {
							sizeExceeded = true;
							break;
						}
					}
					// The negated copy flag tells transferOne to move rather than copy.
					if (MediaUtils2.getInstance().transferOne(activity, processItem, destinationPath,
							!isCopy, progressListener, toBeScanned)) {
						// Adjust size
						if (isCopy || isSDCopy) availableBytes -= processItem.size;
						// Add to processed items
						processedItems.add(processItem);
					}
				}
			}
		} finally {
			// Scan the toBeScanned list, if it exists.
			FileUtils.scanFiles(activity, toBeScanned);
		}
		return null;
	}

	@Override
	public final void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Update progress on UI thread
		Object param = values[0];
		if (param instanceof Long) {
			// Long values are increments; bytesDone adds them up and getPercent turns the sum and
			// totalBytes into the shown percentage.
			bytesDone += (Long) param;
			int percent = MediaUtils2.getPercent(bytesDone, totalBytes);
			DialogHelper.getInstance().setPercentText(percent + "%");
			DialogHelper.getInstance().updateProgress(percent);
		} else if (param instanceof Integer) {
			// Show the item counter
			int i = (Integer) param;
			DialogHelper.getInstance().setDetailText(i + "/" + itemCount);
		} else if (param instanceof String) {
			String fileName = (String) param;
			// For example, the name photo.jpg is shown as "photo.jpg" inside the copying or moving
			// text.
			fileName = ("\"" + fileName + "\"");
			Context context = activity;
			if (operation == MODE_COPY) {
				DialogHelper.getInstance().showMessage(context.getString(R.string.copying, fileName));
			} else if (operation == MODE_MOVE || operation == MODE_MOVE_TO_TRASH) {
				DialogHelper.getInstance().showMessage(context.getString(R.string.moving, fileName));
			} else {
				DialogHelper.getInstance().showMessage(context.getString(R.string.renameing));
			}
		}
	}

	@Override
	public final void onCancelled(Void result) {
		// Partial results are reported only while the activity is still alive.
		if (MediaUtils2.isActivityAlive(activity)) {
			DialogHelper.getInstance().dismiss2();
			// Report the items processed before cancelling
			if (!processedItems.isEmpty()) {
				MediaUtils2.invokeActionCallback(callback, processedItems);
			}
		}
	}

	@Override
	public final void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (!TextUtils.isEmpty(errorMessage)) {
			// Copy and move errors in a BaseActivity go through its result launcher; all other
			// cases use launchStorageVolumePicker directly.
			if (activity instanceof BaseActivity && (operation == MODE_COPY || operation == MODE_MOVE)) {
				BaseActivity mainActivity = (BaseActivity) activity;
				String error = errorMessage;
				if (MediaUtils2.isActivityAlive(mainActivity)) {
					// The activity helper receives the result
					DispatchingTask activityHelper = new DispatchingTask(this, mainActivity, error, (byte) 13);
					// Only register when no helper is pending
					if (mainActivity.activityHelper == null) {
						mainActivity.activityHelper = activityHelper;
						ActivityResultLauncher<Intent> launcher = mainActivity.resultLauncher;
						// If the picker could not be opened, unregister immediately
						if (!AppUtils.openStorageVolumePicker(mainActivity, error, launcher::launch)) {
							mainActivity.activityHelper = null;
						}
					}
				}
			} else {
				AppUtils.launchStorageVolumePicker(activity, errorMessage);
			}
		} else {
			String operationText;
			if (operation == MODE_COPY) {
				operationText = activity.getString(R.string.copied);
			} else if (operation == MODE_MOVE || operation == MODE_MOVE_TO_TRASH) {
				operationText = activity.getString(R.string.moved);
			} else {
				operationText = activity.getString(R.string.renamed);
			}
			// The toast compares successes with itemCount and includes sizeExceeded.
			MediaUtils2.showResultToast(activity, processedItems.size(), itemCount, operationText, sizeExceeded);
			DialogHelper.getInstance().dismiss2();

			// Perform callback
			MediaUtils2.invokeActionCallback(callback, processedItems);
		}
		// Close operation dialog
		DialogHelper.getInstance().dismiss2();
		// Additional cleanup
		totalBytes = 0L;
		bytesDone = 0L;
		availableBytes = 0L;
	}
}
