package app.zenrodor.callback;

import android.content.Context;

import app.gallery.media.MediaDatabase;
import app.zenrodor.task.StorageHelper;
import app.model.MediaItem;
import tasks.AsyncTaskCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Removes trash items deleted more than 15 days ago, along with their files.
 */
public final class ExpiredFileCleaner implements AsyncTaskCallback
{
    public final Context context;

    public ExpiredFileCleaner(Context context)
    {
        this.context = context;
    }

    @Override
    public final void onPostExecute(Object obj)
    {
    }

    @Override
    public final void onPreExecute()
    {
    }

    @Override
    public final Object doInBackground()
    {
        Context ctx = context;

        try {
            ArrayList<MediaItem> items = MediaDatabase.instance.getTrashItems();

            // Walks from the end of the list, deleting files and trash rows as it goes.
            for (int i = items.size() - 1; i >= 0; --i) {
                MediaItem item = (MediaItem) items.get(i);
                long age = System.currentTimeMillis() - item.getDeletedTime();

                // 15 days
                if (age > 1296000000L) {
                    File file = new File(item.title);
                    StorageHelper.deleteFile(ctx, file);
                    MediaDatabase.instance.deleteFromTrash(item.key);

                    // Type 2 items also have their subtitle file removed.
                    if (item.mediaType == 2) {
                        File sub = StorageHelper.findSubtitleFile(file.getAbsolutePath());
                        StorageHelper.deleteFile(ctx, sub);
                    }
                }
            }
        } catch (Exception unused) {
        }

        return null;
    }
}
