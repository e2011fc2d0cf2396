package unnamed;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

/**
 * Encrypts one file into its vault file in the background (ImageTask type 2) and reports the
 * progress and the outcome to its listener on the main thread. The source is deleted afterwards;
 * on failure or cancellation the partial vault file and its sidecars are removed (cleanUp).
 */
public final class CryptoFileTask {
    public final Activity activity;
    public final File sourceFile;
    public final File outputFile;
    public final Listener listener;
    public volatile boolean cancelled;

    public CryptoFileTask(Activity activity, File sourceFile, File outputFile, Listener listener) {
        this.activity = activity;
        this.sourceFile = sourceFile;
        this.outputFile = outputFile;
        this.listener = listener;
    }

    public final void start() {
        SettingsHelper.runInBackground(new ImageTask(this, (byte) 2));
    }

    public final void cancel() {
        cancelled = true;
    }

    /** Removes the partial vault file with its duration and thumbnail sidecars. */
    public final void cleanUp() {
        if (outputFile == null) {
            return;
        }
        String path = outputFile.getAbsolutePath();
        FileUtils.deleteFile(activity, outputFile);
        FileUtils.deleteFile(activity, FileUtils.getDurationFile(path));
        FileUtils.deleteFile(activity, FileUtils.getThumbFile(path));
    }

    /** Told on the main thread how far the encryption is and how it ended. */
    public interface Listener {
        void onProgress(int percent);

        void onCompleted(Uri uri);

        void onFailed();

        void onCancelled();
    }
}
