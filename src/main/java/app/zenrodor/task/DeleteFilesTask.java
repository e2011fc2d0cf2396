/*
 * Deletes the selected media items and playlists on a worker thread while a loading dialog shows
 * progress, then reports the outcome. onPreExecute clears the shared MediaFileOps stop flag and
 * opens the dialog with cancelListener. doInBackground first sums totalCount over every entry,
 * counting each entry of a playlist, then deletes entry by entry and publishes a running index.
 * onProgressUpdate turns that index into a share of totalCount, and onPostExecute shows the
 * message, hands removedItems to listCallback and dismisses the dialog. There is no constructor,
 * so the caller must set activity, selectedItems, removedItems, listCallback and cancelListener
 * before execute.
 */
package app.zenrodor.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.gallery.media.MediaStoreQuery;
import app.zenrodor.R;
import app.zenrodor.activity.RecyclerViewActivity;
import app.zenrodor.player.PlayerDialogs;
import app.model.BaseItem;
import app.model.MediaItem;
import app.model.Playlist;

import com.google.android.gms.internal.measurement.z1_2;

import listeners.AdapterCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class DeleteFilesTask extends AsyncTask<Void, Integer, Void>
{
    public Activity               activity;
    /**
     * Counts only entries whose main deletion returned true; companion files and playlist folders
     * never add to it.
     */
    public int                    deletedCount;
    public RecyclerViewActivity listCallback;
    public ActionClickListener cancelListener;
    public LinkedHashMap<Object, BaseItem> selectedItems;
    /**
     * Receives each deleted entry and each playlist whose loop ran to its end; it must be non-null
     * before execute, and listCallback gets it as is.
     */
    public ArrayList<BaseItem>    removedItems;
    /**
     * Progress denominator summed in the first pass of doInBackground; onPostExecute sets it back
     * to 0 after the message has used it.
     */
    public int                     totalCount;

    public final void showDeleteResult()
    {
        final Activity activity = this.activity;
        String string = null;
        // One deletion gives the plain success text; none shows no message. More than one gives a count, shown as
        // deleted/total when some failed, e.g. "7/9".
        if (this.deletedCount == 1)
        {
            string = activity.getString(R.string.status_successfully, new Object[] { activity.getString(R.string.menu_delete_selected) });
        }
        else if (this.deletedCount > 1)
        {
            String s;
            if (this.deletedCount < this.totalCount) {
                final StringBuilder sb = new StringBuilder();
                sb.append(this.deletedCount);
                sb.append("/");
                sb.append(this.totalCount);
                s = sb.toString();
            }
            else {
                s = String.valueOf(this.totalCount);
            }
            string = activity.getString(R.string.selected_listing, new Object[] { s, activity.getString(R.string.menu_delete_selected) });
        }
        if (!TextUtils.isEmpty((CharSequence)string)) {
            PlayerDialogs.getInstance().showMessage(1, activity, string);
        }
    }

    public final Void doInBackground(final Void... array)
    {
        final ArrayList list = removedItems;
        final Activity activity = this.activity;
        final ArrayList<BaseItem> item = new ArrayList<BaseItem>(this.selectedItems.values());

        // Counting pass only: a playlist adds the size of its loaded list, or nothing when that
        // list is null, and any other item adds one.
        for (final BaseItem next2 : item) {
            if (next2 instanceof Playlist) {
                final ArrayList<MediaItem> items = (next2.type == 2) ? z1_2.e(((Playlist)next2).title) : MediaStoreQuery.instance.loadItems(next2.key);
                if (items != null) {
                    this.totalCount += items.size();
                }
            }
            else {
                ++this.totalCount;
            }
        }
        int progress = 0;
        for (final BaseItem next3 : item) {
            // The whole run ends once the task is cancelled or the shared MediaFileOps.enabled
            // flag is true; the same test inside the entry loop lets a stop take effect partway
            // through a playlist.
            if (!this.isCancelled() && !MediaFileOps.getInstance().enabled) {
                // A playlist is expanded into its entries, from z1_2.e with its title for type 2
                // or from MediaStoreQuery by key otherwise; any other item becomes a one-element
                // list of itself.
                final ArrayList<MediaItem> items2 = (next3 instanceof Playlist) ? ((next3.type == 2) ? z1_2.e(((Playlist)next3).title) : MediaStoreQuery.instance.loadItems(next3.key)) : new ArrayList<MediaItem>();
                if (!(next3 instanceof Playlist)) {
                    items2.add((MediaItem)next3);
                }
                if (items2 == null || items2.size() == 0) {
                    continue;
                }
                final Iterator<MediaItem> iterator4 = items2.iterator();
                while (iterator4.hasNext()) {

                    if (this.isCancelled() || MediaFileOps.getInstance().enabled) {
                        return null;
                    }
                    // The index is published before the entry is handled, so the dialog shows 3/10
                    // while the third entry is being deleted.
                    this.publishProgress(new Integer[] { ++progress });
                    final MediaItem mediaItem = iterator4.next();
                    final File sourceFile = new File(mediaItem.title);
                    // Type 1 entries go through MediaFileOps.deleteMediaFile; other types are
                    // deleted as plain files, together with their info file and, for mediaType 2,
                    // their thumbnail and duration files.
                    if (mediaItem.type == 1) {
                        if (MediaFileOps.getInstance().deleteMediaFile(activity, mediaItem)) {
                            ++this.deletedCount;
                            list.add(mediaItem);
                        }
                    }
                    else {
                        if (StorageHelper.deleteFile(activity, sourceFile)) {
                            ++this.deletedCount;
                            list.add(mediaItem);
                        }
                        if (mediaItem.mediaType == 2) {
                            StorageHelper.deleteFile(activity, StorageHelper.getThumbFile(sourceFile.getAbsolutePath()));
                            StorageHelper.deleteFile(activity, StorageHelper.getDurationFile(sourceFile.getAbsolutePath()));
                        }
                        StorageHelper.deleteFile(activity, StorageHelper.getInfoFile(sourceFile.getAbsolutePath()));
                    }
                    // Subtitles of mediaType 2 entries are deleted whatever the entry type and
                    // whether or not the main deletion succeeded.
                    if (mediaItem.mediaType == 2) {
                        StorageHelper.deleteFile(activity, StorageHelper.findSubtitleFile(sourceFile.getAbsolutePath()));
                    }
                }
                // After its entries, the selected item's own title path is deleted as well; for
                // type 2 the .nomedia file inside that path goes first. A playlist is added to
                // removedItems whether or not these deletions succeed.
                final File file = new File(next3.getTitle());
                if (next3.type == 2) {
                    StorageHelper.deleteFile(activity, new File(file, ".nomedia"));
                }
                StorageHelper.deleteFile(activity, file);
                if (next3 instanceof Playlist) {
                    list.add(next3);
                }
            }
            else {
                return null;
            }
        }
        return null;
    }

    public final void onPostExecute(final Void void1)
    {
        super.onPostExecute(void1);
        this.showDeleteResult();
        ((AdapterCallback)this.listCallback).onItemsDeleted(this.removedItems);
        this.totalCount = 0;
        PlayerDialogs.getInstance().dismiss();
    }

    public final void onPreExecute()
    {
        super.onPreExecute();
        MediaFileOps.getInstance().enabled = false;
        PlayerDialogs.getInstance().listener = this.cancelListener;
        // The dialog opens with an empty title; onProgressUpdate fills in the title and message.
        PlayerDialogs.getInstance().showLoadingDialog(this.activity, "");
    }

    public final void onProgressUpdate(final Integer... array)
    {
        super.onProgressUpdate(array);
        final int intValue = array[0];
        // For index 3 and a totalCount of 8 this gives round(37.5) = 38, shown as "3/8" and "38%".
        final int round = Math.round(intValue / (float)this.totalCount * 100.0f);
        PlayerDialogs.getInstance().setProgress(Math.round(round));
        PlayerDialogs.getInstance().setTitleText(intValue + "/" + this.totalCount);
        PlayerDialogs.getInstance().setMessageText(round + "%");
    }
}
