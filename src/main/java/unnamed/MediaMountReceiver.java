package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Registered by ZenroDorApplication for media mount, unmount and removal. A volume change drops
 * the cached storage volumes and detects them again in the background.
 */
public final class MediaMountReceiver extends BroadcastReceiver {
    public final byte kind;

    public MediaMountReceiver(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        FileUtils.storageInfoCache = null;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new StorageInitTask(context.getApplicationContext(), kind));
    }
}
