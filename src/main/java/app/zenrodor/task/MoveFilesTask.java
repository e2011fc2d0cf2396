/*
 * Deletes each selected media item and its companion files on a worker thread, removing type 6
 * entries from the trash table, then shows a result message and passes the deleted items to the
 * listener. onPreExecute clears the shared MediaFileOps stop flag and shows the progress dialog
 * with cancelListener only when more than one item is selected; onProgressUpdate measures against
 * selectedItems.size(). The caller sets the fields before execute, and resultList must be
 * non-null.
 */
package app.zenrodor.task;

import android.app.Activity;
import android.os.AsyncTask;

import app.gallery.media.MediaDatabase;
import app.zenrodor.R;
import app.zenrodor.callback.LockableActivity;
import app.zenrodor.player.PlayerDialogs;
import app.model.BaseItem;
import app.model.MediaItem;

import listeners.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class MoveFilesTask extends AsyncTask<Void, Integer, Void>
{
    public Activity              activity;
    public LockableActivity listener;
    public ActionClickListener cancelListener;
    public ArrayList<BaseItem>  resultList;
    public LinkedHashMap<Object, BaseItem> selectedItems;

    /**
     * A count of 0 or 1 shows the success text with message kind 0; more shows the count with the
     * delete label and kind 1, with no "n/total" form for partial results.
     */
    public final void showImportResult()
    {
        final Activity activity = this.activity;
        if (this.resultList.size() <= 1)
        {
            final PlayerDialogs dialogs = PlayerDialogs.getInstance();
            final String string = activity.getString(R.string.status_successfully, new Object[] { activity.getString(R.string.menu_delete_selected) });
            dialogs.showMessage(0, activity, string);
        }
        else
        {
            final PlayerDialogs dialogs2 = PlayerDialogs.getInstance();
            final String string2 = String.valueOf(this.resultList.size());
            final StringBuilder sb = new StringBuilder();
            sb.append(activity.getString(R.string.menu_delete_selected));
            sb.append("");
            final String string3 = activity.getString(R.string.selected_listing, new Object[] { string2, sb.toString() });
            dialogs2.showMessage(1, activity, string3);
        }
    }

    public final Void doInBackground(final Void... array)
    {
        final ArrayList resultList = this.resultList;
        final Activity activity = this.activity;
        final ArrayList list = new ArrayList(this.selectedItems.values());
        final Iterator iterator = list.iterator();
        int progress = 0;

        while (iterator.hasNext()) {
            // Every selected value must be a MediaItem; any other BaseItem throws a
            // ClassCastException here.
            final MediaItem mediaItem2 = (MediaItem)iterator.next();
            // Published before the stop check, so the counter can already show an entry that is
            // then not processed.
            this.publishProgress(new Integer[] { ++progress });
            if (this.isCancelled() || MediaFileOps.getInstance().enabled) {
                // Leaving the loop still runs onPostExecute when only the stop flag was set, and
                // resultList then holds the entries deleted so far.
                break;
            }
            final File sourceFile = new File(mediaItem2.title);
            // Type 1 entries go through deleteMediaFile; other types are deleted as plain files,
            // along with their info file and, for mediaType 2, their thumbnail and duration files.
            if (mediaItem2.type == 1) {
                if (MediaFileOps.getInstance().deleteMediaFile(activity, mediaItem2)) {
                    resultList.add(mediaItem2);
                }
            }
            else {
                if (StorageHelper.deleteFile(activity, sourceFile)) {
                    resultList.add(mediaItem2);
                }
                if (mediaItem2.mediaType == 2) {
                    StorageHelper.deleteFile(activity, StorageHelper.getThumbFile(sourceFile.getAbsolutePath()));
                    StorageHelper.deleteFile(activity, StorageHelper.getDurationFile(sourceFile.getAbsolutePath()));
                }
                StorageHelper.deleteFile(activity, StorageHelper.getInfoFile(sourceFile.getAbsolutePath()));
                // The trash record is removed by key whether or not the file deletion succeeded.
                if (mediaItem2.type == 6) {
                    MediaDatabase.instance.deleteFromTrash(mediaItem2.key);
                }
            }
            // Subtitles of mediaType 2 entries are deleted for every type, even when the main
            // deletion failed.
            if (mediaItem2.mediaType == 2) {
                StorageHelper.deleteFile(activity, StorageHelper.findSubtitleFile(sourceFile.getAbsolutePath()));
            }
        }
        return null;
    }

    public final void onPostExecute(final Void o)
    {
        super.onPostExecute(o);
        this.showImportResult();
        ((ResultCallback)this.listener).onFilesProcessed(this.resultList);
        PlayerDialogs.getInstance().dismiss();
    }

    public final void onPreExecute()
    {
        super.onPreExecute();
        MediaFileOps.getInstance().enabled = false;
        // With a single item no dialog or cancel listener is set up, yet onProgressUpdate and
        // onPostExecute still call PlayerDialogs.
        if (this.selectedItems.size() > 1)
        {
            PlayerDialogs.getInstance().listener = this.cancelListener;
            PlayerDialogs.getInstance().showLoadingDialog(this.activity, this.activity.getString(R.string.status_moving_s, new Object[] { String.valueOf(this.selectedItems.size()) }));
        }
    }

    public final void onProgressUpdate(final Integer... array)
    {
        super.onProgressUpdate(array);
        final int intValue = array[0];
        // For example, item 2 of 3 gives round(66.67) = 67, shown as "2/3" and "67%".
        final int round = Math.round(intValue / (float)this.selectedItems.size() * 100.0f);
        PlayerDialogs.getInstance().setProgress(Math.round(round));
        PlayerDialogs.getInstance().setTitleText(intValue + "/" + this.selectedItems.size());
        PlayerDialogs.getInstance().setMessageText(round + "%");
    }
}
