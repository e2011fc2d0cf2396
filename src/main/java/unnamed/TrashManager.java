package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Empties the trash of items kept longer than 15 days. The work runs on one background thread, so
 * two clean-ups never overlap.
 */
public final class TrashManager {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static TrashManager instance;
    /** 15 days, in seconds, the unit of trashTb.date_modified. */
    public static final long KEEP_SECONDS = 15L * 24L * 60L * 60L;
    public final Context context;

    public TrashManager(Context context) {
        this.context = context;
    }

    public static synchronized TrashManager getInstance(Context context) {
        if (instance == null) instance = new TrashManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Deletes the file and the trashTb row of every item trashed more than 15 days ago.
     */
    public final void deleteExpired() {
        MediaDatabaseHelper helper = MediaDatabaseHelper.instance;
        if (helper == null) return;
        long now = System.currentTimeMillis() / 1000L;
        ArrayList items = helper.getTrashItems();
        for (int i = items.size() - 1; i >= 0; --i) {
            MediaItem2 item = (MediaItem2) items.get(i);
            // insertTrash stamps date_modified with the time the item was trashed.
            if (now - item.dateModified > KEEP_SECONDS) {
                FileUtils.deleteFile(context, new File(item.path));
                helper.database.delete("trashTb", "_id = ?", new String[]{item.id});
            }
        }
    }
}
