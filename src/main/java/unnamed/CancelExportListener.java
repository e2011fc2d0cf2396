package unnamed;

import android.content.DialogInterface;

import app.zenrodor.edit.fragment.CropVideoFragment;
import app.zenrodor.edit.fragment.TrimVideoFragment;

/**
 * The cancel button of the video editor's export dialog. Kind 1 stops a crop export, kind 2 a
 * trim export (Transformer, remux task or encryption); the partial output is deleted.
 */
public final class CancelExportListener implements DialogInterface.OnClickListener {
    public final Object fragment;
    public final byte kind;

    public CancelExportListener(Object fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                CropVideoFragment crop = (CropVideoFragment) fragment;
                crop.exporting = false;
                if (crop.transformer != null) {
                    crop.transformer.cancel();
                    crop.transformer = null;
                }
                if (crop.outputFile != null) crop.outputFile.delete();
                break;
            }
            default: {
                TrimVideoFragment trim = (TrimVideoFragment) fragment;
                // The remux task stops at its next sample once this is cleared.
                trim.exportRequested = false;
                if (trim.transformer != null) {
                    trim.transformer.cancel();
                    trim.transformer = null;
                }
                if (trim.encryptTask != null) {
                    trim.encryptTask.cancel();
                    trim.encryptTask = null;
                }
                trim.exportProbe.stop();
                trim.setKeepScreenOn(false);
                if (trim.outputFile != null) trim.outputFile.delete();
                break;
            }
        }
        ProgressDialogManager.getInstance().dismiss();
    }
}
