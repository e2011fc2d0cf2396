/*
 * Copies each selected media item to a temporary file through CryptoUtils on a worker thread, then
 * hands the list of those temporary files to the EncryptCallback. onPreExecute opens an info
 * dialog whose ActionClickListener is built with this task, doInBackground walks a snapshot of
 * selectedItems, and onPostExecute reports decryptedFiles and dismisses the dialog.
 */
package app.zenrodor.task;

import android.app.Activity;
import android.os.AsyncTask;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.player.PlayerDialogs;
import app.model.BaseItem;
import app.model.MediaItem;

import listeners.EncryptCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class EncryptFilesTask extends AsyncTask<Object, Object, Object>
{
    public final Activity              activity;
    /**
     * Filled on the worker thread and read in onPostExecute once the loop is over; a cancelled
     * AsyncTask calls onCancelled instead of onPostExecute, so the listener never receives a
     * partial list.
     */
    public final ArrayList<File> decryptedFiles;
    public final EncryptCallback listener;
    public final LinkedHashMap<Object, BaseItem> selectedItems;

    public EncryptFilesTask(final BaseActivity activity, final LinkedHashMap<Object, BaseItem> selectedItems, final EncryptCallback apCallback)
    {
        this.decryptedFiles = new ArrayList<File>();
        this.activity = activity;
        this.selectedItems = selectedItems;
        this.listener = apCallback;
    }

    public final Object doInBackground(final Object[] array) {

        // A copy of the map's values is iterated, so changes to the map during the run do not
        // affect this loop.
        for (final BaseItem next : new ArrayList<BaseItem>(this.selectedItems.values())) {
            // Every selected value must be a MediaItem; any other BaseItem throws a
            // ClassCastException here.
            final MediaItem item2 = (MediaItem)next;
            if (this.isCancelled()) {
                return null;
            }
            // Files larger than 100 MB are skipped
            if (item2.durationMillis > 104857600L) {
                continue;
            }
            final File file = new File(item2.title);
            final File tempFile = StorageHelper.getTempFile(file);
            CryptoUtils.getInstance().copyFile(file, tempFile, false, null);
            this.decryptedFiles.add(tempFile);
        }
        return null;
    }

    public final void onPostExecute(final Object o)
    {
        super.onPostExecute(o);
        this.listener.onFilesDecrypted(this.decryptedFiles);
        PlayerDialogs.getInstance().dismiss();
    }

    public final void onPreExecute()
    {
        super.onPreExecute();
        PlayerDialogs.getInstance().showInfoDialog(this.activity, this.activity.getString(R.string.title_decrypting_files), true, new ActionClickListener(2, this));
    }
}
