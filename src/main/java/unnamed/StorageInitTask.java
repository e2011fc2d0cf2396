package unnamed;

import android.content.Context;

/**
 * Detects the storage volumes in the background, so the first screen finds
 * FileUtils.getStorageInfo already cached. Kind 1 is the start-up run.
 */
public final class StorageInitTask implements Runnable {
    public final Context context;
    public final byte kind;

    public StorageInitTask(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            FileUtils.getStorageInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
