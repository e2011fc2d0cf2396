/*
 * Background task that purges trash entries older than fifteen days. doInBackground walks the
 * trash list from MediaDatabaseHelper and, for each expired entry, deletes the file from storage
 * and then its trash row. For media type 2 it also deletes every existing path that
 * SignatureVerifier.listPaths returns for that file. The pre- and post-execute hooks do nothing,
 * and the task returns null.
 */
package app.zenrodor.callback;

import android.content.Context;

import unnamed.FileUtils;
import unnamed.MediaDatabaseHelper;
import unnamed.MediaItem2;
import unnamed.SignatureVerifier;
import unnamed.TaskCallback;

import java.io.File;
import java.util.ArrayList;

public final class ExpiredFileCleaner implements TaskCallback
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
            ArrayList<MediaItem2> items = MediaDatabaseHelper.instance.getTrashItems();

            for (int i = items.size() - 1; i >= 0; --i) {
                MediaItem2 item = (MediaItem2) items.get(i);
                // A trash row's date_modified is the time the item was trashed.
                long age = System.currentTimeMillis() - item.getDateModifiedMillis();

                // 15 days
                if (age > 1296000000L) {
                    // Example: an item trashed 16 days ago has an age of about 1,382,400,000 ms,
                    // which is above the limit, so it is removed.
                    File file = new File(item.path);
                    FileUtils.deleteFile(ctx, file);
                    MediaDatabaseHelper.instance.deleteFromTrash(item.id);

                    if (item.mediaType == 2) {
                        for (String sub : SignatureVerifier.listPaths(file.getAbsolutePath())) {
                            if (new File(sub).exists()) {
                                FileUtils.deleteFile(ctx, new File(sub));
                            }
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }

        return null;
    }
}
