/*
 * Finishes the video crop panel's media3 Transformer export and clears the fragment's transformer
 * in both outcomes. On completion, the file work is handed to SettingsHelper.execute. The result
 * is then brought back with runOnUiThread, which clears exporting and either saves the result or
 * dismisses the progress dialog and shows the error toast. On error, the same state is reset at
 * once.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.transformer.Composition;
import androidx.media3.transformer.ExportException;
import androidx.media3.transformer.ExportResult;
import androidx.media3.transformer.Transformer;

import app.zenrodor.R;
import app.zenrodor.edit.fragment.CropVideoFragment;
import app.zenrodor.encrypt.CryptoUtils;

import java.io.File;

/**
 * Ends the video editor's crop export. A vault clip is then encrypted into tempFile (the last
 * 5 percent), an export written to the cache for an unwritable folder is moved to outputPath, and
 * the result goes back to the pager. A failed export deletes its output.
 */
public final class CropExportListener implements Transformer.Listener {
    public final CropVideoFragment fragment;

    public CropExportListener(CropVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Composition composition, ExportResult exportResult) {
        final CropVideoFragment crop = fragment;
        crop.transformer = null;
        // When exporting has already been cleared, nothing is saved or reported, and the output
        // file is left as it is.
        if (!crop.exporting) return;
        // The fields are read into locals before the work is handed off, so the lambda uses the
        // values they held at completion.
        final File output = crop.outputFile;
        final File encryptedTarget = crop.tempFile;
        final String targetPath = crop.outputPath;
        SettingsHelper.execute(() -> {
            File result = output;
            if (encryptedTarget != null) {
                // A false from encryptFile gives a null result, which leads to the error toast.
                // The plain output is deleted either way.
                result = CryptoUtils.getInstance().encryptFile(output, encryptedTarget, true, null) ? encryptedTarget : null;
                output.delete();
            } else if (targetPath != null) {
                File target = new File(targetPath);
                // A failed move also gives null, so the caller sees the same error path as a
                // failed encryption.
                result = FileUtils.moveFile(crop.hostActivity, output, target) ? target : null;
            }
            final File finalResult = result;
            crop.hostActivity.runOnUiThread(() -> {
                // exporting stays true until the file work has finished and this runnable runs.
                crop.exporting = false;
                if (finalResult == null) {
                    ProgressDialogManager.getInstance().dismiss();
                    DialogHelper.showToastAt(0, crop.hostActivity, crop.hostActivity.getString(R.string.oops_summary));
                    return;
                }
                crop.saveAndFinish(Uri.fromFile(finalResult));
            });
        });
    }

    @Override
    public void onError(Composition composition, ExportResult exportResult, ExportException exportException) {
        CropVideoFragment crop = fragment;
        crop.transformer = null;
        crop.exporting = false;
        // Removes the partly written export, so no half-finished file is left behind.
        if (crop.outputFile != null) crop.outputFile.delete();
        ProgressDialogManager.getInstance().dismiss();
        DialogHelper.showToastAt(0, crop.hostActivity, crop.hostActivity.getString(R.string.oops_summary));
    }
}
