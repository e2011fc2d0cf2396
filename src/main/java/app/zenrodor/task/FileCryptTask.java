package app.zenrodor.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.zenrodor.R;
import app.zenrodor.encrypt.CryptoUtils;

import unnamed.ActionCallback2;
import unnamed.AlbumTypes;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.MediaItem2;
import unnamed.ProgressListener4;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

// ─── File crypto task ────────────────────────────────────────────────────────

/**
 * Task that processes the selected files in one of two modes, reporting
 * progress in the loading dialog.
 */
public final class FileCryptTask extends AsyncTask<Void, Object, Void> {

    /**
     * Selects the branch in every callback. 0 runs the encrypt path (moveToFolder, msgEncrypt*
     * texts). Any other value runs the decrypt path (restoreFromPrivacy, msgDecrypt* texts).
     * Both report the bytes done through publish.
     */
    public final int mode;

    public FileCryptTask(int mode) {
        this.mode = mode;
    }
    public Activity activity;
    /**
     * Selected items; each value must be a MediaItem2. Its size is the N in the "i/N" title and the
     * denominator in the summary.
     */
    public LinkedHashMap entryMap;
    public String path;

    /** Receives the processed items. */
    public ActionCallback2 callback;
    /** Receives the copy progress of each file. */
    public ProgressListener4 progressListener;
    /** Click listener of the loading dialog. */
    public DialogInterface.OnClickListener clickListener;

    public String errorMessage;
    /**
     * Must be assigned before execute(). doInBackground appends each item whose move succeeded,
     * and onPostExecute hands the list to callback.
     */
    public ArrayList<MediaItem2> items;
    /**
     * Bytes still writable at path minus a 10 MiB margin. Only successful items reduce it, so a
     * failed item leaves it unchanged.
     */
    public long spareSpace;
    /** Sum of all items' sizes; set in
     *  {@code doInBackground} before the per-file loop. */
    public long totalSize;
    /** Running accumulator of bytes copied so far across all files.
     *  Updated by progress-callback deltas, reset after each run. */
    public long doneBytes;
    /**
     * Set when an item is larger than spareSpace. The batch stops there, and showSummary appends
     * the storage-limit text.
     */
    public boolean hasShortage;

    /** Lets the progress callbacks report progress through this task. */
    public static void publish(FileCryptTask task, Object[] values) {
        // publishProgress is protected final in AsyncTask, so outside callbacks report through
        // this helper. A Long is a byte delta, an Integer a 1-based file index, a String a file
        // name.
        task.publishProgress(values);
    }

    /** Lets the progress callbacks report progress through this task. */
    public static void relayProgress(FileCryptTask task, Object[] values) {
        // Identical to publish().
        task.publishProgress(values);
    }

    @Override
    public final void onPreExecute() {
        switch (mode) {
            case 0:
            {
                final Activity activity = this.activity;
                super.onPreExecute();
                // Clears the shared stop flag. The loops treat true as a stop request, so a value
                // left from an earlier run would end this one at once.
                MediaFileOps.getInstance().enabled = false;
                // Set before the dialog is shown so its stop button reaches clickListener.
                DialogHelper.getInstance().stopListener = this.clickListener;
                
                // One text for at most one file, another for more. An empty map also takes the
                // single-file text, with "0".
                final String stringId = (entryMap.size() <= 1)
                    ? activity.getString(R.string.msgEncryptAsk1, String.valueOf(entryMap.size()))
                    : activity.getString(R.string.msgEncryptAskN, String.valueOf(entryMap.size()));
                DialogHelper.getInstance().showProgressDialog(activity, stringId);
                // The byte deltas of each file go to onProgressUpdate. It is created once and then
                // reused.
                if (this.progressListener == null) {
                    progressListener = bytes -> publish(this, new Object[]{bytes});
                }
                return;
            }
            default:
            {
                /* Prepare the progress dialog */
                // Mark as not cancelled
                final Activity activity = this.activity;
                super.onPreExecute();
                MediaFileOps.getInstance().enabled = false;
                DialogHelper.getInstance().stopListener = this.clickListener;
                // Use a tailored message depending of the number of files to convert
                final String stringId = (entryMap.size() <= 1)
                    ? activity.getString(R.string.msgDecryptAsk1, String.valueOf(entryMap.size()))
                    : activity.getString(R.string.msgDecryptAskN, String.valueOf(entryMap.size()));
                DialogHelper.getInstance().showProgressDialog(activity, stringId);
                // As in mode 0, the byte deltas go to onProgressUpdate.
                if (this.progressListener == null) {
                    progressListener = bytes -> relayProgress(this, new Object[]{bytes});
                }
                return;
            }
        }
    }

    /**
     * Copy files to the target directory.
     *
     * <p>Status messages and progress are reported through
     * {@link #publishProgress(Object...)}.
     */
    @Override
    public final Void doInBackground(Void... params) {
        switch (mode) {
            case 0:
            {
                final Activity activity = this.activity;
                // Abort the operation in case of error
                errorMessage = MediaFileOps.validatePath(activity, path);
                // An invalid destination ends the run before any file is touched. The non-empty
                // errorMessage makes onPostExecute show it and skip callback.
                if (!TextUtils.isEmpty(errorMessage)) {
                    return null;
                }
                // Get an iterator to the selected file list
                Iterator<MediaItem2> iterator = new ArrayList(entryMap.values())
                    .iterator();
                // Check the storage size
                MediaItem2 mediaItem;
                // First pass sums the sizes and validates every source path before anything moves,
                // so one bad path aborts with no file changed.
                while (iterator.hasNext()) {
                    mediaItem = iterator.next();
                    // Abort the operation if there is an cancel request
                    if (isCancelled() || MediaFileOps.getInstance().enabled) {
                        // A stop here leaves errorMessage empty, so onPostExecute takes the
                        // success branch with an empty items list.
                        return null;
                    }
                    // Determine the total size of files to convert
                    totalSize += mediaItem.size;
                    // Check if the file is not on the protected area
                    errorMessage = MediaFileOps.validatePath(activity, mediaItem.path);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        return null;
                    }
                }
                // Determine the spare space of the destination, keeping a 10 MiB margin
                spareSpace = unnamed.FileUtils.getAvailableSpace(path) - 10485760L;
                // Example of the margin above: 524288000 bytes free gives 513802240 spare. Under
                // 10 MiB free makes it negative, so the first item already counts as a shortage.
                int fileIndex = 0;
                // Encrypt all selected files
                for (MediaItem2 current : new ArrayList<MediaItem2>(entryMap.values())) {
                    // Abort the operation if there is a cancel request
                    if (isCancelled() || MediaFileOps.getInstance().enabled) {
                        break;
                    }
                    // Report the index of the file being converted
                    publishProgress(fileIndex + 1);
                    // Report the file that is being converted
                    publishProgress((new File(current.path)).getName());
                    // Stop if there is not enough space at the dest
                    if (current.size > spareSpace) {
                        // Each item is checked against what is left. Earlier items that fit are
                        // kept, and every later item is skipped, even a smaller one.
                        hasShortage = true;
                        break;
                    }
                    // Move the file to the selected folder
                    boolean success = MediaFileOps.moveToFolder(
                        MediaFileOps.getInstance(), activity, current, path, this.progressListener);
                    // Only a successful move consumes space and enters items. A failed one is
                    // skipped and shows up in the summary as "done/selected".
                    if (success) {
                        // Compute the remaining space
                        spareSpace -= current.size;
                        // Add the item to the processed list
                        items.add(current);
                    }
                    // Counts failed items too, so the title index follows the position in the
                    // selection.
                    fileIndex++;
                }
                return null;
            }
            default:
            {
                final Activity activity = this.activity;
                // Abort the operation in case of error
                errorMessage = MediaFileOps.validatePath(activity, path);
                if (!TextUtils.isEmpty(errorMessage)) {
                    return null;
                }
                // Get an iterator to the selected file list
                Iterator<MediaItem2> iterator = new ArrayList(entryMap.values())
                    .iterator();
                // Check the storage size
                MediaItem2 mediaItem;
                while (iterator.hasNext()) {
                    mediaItem = iterator.next();
                    // Abort the operation if there is an cancel request
                    if (isCancelled() || MediaFileOps.getInstance().enabled) {
                        return null;
                    }
                    // Determine the total size of files to convert
                    totalSize += mediaItem.size;
                    // Check if the file is not on the protected area
                    errorMessage = MediaFileOps.validatePath(activity, mediaItem.path);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        return null;
                    }
                }
                // Determine the spare space of the destination, keeping a 10 MiB margin
                spareSpace = unnamed.FileUtils.getAvailableSpace(path) - 10485760L;
                // Incremented before publishing, so the first title reads "1/N", as in mode 0.
                int count = 0;
                // Convert all selected files
                ArrayList<MediaItem2> mediaItems = new ArrayList<MediaItem2>(entryMap.values());
                for (MediaItem2 mediaItem2 : mediaItems) {
                    // Abort the operation if there is a cancel request
                    if (isCancelled() || MediaFileOps.getInstance().enabled) {
                        break;
                    }
                    count++;
                    // Report the index of the file being converted
                    publishProgress(count);
                    // Report the file that is being converted
                    publishProgress((new File(mediaItem2.path)).getName());
                    // Stop if there is not enough space at the dest
                    if (mediaItem2.size > spareSpace) {
                        hasShortage = true;
                        break;
                    }
                    // Decrypt and move the file to the selected folder
                    boolean result = MediaFileOps.restoreFromPrivacy(
                        MediaFileOps.getInstance(), activity, mediaItem2, path, this.progressListener);
                    if (result) {
                        spareSpace = spareSpace - mediaItem2.size;
                        items.add(mediaItem2);
                    }
                }
                return null;
            }
        }
    }

    @Override
    public final void onProgressUpdate(Object... args) {
        switch (mode) {
            case 0:
            {
                final Activity activity = this.activity;
                super.onProgressUpdate(args);
                Object arg = args[0];
                if (arg instanceof Long) {
                    // Compute the percentage
                    doneBytes += ((Long) arg).longValue();
                    // Example: doneBytes 30 MiB of totalSize 120 MiB gives 0.25 and "25%". With
                    // totalSize 0 and nothing done, 0/0f is NaN and Math.round gives 0.
                    final float percent = doneBytes / (float) totalSize;
                    final int percentInt = Math.round(100.0f * percent);

                    // Update the progress bar and the message
                    DialogHelper.getInstance().setPercentText(percentInt + "%");
                    DialogHelper.getInstance().updateProgress(Math.round(percentInt));
                } else if (arg instanceof Integer) {
                    // Shows the 1-based index over the number of selected items.
                    DialogHelper.getInstance().setDetailText(((Integer) arg).intValue() + "/" + entryMap.size());
                } else if (arg instanceof String) {
                    // Wraps the name in double quotes before formatting it into the status text.
                    final Object[] objArr = {AlbumTypes.concat("\"", (String) arg, "\"")};
                    DialogHelper.getInstance().showMessage(activity.getString(R.string.msgProcessingFile, objArr));
                }
                return;
            }
            default:
            {
                final Activity activity = this.activity;
                super.onProgressUpdate(args);
                Object arg = args[0];
                if (arg instanceof Long) {
                    // Compute the percentage
                    doneBytes += ((Long) arg).longValue();
                    final float percent = doneBytes / (float) totalSize;
                    final int percentInt = Math.round(100.0f * percent);

                    // Update the progress bar and the message
                    DialogHelper.getInstance().setPercentText(percentInt + "%");
                    DialogHelper.getInstance().updateProgress(Math.round(percentInt));
                } else if (arg instanceof Integer) {
                    DialogHelper.getInstance().setDetailText(((Integer) arg).intValue() + "/" + entryMap.size());
                } else if (arg instanceof String) {
                    final Object[] objArr = {AlbumTypes.concat("\"", (String) arg, "\"")};
                    DialogHelper.getInstance().showMessage(activity.getString(R.string.msgDecryptingFile, objArr));
                }
                return;
            }
        }
    }

    @Override
    public final void onPostExecute(Void res) {
        switch (mode) {
            case 0:
            {
                super.onPostExecute(res);
                // Display the error message if the operation failed
                if (!TextUtils.isEmpty(errorMessage)) {
                    // On error, callback and the stop flag are left untouched. The dialog is still
                    // dismissed and the counters cleared.
                    AppUtils.launchStorageVolumePicker(activity, errorMessage);
                } else {
                    // Reset the crypto stop flag
                    CryptoUtils.getInstance().cancelled = false;
                    // Mode 0 clears CryptoUtils.cancelled before delivering items. The other mode
                    // shows the summary first.
                    callback.onItemsChanged(items);
                    showSummary();
                }
                // Hide the dialog
                DialogHelper.getInstance().dismiss2();
                // Release allocated resources
                totalSize = 0;
                doneBytes = 0;
                return;
            }
            default:
            {
                super.onPostExecute(res);
                // Display the error message if the operation failed
                if (!TextUtils.isEmpty(errorMessage)) {
                    AppUtils.launchStorageVolumePicker(activity, errorMessage);
                } else {
                    showSummary();
                    // Reset the crypto stop flag
                    CryptoUtils.getInstance().cancelled = false;
                    callback.onItemsChanged(items);
                }
                // Hide the dialog
                DialogHelper.getInstance().dismiss2();
                // Release allocated resources
                totalSize = 0;
                doneBytes = 0;
                return;
            }
        }
    }

    public final void showSummary() {
        switch (mode) {
            case 0:
            {
                final Activity activity = this.activity;
                // One item gets the single-file text. Several give "done/selected" when some were
                // skipped (e.g. "3/5"), else just the count. None gives an empty text, so only a
                // shortage produces a toast.
                String resultMessage = (items.size() == 1)
                    ? activity.getString(R.string.msgFileDone, new Object[]{activity.getString(R.string.msgFile)})
                    : (items.size() > 1) ? activity.getString(R.string.msgFileDoneN, new Object[]{items.size() < entryMap.size() ? items.size() + "/" + entryMap.size() : String.valueOf(items.size()), activity.getString(R.string.msgFile)}) : "";
                if (hasShortage) {
                    if (TextUtils.isEmpty(resultMessage)) {
                        resultMessage = activity.getString(R.string.msgStorageLimitExceeded, new Object[]{activity.getString(R.string.msgSpace)});
                    } else {
                        resultMessage = new StringBuilder(resultMessage).append(". ")
                            .append(activity.getString(R.string.msgStorageLimitExceeded, activity.getString(R.string.msgSpace)))
                            .toString();
                    }
                }
                if (!TextUtils.isEmpty(resultMessage)) {
                    // Toast duration 1 (long) when space ran out, 0 otherwise.
                    DialogHelper.showToastAt(hasShortage ? 1 : 0, activity, resultMessage);
                }
                return;
            }
            default:
            {
                final Activity activity = this.activity;
                String resultMessage = (items.size() == 1)
                    ? activity.getString(R.string.msgFileDone, new Object[]{activity.getString(R.string.msgFile)})
                    : (items.size() > 1) ? activity.getString(R.string.msgFileDoneN, new Object[]{items.size() < entryMap.size() ? items.size() + "/" + entryMap.size() : String.valueOf(items.size()), activity.getString(R.string.msgFile)}) : "";
                if (hasShortage) {
                    if (TextUtils.isEmpty(resultMessage)) {
                        resultMessage = activity.getString(R.string.msgStorageLimitExceeded, new Object[]{activity.getString(R.string.msgSpace)});
                    } else {
                        resultMessage = new StringBuilder(resultMessage).append(". ")
                            .append(activity.getString(R.string.msgStorageLimitExceeded, activity.getString(R.string.msgSpace)))
                            .toString();
                    }
                }
                if (!TextUtils.isEmpty(resultMessage)) {
                    DialogHelper.showToastAt(hasShortage ? 1 : 0, activity, resultMessage);
                }
                return;
            }
        }
    }
}
