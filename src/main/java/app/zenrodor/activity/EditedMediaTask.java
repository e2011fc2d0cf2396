package app.zenrodor.activity;

import android.net.Uri;

import unnamed.MediaItem2;
import unnamed.MediaStoreQuery;

/**
 * Reads the media an editor returned (request 101 or 102) off the main thread, then hands it to
 * the pager on the main thread. generation is the pager's generation at launch, so a result that
 * a later reset made stale is dropped there.
 */
public final class EditedMediaTask implements Runnable {
    public final ImagePagerActivity activity;
    public final Uri uri;
    public final int generation;

    public EditedMediaTask(ImagePagerActivity activity, Uri uri, int generation) {
        this.activity = activity;
        this.uri = uri;
        this.generation = generation;
    }

    @Override
    public final void run() {
        MediaItem2 item = MediaStoreQuery.instance.queryItemByUri(uri);
        activity.mainHandler.post(new InsertImageRunnable(activity, generation, item));
    }
}
