package app.zenrodor.task;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import callback.ResultCallback;

import helper.ExceptionHelper;

import app.zenrodor.callback.LockableActivity;

import app.gallery.media.MediaDatabase;

import app.model.BaseItem;
import app.model.MediaItem;

import permissions.StoragePermissions;

import app.zenrodor.player.PlayerDialogs;

import progress.ProgressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

// ─── Restore from privacy task ───────────────────────────────────────────────

/**
 * Task to restore file(s) from the protected area.
 */
public final class RestoreFilesTask extends AsyncTask<Void, Object, Void> {
    public final Activity activity;
    public final LinkedHashMap entries;
    /**
     * The ResultCallback passed to the constructor must also be a LockableActivity, because it is
     * cast there. onPostExecute casts it back to ResultCallback to deliver movedItems.
     */
    public final LockableActivity callback;
    public final ActionClickListener dialogListener;

    /** Tracks restored items for the result callback. */
    public final ArrayList<MediaItem> movedItems;
    public String errorMessage;
    public long totalBytes;
    public long doneBytes;
    /** Number of selected files. */
    public int processedCount;
    /**
     * Progress callback for the main file moves. onPreExecute creates it if it is not set.
     */
    public ProgressCallback callback2;

    public RestoreFilesTask(BaseActivity activity, LinkedHashMap entries,
                            ResultCallback resultCallback) {
        this.movedItems = new ArrayList<>();
        this.totalBytes = 0;
        this.doneBytes = 0;
        this.processedCount = 0;
        // Bound to this task so dialog clicks act on this instance.
        this.dialogListener = new ActionClickListener(7, this);
        this.activity = activity;
        this.entries = entries;
        this.callback = (LockableActivity) resultCallback;
    }

    /** Lets the progress callback report progress through this task. */
    public static void publish(RestoreFilesTask task, Object[] values) {
        task.publishProgress(values);
    }

    @Override
    public final void onPreExecute() {
        // Mark as not cancelled
        super.onPreExecute();
        MediaFileOps.getInstance().enabled = false;

        PlayerDialogs.getInstance().listener = dialogListener;

        int size = entries.size();
        Activity activity = this.activity;
        if (size == 1) {
            String stringId = activity.getString(R.string.msgRestoreN, String.valueOf(entries.size()));
            PlayerDialogs.getInstance().showLoadingDialog(activity, stringId);
        } else {
            String stringId = activity.getString(R.string.msgRestoreN, String.valueOf(entries.size()));
            PlayerDialogs.getInstance().showLoadingDialog(activity, stringId);
        }
        if (callback2 == null) {
            callback2 = new ProgressCallback(9, this);
        }
    }

    /**
     * Copy the given files back to their original folders.
     *
     * <p>Status messages and progress are reported through
     * {@link #publishProgress(Object...)}.
     */
    @Override
    public final Void doInBackground(Void... params) {
        // Every selected value must be a MediaItem, or the cast below throws. An empty selection
        // does nothing and ends without a toast.
        ArrayList<BaseItem> selectedItems = new ArrayList<BaseItem>(entries.values());
        ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
        // Check selected media files
        if (selectedItems.size() != 0) {
            // Bulk of items to restore
            for (BaseItem mediaItem2 : selectedItems) {
                // Counted before the stop check. It serves as N in the "i/N" title.
                ++processedCount;
                mediaItems.add((MediaItem) mediaItem2);
                // Abort the operation if there is an cancel request
                if (isCancelled() || MediaFileOps.getInstance().enabled) {
                    return null;
                }
                totalBytes += new File(((MediaItem) mediaItem2).title).length();
            }
            int fileIndex = 0;
            // Restore step by step
            for (MediaItem mediaItem2 : mediaItems) {
                // Get the original folder
                final String folder = new File(mediaItem2.thumbnailPath).getParent();
                // Check if the file is not on the protected area
                Activity activity = this.activity;
                // The original folder is the parent of thumbnailPath, so that path must contain a
                // directory. An error here stops the run after earlier files were already
                // restored, and only the error is shown.
                errorMessage = MediaFileOps.validatePath(activity, folder);
                if (!TextUtils.isEmpty(errorMessage)) {
                    return null;
                }
                // Query the available space of the folder
                StorageHelper.getAvailableSpace(folder);
                if (!StorageHelper.hasStorageRoot(activity, new File(folder))) {
                    // Fall back to the location of the first file
                    StorageHelper.hasStorageRoot(activity, new File(mediaItems.get(0).title));
                }
                // Report the index of the file being moved
                publishProgress(++fileIndex);
                // Report the file that is being moved
                publishProgress((new File(mediaItem2.title)).getName());
                // Abort the operation if there is an cancel request
                if (isCancelled() || MediaFileOps.getInstance().enabled) {
                    return null;
                }
                // Ensure the folder exists
                if (!new File(folder).exists()) {
                    new File(folder).mkdirs();
                }
                // Move the current file back to its original folder
                final File srcFile = new File(mediaItem2.title);
                // A null Uri means the move failed: the file is neither scanned nor added to
                // movedItems.
                Uri moved = MediaFileOps.copyAndRemove(activity, srcFile, folder, callback2);
                // Update the media library
                if (moved != null) {
                    StorageHelper.notifyMediaScanner(activity, moved);
                    movedItems.add(mediaItem2);
                }
                // For mediaType 2 the matching subtitle file is moved too. It gets no progress
                // callback, so its bytes do not count toward doneBytes.
                if (mediaItem2.mediaType == 2) {
                    MediaFileOps.copyAndRemove(activity,
                        StorageHelper.findSubtitleFile(srcFile.getAbsolutePath()), folder, null);
                }
                if (moved != null) {
                    // Remove the file from the trash bin database
                    MediaDatabase.instance.deleteFromTrash(mediaItem2.key);
                }
            }
        }
        return null;
    }

    @Override
    public final void onProgressUpdate(Object... args) {
        super.onProgressUpdate(args);
        Object arg = args[0];
        if (arg instanceof Long) {
            // Compute the percentage
            doneBytes += ((Long) arg).longValue();
            // totalBytes sums the file sizes of the selection. Example: 50 of 200 gives "25%".
            final float percent = doneBytes / (float) totalBytes;
            final int percentInt = Math.round(100.0f * percent);

            // Update the progress bar and the message
            PlayerDialogs.getInstance().setMessageText(percentInt + "%");
            PlayerDialogs.getInstance().setProgress(Math.round(percentInt));
        } else if (arg instanceof Integer) {
            // N is processedCount, the number of selected items counted so far.
            PlayerDialogs.getInstance().setTitleText(((Integer) arg).intValue() + "/" + processedCount);
        } else if (arg instanceof String) {
            // Show the file being processed
            final Object[] objArr = {ExceptionHelper.join("\"", (String) arg, "\"")};
            PlayerDialogs.getInstance().showStatus(activity.getString(R.string.msgRestoringFile, objArr));
        }
    }

    @Override
    public final void onPostExecute(Void res) {
        // Display the error message if the operation failed
        super.onPostExecute(res);
        if (!TextUtils.isEmpty(errorMessage)) {
            StoragePermissions.showError(activity, errorMessage);
        } else {
            // Show the move summary
            showSummary();
            // Notify the activity
            ((ResultCallback) callback).onResult(movedItems);
        }
        // Hide the dialog
        PlayerDialogs.getInstance().dismissDialog();
        // Release allocated resources
        totalBytes = 0;
        doneBytes = 0;
    }

    public final void showSummary() {
        // Display the move summary
        Activity activity = this.activity;
        String fileLabel = activity.getString(R.string.msgRestoredFile);
        String summary = "";
        if (movedItems.size() == 1) {
            summary = activity.getString(R.string.msgFileDone, fileLabel);
        } else if (movedItems.size() > 1) {
            // The denominator is the selection size: 2 of 3 restored shows "2/3", and all restored
            // shows just the count.
            String countDisplay = this.movedItems.size() < entries.size()
                ? movedItems.size() + "/" + entries.size()
                : String.valueOf(movedItems.size());
            summary = activity.getString(R.string.msgFileDoneN, countDisplay, fileLabel);
        }
        if (!TextUtils.isEmpty(summary)) {
            PlayerDialogs.getInstance().getClass();
            // Always toast kind 0, since this task has no space check.
            PlayerDialogs.showToast(0, activity, summary);
        }
        PlayerDialogs.getInstance().dismissDialog();
    }
}
