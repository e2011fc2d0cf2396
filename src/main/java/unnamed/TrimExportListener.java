package unnamed;

import android.net.Uri;

import androidx.media3.transformer.Composition;
import androidx.media3.transformer.ExportException;
import androidx.media3.transformer.ExportResult;
import androidx.media3.transformer.Transformer;

import app.zenrodor.edit.fragment.TrimVideoFragment;

/**
 * Ends the trim panel's Transformer export: the output goes to onExportFinished, which encrypts,
 * moves or returns it; a failure deletes it and reports null.
 */
public final class TrimExportListener implements Transformer.Listener {
    public final TrimVideoFragment fragment;

    public TrimExportListener(TrimVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Composition composition, ExportResult exportResult) {
        fragment.transformer = null;
        fragment.onExportFinished(Uri.fromFile(fragment.outputFile));
    }

    @Override
    public void onError(Composition composition, ExportResult exportResult, ExportException exportException) {
        fragment.transformer = null;
        if (fragment.outputFile != null) fragment.outputFile.delete();
        fragment.onExportFinished(null);
    }
}
