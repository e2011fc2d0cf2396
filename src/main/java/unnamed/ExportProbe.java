package unnamed;

import android.app.Activity;
import android.util.Log;

import androidx.media3.transformer.Transformer;

/**
 * Follows one editor export: shows its progress dialog while it runs and logs how long it took
 * under the given tag.
 */
public final class ExportProbe {
    public final String tag;
    public final String label;
    public long startedAtMs;

    public ExportProbe(String tag, String label) {
        this.tag = tag;
        this.label = label;
    }

    public final void start(Activity activity, Transformer transformer, String message, int maxProgress) {
        startedAtMs = android.os.SystemClock.uptimeMillis();
        ProgressDialogManager.getInstance().showExportProgress(activity, transformer, message, maxProgress);
    }

    public final void stop() {
        if (startedAtMs != 0L) {
            Log.d(tag, label + " took " + (android.os.SystemClock.uptimeMillis() - startedAtMs) + " ms");
            startedAtMs = 0L;
        }
    }
}
