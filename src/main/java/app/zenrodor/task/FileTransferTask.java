package app.zenrodor.task;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import app.zenrodor.activity.RecyclerViewActivity;
import app.zenrodor.encrypt.CryptoUtils;
import app.gallery.media.MediaDatabase;
import app.gallery.media.MediaStoreQuery;
import app.zenrodor.player.PlayerDialogs;
import listener.AdapterCallback;
import app.model.BaseItem;
import app.model.MediaItem;
import app.model.Playlist;
import permission.StoragePermissions;
import progress.ProgressCallback;
import text.StringUtils;
import textutil.ExceptionHelper;

import com.google.android.gms.internal.measurement.z1_2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Background worker that copies (mode 1) or moves (modes 2 and 4) the selected
 * items into a target folder. Mode 4 moves into the app's external files folder
 * and records each moved item in the media database.
 *
 * <p>Progress is shown in a dialog; on completion a summary toast is shown and
 * the {@link #host} is given the items that were actually transferred.</p>
 */
public final class FileTransferTask extends AsyncTask<Void, Object, Void> {
    public Activity activity;
    public String targetDir; // absolute path of the destination folder
    public LinkedHashMap<String, BaseItem> entries;
    public String errorMessage; // Error message to display
    public RecyclerViewActivity host; // activity whose file table is refreshed after the operation
    /**
     * Sum of durationMillis over every flattened file. The value is treated as a size in bytes,
     * compared with availableSpace and matched by the bytes reported through progress.
     */
    public long totalBytes; // total bytes of all selected items, used for the percentage indicator
    public long doneBytes; // bytes already transferred
    public ProgressCallback progressListener; // per-file progress callback
    public ArrayList<MediaItem> copiedItems; // files actually copied/moved, passed back to keep the file table in sync
    public int itemCount; // item count shown in the progress dialog
    public ActionClickListener confirmListener; // button listener for the progress dialog
    public int mode; // 1 copy, 2 move, 4 move into the app's external files folder
    public boolean outOfSpace; // true when the destination ran out of free space mid-transfer
    /**
     * Free bytes on the target minus a 10 MiB (10485760) reserve; 500 MiB free leaves 490 MiB
     * usable.
     */
    public long availableSpace; // bytes still available on the target volume, polled before each copy
    private int fileCount; // number of files after playlists are expanded

    // Lets progress callbacks publish progress for this task.
    public static void reportProgress(FileTransferTask task, Object[] values) {
        // publishProgress is protected in AsyncTask, so progress callbacks outside this class go
        // through this helper.
        task.publishProgress(values);
    }

    // Show a result-summary toast (copied/total items, plus an out-of-space warning
    // when free space was exhausted), then dismiss the progress dialog.
    public final void showResult() {
        // Called from onPostExecute and from the stop button alike; it reports whatever
        // copiedItems holds at that moment.
        final LinkedHashMap<String, BaseItem> dataItems = entries;
        final ArrayList<MediaItem> resultList = copiedItems;
        final Activity context = activity;
        // Pick the action word matching the operation mode
        String copyString = mode == 1 ? context.getString(2131951710) :
                mode == 2 || mode == 4 ? context.getString(2131951973) :
                        context.getString(2131952145);
        // Stays empty when nothing was transferred. Partial runs read "3/5" for 3 of 5 files;
        // complete runs read just "5".
        String msg = "";
        // Single-item result message
        if (resultList.size() == 1)
            msg = context.getString(2131952217, copyString);
            // Multi-item result message; if only some items were done, show X/Total
        else if (resultList.size() > 1)
            msg = context.getString(2131952216, resultList.size() < fileCount
                    ? resultList.size() + "/" + fileCount : String.valueOf(resultList.size()), copyString);

        // The out-of-space warning is appended after ". ", or stands alone when no item was
        // transferred. In that case the toast is the long one.
        if (outOfSpace) { // i.e., the transfer could not complete because the target drive is full
            msg = TextUtils.isEmpty(msg) ? context.getString(2131951954, context.getString(2131951850)) :
                    StringUtils.join(msg, ". ").append(context.getString(2131951954, context.getString(2131951850))).toString();
        }
        if (!TextUtils.isEmpty(msg))
            PlayerDialogs.getInstance().showToast(outOfSpace ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, context, msg);
        // The dialog is dismissed even when no toast was shown.
        PlayerDialogs.getInstance().dismissDialog();
    }

    @Override
    public final void onPreExecute() {
        int items = itemCount;
        final Activity context = activity;
        super.onPreExecute();
        // Clear the stop flag before starting
        MediaFileOps.getInstance().enabled = false;
        // Points the dialog's button at this task's listener.
        PlayerDialogs.getInstance().listener = confirmListener;

        if (mode == 4) {
            // Mode 4 moves into the app's external files folder
            targetDir = context.getExternalFilesDir(StorageHelper.dataDirectory).getAbsolutePath();
            CryptoUtils.getInstance().createNoMediaFile(targetDir);
        }

        // The dialog text depends on itemCount being 1 and on the mode; any other mode gets an
        // empty message.
        if (items == 1) {
            if (mode == 1) {
                PlayerDialogs.getInstance().showLoadingDialog(context, context.getString(2131951712, String.valueOf(items), null));
            } else if (mode == 2) {
                PlayerDialogs.getInstance().showLoadingDialog(context, context.getString(2131951964, String.valueOf(items), null));
            } else if (mode == 4) {
                PlayerDialogs.getInstance().showLoadingDialog(context, context.getString(2131951964, String.valueOf(items), context.getString(2131952221)));
            } else {
                PlayerDialogs.getInstance().showLoadingDialog(context, "");
            }
        } else {
            if (mode == 1) {
                PlayerDialogs.getInstance().showLoadingDialog(context, context.getString(2131951713, String.valueOf(items), null));
            } else if (mode == 2) {
                PlayerDialogs.getInstance().showLoadingDialog(context, context.getString(2131951965, String.valueOf(items), null));
            } else if (mode == 4) {
                PlayerDialogs.getInstance().showLoadingDialog(context, context.getString(2131951965, String.valueOf(items), context.getString(2131952221)));
            } else {
                PlayerDialogs.getInstance().showLoadingDialog(context, "");
            }
        }
        // Created only when missing, so a callback set by the caller is kept.
        if (progressListener == null) {
            progressListener = new ProgressCallback(8, this);
        }
    }

    @Override
    public final Void doInBackground(Void... voids) {
        ArrayList<MediaItem> copiedItems = this.copiedItems;
        int fileOperation = mode;
        Activity activity = this.activity;

        // Ensure valid target path
        if (TextUtils.isEmpty(errorMessage = MediaFileOps.validatePath(activity, targetDir))) {
            // An empty errorMessage means the target passed validation. Otherwise nothing runs and
            // onPostExecute shows the message.
            ArrayList<BaseItem> prepareList = new ArrayList<BaseItem>(entries.values());
            // Flatten tree into files list
            ArrayList<MediaItem> fileList = new ArrayList<>();
            if (prepareList.size() != 0) {
                for (BaseItem item : prepareList) {
                    if (item instanceof Playlist) {
                        // Playlists of type 1 are loaded by key; others by their title. A null
                        // list adds nothing.
                        final ArrayList<MediaItem> playlistItems = item.type == 1 ? MediaStoreQuery.instance.loadItems(item.key) : z1_2.e(((Playlist) item).title);
                        if (playlistItems != null) {
                            fileList.addAll(playlistItems); // Add to copy list
                            for (MediaItem mediaItem : playlistItems) {
                                // Stop and cancel are checked for every file during this sizing
                                // pass, before any copy starts.
                                if (isCancelled() || MediaFileOps.getInstance().enabled)
                                    return null;
                                // For a move each source is validated too. The first failure
                                // stores its message and ends the task before anything is
                                // transferred.
                                totalBytes += mediaItem.durationMillis;
                                // Validate the source location unless copying
                                if (fileOperation != 1 && !TextUtils.isEmpty(errorMessage = MediaFileOps.validatePath(activity, mediaItem.title)))
                                    return null;
                            }
                        }
                    } else {
                        MediaItem mediaItem = (MediaItem) item;
                        fileList.add(mediaItem);
                        if (isCancelled() || MediaFileOps.getInstance().enabled)
                            return null;
                        totalBytes += mediaItem.durationMillis;
                        // Validate the single item's storage location unless copying
                        if (fileOperation != 1 && !TextUtils.isEmpty(errorMessage = MediaFileOps.validatePath(activity, mediaItem.title)))
                            return null;
                    }
                }

                fileCount = fileList.size();
                if (fileList.size() != 0) {
                    availableSpace = StorageHelper.getAvailableSpace(targetDir) - 10485760L;
                    // The storage root test is made once, from the target and the first file only.
                    // fileList is known to be non-empty here.
                    File file = new File(targetDir);
                    File sourceFile = new File(fileList.get(0).title);
                    int index = 0;
                    // Free space only matters for a move when either side is on the storage root
                    boolean isExternal = StorageHelper.hasStorageRoot(activity, file) || StorageHelper.hasStorageRoot(activity, sourceFile);

                    for (MediaItem mediaItem : fileList) {
                        // The index is raised first, so the first file shows as "1" in the title.
                        // The Integer payload sets the title and the String payload sets the
                        // status line.
                        publishProgress(new Object[]{Integer.valueOf(++index)});
                        publishProgress(new Object[]{new File(mediaItem.title).getName()});
                        if (isCancelled() || MediaFileOps.getInstance().enabled)
                            return null;
                        // Recreates the target folder if it vanished during the run.
                        if (!new File(targetDir).exists())
                            new File(targetDir).mkdirs();
                        File mediaFile = new File(mediaItem.title);

                        if (fileOperation == 1) { // copy
                            // A copy always needs space. The first file larger than what remains
                            // ends the run; files already copied stay and are reported.
                            if (mediaItem.durationMillis > availableSpace) {
                                outOfSpace = true;
                                return null;
                            }
                            if (mediaItem.type == 2) {
                                // Companion files follow only after the main file copied. They get
                                // no progress callback and are not taken off availableSpace.
                                if (MediaFileOps.getInstance().copyFileToDir(activity, mediaFile, targetDir, progressListener) != null) {
                                    if (mediaItem.mediaType == 2) {
                                        MediaFileOps.getInstance().copyFileToDir(activity, StorageHelper.findVideoSidecarFile(mediaFile.getAbsolutePath()), targetDir, null);
                                        MediaFileOps.getInstance().copyFileToDir(activity, StorageHelper.findVideoExtraFile(mediaFile.getAbsolutePath()), targetDir, null);
                                    }
                                    MediaFileOps.getInstance().copyFileToDir(activity, StorageHelper.findSidecarFile(mediaFile.getAbsolutePath()), targetDir, null);
                                    availableSpace -= mediaItem.durationMillis;
                                    copiedItems.add(mediaItem);
                                }
                            } else {
                                final Uri uri = MediaFileOps.getInstance().copyFileToDir(activity, mediaFile, targetDir, progressListener);
                                if (uri != null) {
                                    StorageHelper.notifyMediaScanner(activity, uri); // notify on success
                                    availableSpace -= mediaItem.durationMillis;
                                    copiedItems.add(mediaItem);
                                }
                            }
                            // The subtitle file is copied whether or not the main copy returned a
                            // uri.
                            if (mediaItem.mediaType == 2) { // copy the companion file
                                File subtitleFile = StorageHelper.findSubtitleFile(mediaFile.getAbsolutePath());
                                MediaFileOps.getInstance().copyFileToDir(activity, subtitleFile, targetDir, null);
                            }
                        } else { // move
                            // A move checks and spends availableSpace only when either side is on
                            // the storage root.
                            if (isExternal && mediaItem.durationMillis > availableSpace) {
                                outOfSpace = true;
                                return null;
                            }
                            if (mediaItem.type == 2) {
                                if (MediaFileOps.getInstance().copyAndRemove(activity, mediaFile, targetDir, progressListener) != null) {
                                    if (mediaItem.mediaType == 2) {
                                        MediaFileOps.getInstance().copyAndRemove(activity, StorageHelper.findVideoSidecarFile(mediaFile.getAbsolutePath()), targetDir, null);
                                        MediaFileOps.getInstance().copyAndRemove(activity, StorageHelper.findVideoExtraFile(mediaFile.getAbsolutePath()), targetDir, null);
                                    }
                                    MediaFileOps.getInstance().copyAndRemove(activity, StorageHelper.findSidecarFile(mediaFile.getAbsolutePath()), targetDir, null);
                                    if (isExternal)
                                        availableSpace -= mediaItem.durationMillis;
                                    copiedItems.add(mediaItem);
                                }
                            } else {
                                final Uri uri = MediaFileOps.getInstance().copyAndRemove(activity, mediaFile, targetDir, progressListener);
                                if (uri != null) {
                                    // In mode 4 the trash record, with the new path, is written
                                    // before the source media entry is deleted.
                                    if (fileOperation == 4)
                                        MediaDatabase.instance.insertTrash(mediaItem, uri.getPath());
                                    MediaFileOps.getInstance().deleteMediaFile(activity, mediaItem);
                                    // Notify media scanner of changes
                                    StorageHelper.notifyMediaScanner(activity, uri);
                                    if (isExternal)
                                        availableSpace -= mediaItem.durationMillis;
                                    copiedItems.add(mediaItem);
                                }
                            }
                            // Like the copy branch, this runs whatever the main move returned.
                            if (mediaItem.mediaType == 2) { // move the companion file
                                File subtitleFile = StorageHelper.findSubtitleFile(mediaFile.getAbsolutePath());
                                MediaFileOps.getInstance().copyAndRemove(activity, subtitleFile, targetDir, null);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void input) {
        super.onPostExecute(input);

        // An error replaces the summary. An out-of-space stop leaves errorMessage empty, so it
        // gets the summary with the warning, and host gets the partial list.
        if (!TextUtils.isEmpty(errorMessage))
            StoragePermissions.showError(activity, errorMessage);
        else {
            showResult();
            ((AdapterCallback) host).onItemsChanged(copiedItems);
        }
        PlayerDialogs.getInstance().dismissDialog();

        // Reset the byte counters
        totalBytes = 0;
        doneBytes = 0;
        availableSpace = 0;
    }

    @Override
    public final void onProgressUpdate(Object... progress) {
        final Context context = activity;
        super.onProgressUpdate(progress);

        // A Long is the bytes done since the last report; 30 MiB of 120 MiB gives 25%. With
        // totalBytes and doneBytes both 0, 0f/0f is NaN and Math.round gives 0.
        if (progress[0] instanceof Long) {
            doneBytes += ((Long) progress[0]).longValue();
            int percent = Math.round((float) doneBytes / (float) totalBytes * 100);
            PlayerDialogs.getInstance().setMessageText(percent + "%");
            PlayerDialogs.getInstance().setProgress(Math.round(percent));
        } else if (progress[0] instanceof Integer) {
            // An Integer is the 1-based file index, shown against itemCount.
            PlayerDialogs.getInstance().setTitleText(((Integer) progress[0]).intValue() + "/" + itemCount);
        } else if (progress[0] instanceof String) {
            // A String is the current file name, shown in quotes.
            String itemName = ExceptionHelper.quote("\"", (String) progress[0], "\"");
            if (mode == 1)
                PlayerDialogs.getInstance().showStatus(context.getString(2131951716, itemName));
            else if (mode == 4 | mode == 2)
                PlayerDialogs.getInstance().showStatus(context.getString(2131951974, itemName));
            else
                PlayerDialogs.getInstance().showStatus(context.getString(2131952146));
        }
    }
}
