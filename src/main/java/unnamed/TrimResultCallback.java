package unnamed;

import android.content.Intent;
import android.net.Uri;

import app.zenrodor.R;
import app.zenrodor.edit.fragment.TrimVideoFragment;

import java.io.File;

/**
 * Kind 21: a trimmed vault clip has been encrypted. The vault file goes back to the pager as the
 * result; a failure keeps the screen open with an error toast.
 */
public final class TrimResultCallback {
    public final TrimVideoFragment fragment;
    public final byte kind;

    public TrimResultCallback(TrimVideoFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    public final void onEncrypted(File result) {
        TrimVideoFragment trim = fragment;
        trim.encryptTask = null;
        trim.setKeepScreenOn(false);
        DialogHelper.getInstance().dismiss2();
        ProgressDialogManager.getInstance().dismiss();
        if (result == null) {
            DialogHelper.showToastAt(0, trim.hostActivity, trim.hostActivity.getString(R.string.oops_summary));
            return;
        }
        trim.updateLastModified(result);
        // -1 is Activity.RESULT_OK; the result carries the vault file's uri.
        trim.hostActivity.setResult(-1, new Intent().setData(Uri.fromFile(result)));
        trim.hostActivity.finish();
    }
}
