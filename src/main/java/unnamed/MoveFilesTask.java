/*
 * Background task that moves grouped album items into target folders while a progress dialog is
 * shown. onPreExecute cancels the task when it cannot start, and otherwise shows the dialog.
 * doInBackground first sums item counts and bytes across all groups, then moves the groups one by
 * one. It hides plain items and decrypts hidden ones, and it publishes a file name, a running
 * index or a byte count. onProgressUpdate turns each kind of value into dialog text. onPostExecute
 * either shows a storage picker on error or reports the results through a toast and the folder
 * callback.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.encrypt.CryptoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class MoveFilesTask extends AsyncTask<Void, Object, Void> {
    public BaseActivity activity;
    /**
     * Passed to every hide or restore call; onPreExecute creates it when it is null.
     */
    public ResultCallback2 cancelListener;
    /**
     * Installed as the dialog's stop listener in onPreExecute.
     */
    public ActionClickListener dialogState;
    /**
     * Receives movedItems in onPostExecute after a run without error.
     */
    public ItemsListener folder;
    public LinkedHashMap groups;
    /** The folder chosen for the moved files; when empty each goes to a folder of its album's name. */
    public String path;
    /**
     * Set from each writable-path check; once it is nonempty the background work stops and
     * onPostExecute shows the volume picker instead of results.
     */
    public String errorMessage;
    /**
     * Collects moved MediaItem2 objects and fully moved album entries; it must already exist,
     * since it is only added to here.
     */
    public ArrayList movedItems;
    public int movedCount;
    public int totalCount;
    public boolean outOfSpace;
    public long availableSpace;
    public long totalBytes;
    /**
     * Running total of the Long progress values, divided against totalBytes to get the percent.
     */
    public long progressBytes;

    // Lets helpers outside the task report progress through it.
    public static void postProgress(MoveFilesTask task, Object[] values) {
        task.publishProgress(values);
    }

    @Override
    public final Void doInBackground(Void... params) {
        if (this.activity == null || this.groups == null || this.groups.isEmpty()) return null;
        ArrayList<AlbumItem2> entries = new ArrayList<AlbumItem2>(this.groups.values());
        // The totals are computed before any move, so the dialog has its denominators from the
        // first progress update.
        for (AlbumItem2 entry : entries) {
            ArrayList items = MediaUtils2.expandToItems(entry);
            totalCount += items.size();
            totalBytes += MediaUtils2.getTotalSize(items);
        }
        int index = 0;
        for (AlbumItem2 entry : entries) {
            // The source location is checked first; any error aborts the remaining groups as well.
            String error = MediaUtils2.getWritablePath(activity, entry.getPath());
            if (!TextUtils.isEmpty(errorMessage = error)) return null;
            if (isCancelled() || MediaUtils2.getInstance().released) return null;
            // A GalleryAlbum is moved as a whole album, while any other entry is a single item
            // whose target folder is named after its parent directory.
            boolean folder = entry instanceof GalleryAlbum;
            String targetPath = null;
            ArrayList<MediaItem2> items = null;
            if (folder) {
                // Type 2 albums are hidden ones, whose items come from the privacy store; other
                // albums are read from a media-store bucket.
                if (entry.type == 2) {
                    targetPath = FileUtils.resolveFileInDir(entry.name, null);
                    items = PrivacyMediaUtils.loadMetadataList(((GalleryAlbum) entry).id);
                } else {
                    targetPath = CryptoUtils.getInstance().buildPath(entry.name, null);
                    items = MediaStoreQuery.instance.getBucketItems(entry.id);
                }
            } else {
                File file = new File(entry.getPath());
                File parent = file.getParentFile();
                String parentName = parent == null ? null : parent.getName();
                if (entry.type == 2) {
                    targetPath = FileUtils.resolveFileInDir(parentName, null);
                } else {
                    targetPath = CryptoUtils.getInstance().buildPath(parentName, null);
                }
                items = MediaUtils2.expandToItems(entry);
            }
            // A chosen destination overrides every per-album target.
            if (!TextUtils.isEmpty(path)) targetPath = path;
            // Groups with no items or no resolvable target are skipped without error.
            if (items.size() == 0 || TextUtils.isEmpty(targetPath)) continue;
            String destError = MediaUtils2.getWritablePath(activity, targetPath);
            if (!TextUtils.isEmpty(errorMessage = destError)) return null;
            // keep 10 MB of free space in reserve
            availableSpace = FileUtils.getAvailableSpace(targetPath) - 10485760L;
            // Snapshot used after the loop to count the moves made within this group alone.
            int oldMovedCount = movedCount;
            for (MediaItem2 item : items) {
                if (isCancelled() || MediaUtils2.getInstance().released) return null;
                String fileName = new File(item.path).getName();
                publishProgress(fileName);
                // A single item that does not fit ends the whole task and sets outOfSpace, which
                // the result toast reports.
                if (item.size > availableSpace) {
                    outOfSpace = true;
                    return null;
                }
                // index is never reset, so it counts across groups, for example 3 and 2 items give
                // 1 to 5.
                publishProgress(++index);
                boolean success = false;
                // Only hidden (type 2) items are decrypted out; plain, favorite and trash items
                // are files to hide.
                if (item.type != 2) {
                    success = MediaUtils2.getInstance().hideItem(activity, item, targetPath, cancelListener);
                } else {
                    success = MediaUtils2.getInstance().restoreEncryptedFile(activity, item, targetPath, cancelListener);
                }
                if (success) {
                    // Space is subtracted only for items that actually moved.
                    availableSpace -= item.size;
                    movedItems.add(item);
                    movedCount = movedCount + 1;
                }
            }
            // An album is reported, and a hidden one deleted, only when every item moved, for
            // example 5 of 5; with 4 of 5 the album stays.
            if (folder && (movedCount - oldMovedCount) == items.size()) {
                if (entry.type == 2) MediaUtils2.deleteEmptyAlbum(activity, entry);
                movedItems.add(entry);
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The totals are reset only on the success path.
        if (!TextUtils.isEmpty(errorMessage)) {
            AppUtils.launchStorageVolumePicker(activity, errorMessage);
        } else {
            String moved = activity.getString(R.string.moved);
            MediaUtils2.showResultToast(activity, movedCount, totalCount, moved, outOfSpace);
            MediaUtils2.invokeCallback(folder, movedItems);
            totalCount = 0;
            totalBytes = 0L;
        }
        // The dialog is dismissed on both paths.
        DialogHelper.getInstance().dismiss2();
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        if (!MediaUtils2.isActivityAlive(activity) || MediaUtils2.isMapEmpty(groups)) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, and isCancelled
            // stops the move loop.
            cancel(true);
        } else {
            // The background loop stops whenever released is true, so it must be cleared before
            // the task starts.
            MediaUtils2.getInstance().released = false;
            DialogHelper.getInstance().stopListener = dialogState;
            DialogHelper.getInstance().showProgressDialog(activity, "");
            if (cancelListener == null) cancelListener = new ResultCallback2(
            this, (byte) 14);
        }
    }

    @Override
    public final void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Only the first published value is examined, and its type decides which dialog field
        // changes.
        Object value = values[0];
        if (value instanceof Long) {
            progressBytes += (Long) value;
            int percent = MediaUtils2.getPercent(progressBytes, totalBytes);
            DialogHelper.getInstance().setPercentText(percent + "%");
            DialogHelper.getInstance().updateProgress(percent);
        } else if (value instanceof Integer) {
            DialogHelper.getInstance().setDetailText(((Integer) value) + "/" + totalCount);
        } else if (value instanceof String) {
            // The file name is wrapped in quotes inside the encrypting message.
            String str = AlbumTypes.concat("\"", (String) value, "\"");
            DialogHelper.getInstance().showMessage(activity.getString(R.string.encrypting, str));
        }
    }
}
