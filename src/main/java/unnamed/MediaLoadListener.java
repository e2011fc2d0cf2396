package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs the MediaLoadTask loads of the gallery screens, one per key. A new load under a key cancels
 * the one running under it; only the newest task of a key delivers its list to its listener, on
 * the main thread.
 */
public final class MediaLoadListener {
    public static MediaLoadListener instance;
    /**
     * The orientation column of video queries: MediaStore has it for videos only from Android Q,
     * before that the constant 0 stands in for it.
     */
    public static final String videoOrientationColumn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "orientation" : "0 AS orientation";
    public final Context context;
    /** Set by MediaLoadTask when the secure-folder scan failed. */
    public boolean failed;
    public final HashMap<String, MediaLoadTask> tasks = new HashMap<>();
    public final HashMap<String, ResultsListener> listeners = new HashMap<>();

    public MediaLoadListener(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void load(String key, GalleryAlbum album, int limit, int loadType, ResultsListener listener) {
        cancel(key);
        MediaLoadTask task = new MediaLoadTask(this, key, album, limit, loadType);
        tasks.put(key, task);
        listeners.put(key, listener);
        listener.onStart2();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void cancel(String key) {
        MediaLoadTask task = tasks.remove(key);
        listeners.remove(key);
        if (task != null) task.cancel(true);
    }

    public final void deliver(String key, MediaLoadTask task, ArrayList data) {
        // A task replaced or cancelled under its key delivers nothing.
        if (tasks.get(key) != task) return;
        tasks.remove(key);
        ResultsListener listener = listeners.remove(key);
        if (listener != null) listener.onResults(data);
    }
}
