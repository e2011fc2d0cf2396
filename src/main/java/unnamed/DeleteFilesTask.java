/*
 * Deletes a copy of the chosen albums' media one item at a time on a worker thread, showing a
 * progress dialog with a stop button. An empty album's folder is removed afterwards. onPreExecute
 * sets up the dialog and a shared release flag, and doInBackground counts every item before
 * deleting any. onPostExecute (normal end) or onCancelled (stop or early abort) then dismisses the
 * dialog and hands the deleted list to the callback.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Deletes the selected items, and the selected albums with their files, for good (see
 * MediaUtils2.deleteForGood). An album's folder goes once none of its media is left. The deleted
 * items and albums go to the callback, also when the stop button ends the run early.
 */
public final class DeleteFilesTask extends AsyncTask<Void, Integer, Void> {
    public final BaseActivity activity;
    public final LinkedHashMap selection;
    public final ActionCallback2 callback;
    public final ArrayList deletedItems = new ArrayList();
    public int deletedCount;
    public int totalCount;

    public DeleteFilesTask(BaseActivity activity, LinkedHashMap selection, ActionCallback2 callback) {
        this.activity = activity;
        // Copied, so later changes to the caller's map do not alter what this run deletes.
        this.selection = new LinkedHashMap(selection);
        this.callback = callback;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        if (!MediaUtils2.isActivityAlive(activity) || MediaUtils2.isMapEmpty(selection)) {
            // With a dead activity or nothing selected, the run is cancelled at once, so
            // doInBackground never runs and onCancelled has no items to report.
            cancel(true);
            return;
        }
        // Cleared here, so a release flag left set from an earlier run does not stop this one at
        // its first item.
        MediaUtils2.getInstance().released = false;
        // cancel(false) does not interrupt the worker; the loop notices isCancelled() before the
        // next item, so the item in progress finishes.
        DialogHelper.getInstance().stopListener = (DialogInterface.OnClickListener) (dialog, which) -> cancel(false);
        DialogHelper.getInstance().showProgressDialog(activity, activity.getString(R.string.delete));
    }

    @Override
    public final Void doInBackground(Void... params) {
        // Every entry is expanded and counted first, so totalCount is final before the first
        // progress update uses it as the denominator.
        ArrayList entries = new ArrayList(selection.values());
        ArrayList<ArrayList<MediaItem2>> lists = new ArrayList<>();
        for (Object entry : entries) {
            ArrayList<MediaItem2> items = MediaUtils2.expandToItems((AlbumItem2) entry);
            lists.add(items);
            totalCount += items.size();
        }
        // Runs across all entries and starts at 1, so with two albums of 3 and 4 items the last
        // update is 7 of 7.
        int index = 0;
        for (int i = 0; i < entries.size(); i++) {
            AlbumItem2 entry = (AlbumItem2) entries.get(i);
            int oldCount = deletedCount;
            for (MediaItem2 item : lists.get(i)) {
                if (isCancelled() || MediaUtils2.getInstance().released) return null;
                publishProgress(++index);
                if (MediaUtils2.deleteForGood(activity, item)) {
                    deletedCount++;
                    deletedItems.add(item);
                }
            }
            // An album whose media are all gone goes too, with its folder once that is empty.
            if (entry instanceof GalleryAlbum && deletedCount - oldCount == lists.get(i).size()) {
                if (entry.type == 2) {
                    MediaUtils2.deleteEmptyAlbum(activity, entry);
                } else if (!TextUtils.isEmpty(entry.path)) {
                    // list() returns null when the path is no directory or cannot be read, so only
                    // a readable, truly empty folder is deleted.
                    String[] left = new File(entry.path).list();
                    if (left != null && left.length == 0) {
                        FileUtils.deleteFile(activity, new File(entry.path));
                    }
                }
                deletedItems.add(entry);
            }
        }
        return null;
    }

    @Override
    public final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int index = values[0];
        int percent = MediaUtils2.getPercent(index, totalCount);
        DialogHelper.getInstance().setPercentText(percent + "%");
        DialogHelper.getInstance().updateProgress(percent);
        DialogHelper.getInstance().setDetailText(index + "/" + totalCount);
    }

    @Override
    public final void onCancelled(Void result) {
        if (MediaUtils2.isActivityAlive(activity)) {
            DialogHelper.getInstance().dismiss2();
            // Reports the items deleted before the stop
            if (!deletedItems.isEmpty()) {
                MediaUtils2.invokeActionCallback(callback, deletedItems);
            }
        }
    }

    @Override
    public final void onPostExecute(Void result) {
        super.onPostExecute(result);
        MediaUtils2.showResultToast(activity, deletedCount, totalCount, activity.getString(R.string.deleted), false);
        DialogHelper.getInstance().dismiss2();
        MediaUtils2.invokeActionCallback(callback, deletedItems);
    }
}
