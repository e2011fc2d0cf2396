package app.zenrodor.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.zenrodor.R;
import app.zenrodor.activity.RecyclerViewActivity;
import app.zenrodor.encrypt.CryptoUtils;

import callback.AdapterCallback;

import com.google.android.gms.internal.measurement.z1_2;

import helper.ExceptionHelper;

import app.gallery.media.MediaStoreQuery;

import app.model.BaseItem;
import app.model.MediaItem;
import app.model.Playlist;

import permissions.StoragePermissions;

import app.zenrodor.player.PlayerDialogs;

import prefs.Prefs;

import text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

// ─── Decrypt task ────────────────────────────────────────────────────────────

/**
 * Task to decrypt the selected files and playlists.
 */
public final class MediaDecryptTask extends AsyncTask<Void, Object, Void> {
    public Activity activity;
    public ActionClickListener dialogListener;
    /**
     * Selected items; each value is a MediaItem or a Playlist. A Playlist of type 2 is loaded
     * through z1_2.e, any other through MediaStoreQuery by key.
     */
    public LinkedHashMap entries;
    public RecyclerViewActivity listActivity;
    /**
     * Progress callback handed to every move. onPreExecute creates it if it is not set.
     */
    public Prefs progressCallback;

    public String errorMessage;
    /** All processed items (files + playlists). */
    public ArrayList<BaseItem> resultItems;
    /**
     * Recomputed for each selected item against that item's own destination, then reduced by each
     * file moved there.
     */
    public long spareSpace;
    /** Sum of all selected files' durationMillis, playlist members included
     *  (computed before per-file work begins). */
    public long totalSize;
    /** Running accumulator of bytes moved across the whole batch. */
    public long doneBytes;
    /** Count of files actually moved (excludes items that failed). */
    public int processedCount;
    /** Total number of files to process, playlist members included. */
    public int totalCount;
    public boolean hasShortage;

    /** Lets the progress callback report progress through this task. */
    public static void publish(MediaDecryptTask task, Object[] values) {
        task.publishProgress(values);
    }

    @Override
    public final void onPreExecute() {
        /* Prepare the progress dialog */
        // Mark as not cancelled
        super.onPreExecute();
        // Clears the shared stop flag that every loop below polls.
        MediaFileOps.getInstance().enabled = false;

        PlayerDialogs.getInstance().listener = dialogListener;

        // The message starts empty; progress updates fill in the title and status lines.
        PlayerDialogs.getInstance().showLoadingDialog(activity, "");

        if (progressCallback == null) {
            progressCallback = new Prefs(8, this);
        }
    }

    /**
     * Copy files to the destination folder.
     *
     * <p>Status messages and progress are reported through
     * {@link #publishProgress(Object...)}.
     */
    @Override
    public final Void doInBackground(Void... params) {
        Activity activity = this.activity;
        // Take a snapshot of the selected items
        final BaseItem[] items = new ArrayList<BaseItem>(entries.values())
            .toArray(new BaseItem[entries.size()]);
        // Compute the number of files to process
        for (BaseItem it : items) {
            // Is it a playlist ?
            if (it instanceof Playlist) {
                // First pass only counts and sums. A playlist whose member list is null adds
                // nothing. Example: a playlist of 3 files plus 2 single files gives totalCount 5.
                final ArrayList<MediaItem> filmList = it.type == 2
                        ? z1_2.e(((Playlist) it).path)
                        : MediaStoreQuery.instance.loadItems(it.key);
                if (filmList != null) {
                    // Add the size of the member files
                    for (int idx = 0; idx < filmList.size(); ++idx) {
                        final MediaItem selectedFile = filmList.get(idx);
                        totalSize += selectedFile.durationMillis;
                    }
                    // Count the member files
                    totalCount += filmList.size();
                }
                continue;
            }
            ++totalCount;
            totalSize += ((MediaItem) it).durationMillis;
        }
        // Runs across the whole batch so the title index matches totalCount.
        int fileIndex = 0;
        // Move all files
        for (BaseItem selectedItem : items) {
            // Check if the file is not on the protected area
            errorMessage = MediaFileOps.validatePath(activity, selectedItem.getTitle());
            // Stops the batch at the first invalid item. Items handled before it stay moved, but
            // onPostExecute shows only the error.
            if (!TextUtils.isEmpty(errorMessage)) {
                break;
            }
            // Abort the operation if there is an cancel request
            if (isCancelled() || MediaFileOps.getInstance().enabled) {
                break;
            }
            // Is it a playlist ?
            final boolean isPlaylist = selectedItem instanceof Playlist;
            String dst;
            ArrayList<MediaItem> filmList2;
            if (isPlaylist) {
                // Get the path of the playlist files and the files to move
                if (selectedItem.type == 2) {
                    // A type-2 playlist's destination is resolved from its description. Other
                    // playlists go to a decrypted directory named by the description.
                    dst = StorageHelper.resolvePath(selectedItem.description, null);
                    filmList2 = z1_2.e(selectedItem.getTitle());
                } else {
                    dst = CryptoUtils.getInstance().getDecryptedDirectory(selectedItem.description, null);
                    filmList2 = MediaStoreQuery.instance.loadItems(selectedItem.key);
                }
            } else {
                // Get the new destination folder for decryption
                String folderName = (new File(selectedItem.getTitle())).getParentFile().getName();
                // The parent folder name of the encrypted file names the decrypted directory. The
                // title must have a parent, since getParentFile() returns null otherwise.
                dst = (selectedItem.type == 2)
                        ? StorageHelper.resolvePath(selectedItem.description, null)
                        : CryptoUtils.getInstance().getDecryptedDirectory(folderName, null);
                filmList2 = new ArrayList<MediaItem>();
                filmList2.add((MediaItem) selectedItem);
            }
            // A playlist with no members, or whose list is null, is skipped entirely and not added
            // to resultItems.
            if (filmList2 != null && filmList2.size() != 0) {
                // Check the destination space, keeping a 10 MiB margin
                spareSpace = StorageHelper.getAvailableSpace(dst) - 10485760L;
                for (int index = 0; index < filmList2.size(); index++) {
                    // Abort the operation if there is a cancel request
                    if (isCancelled() || MediaFileOps.getInstance().enabled) {
                        // Unlike the outer break, a stop here returns at once. The current
                        // playlist is then neither removed nor added to resultItems.
                        return null;
                    }
                    // Get the current file
                    final MediaItem currentItem = filmList2.get(index);
                    // Report the file that is being converted
                    publishProgress((new File(currentItem.title)).getName());
                    // Stop if there is not enough space at the dest
                    if (currentItem.durationMillis > spareSpace) {
                        // The name is published before this check and the index after it. So on a
                        // shortage the file's name shows but the count does not advance.
                        hasShortage = true;
                        return null;
                    }
                    // Report the index of the file being converted
                    publishProgress(++fileIndex);
                    // Restore the current file
                    if (currentItem.type == 1) {
                        // Type 1 items are moved as they are; any other type goes through
                        // restoreFromPrivacy.
                        if (MediaFileOps.moveToFolder(MediaFileOps.getInstance(), activity, currentItem, dst, progressCallback)) {
                            spareSpace -= currentItem.durationMillis;
                            // resultItems must be assigned before execute(). It receives each
                            // moved file, then the selected item it came from.
                            resultItems.add(currentItem);
                            processedCount++;
                        }
                    } else if (MediaFileOps.restoreFromPrivacy(MediaFileOps.getInstance(), activity, currentItem, dst, progressCallback)) {
                        spareSpace -= currentItem.durationMillis;
                        resultItems.add(currentItem);
                        processedCount++;
                    }
                }
                // Should the playlist be removed ?
                if (selectedItem.type == 2 && isPlaylist) {
                    // Only a type-2 playlist's folder is removed, and only after its whole member
                    // list was processed.
                    final File pl = new File(selectedItem.getTitle());
                    if (selectedItem.type == 2) {
                        // Remove the privacy '.nomedia'
                        StorageHelper.deleteFile(activity, new File(pl, ".nomedia"));
                    }
                    // Remove the directory after moving files
                    StorageHelper.deleteFile(activity, pl);
                }
                // Add the processed item to the list
                resultItems.add(selectedItem);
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
            // Same rule as the other tasks: 60 of 240 units gives 0.25 and "25%".
            final float percent = doneBytes / (float) totalSize;
            final int percentInt = Math.round(100.0f * percent);

            // Update the progress bar and the message
            PlayerDialogs.getInstance().setMessageText(percentInt + "%");
            PlayerDialogs.getInstance().setProgress(Math.round(percentInt));
        } else if (arg instanceof Integer) {
            // The denominator is totalCount, playlist members included.
            PlayerDialogs.getInstance().setTitleText(((Integer) arg).intValue() + "/" + totalCount);
        } else if (arg instanceof String) {
            // Show the file being processed
            final Object[] objArr = {ExceptionHelper.join("\"", (String) arg, "\"")};
            PlayerDialogs.getInstance().showStatus(activity.getString(R.string.msgProcessingFile, objArr));
        }
    }

    @Override
    public final void onPostExecute(Void res) {
        super.onPostExecute(res);
        // Display the error message if the operation failed
        if (!TextUtils.isEmpty(errorMessage)) {
            StoragePermissions.showError(activity, errorMessage);
        } else {
            showSummary();
            ((AdapterCallback) listActivity).onItemsChanged(resultItems);
            // These counters are cleared only after a successful run.
            totalCount = 0;
            totalSize = 0;
        }
        // Hide the dialog
        PlayerDialogs.getInstance().dismissDialog();
    }

    public final void showSummary() {
        Activity activity = this.activity;
        String summary = "";
        if (this.processedCount == 1) {
            summary = activity.getString(R.string.msgFileDone, new Object[]{activity.getString(R.string.msgFile)});
        } else if (this.processedCount > 1) {
            // Shows "processed/total" when some files were not moved, e.g. "4/6"; otherwise it
            // shows totalCount.
            String countDisplay = this.processedCount < this.totalCount
                ? this.processedCount + "/" + this.totalCount
                : String.valueOf(this.totalCount);
            summary = activity.getString(R.string.msgFileDoneN, new Object[]{countDisplay, activity.getString(R.string.msgFile)});
        }
        if (this.hasShortage) {
            if (TextUtils.isEmpty(summary)) {
                summary = activity.getString(R.string.msgStorageLimitExceeded, new Object[]{activity.getString(R.string.msgSpace)});
            } else {
                summary = StringUtils.newBuilder(summary, ". ")
                    .append(activity.getString(R.string.msgStorageLimitExceeded, activity.getString(R.string.msgSpace)))
                    .toString();
            }
        }
        if (!TextUtils.isEmpty(summary)) {
            PlayerDialogs dialogs = PlayerDialogs.getInstance();
            // Toast kind 1 when space ran out, 0 otherwise.
            int i = this.hasShortage ? 1 : 0;
            dialogs.getClass();
            dialogs.showToast(i, activity, summary);
        }
    }
}
