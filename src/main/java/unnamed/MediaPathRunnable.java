package unnamed;

import app.zenrodor.R;
import app.zenrodor.activity.PrivacyImagePagerActivity;

import java.io.File;

/**
 * Works on a private item through a decrypted temporary copy. Kind 1 (PrivacyImagePagerActivity's
 * "set wallpaper") offers the copy to the "use as" targets. The copy is kept in the pager's
 * tempFile and removed with the temp cache when the pager closes.
 */
public final class MediaPathRunnable implements TaskCallback {
    public final byte kind;
    public final String path;
    public final PrivacyImagePagerActivity activity;

    public MediaPathRunnable(byte kind, String path, PrivacyImagePagerActivity activity) {
        this.kind = kind;
        this.path = path;
        this.activity = activity;
    }

    @Override
    public final void onPreExecute() {
        DialogHelper.getInstance().showLoadingDialog(activity.hostActivity, activity.getString(R.string.title_decrypting_files), false, null);
    }

    @Override
    public final Object doInBackground() {
        return EditViaRunnable.decryptToTempFile(path);
    }

    @Override
    public final void onPostExecute(Object result) {
        DialogHelper.getInstance().dismiss2();
        if (!(result instanceof File) || activity.isFinishing()) return;
        File file = (File) result;
        if (activity.tempFile != null && !activity.tempFile.equals(file)) activity.tempFile.delete();
        activity.tempFile = file;
        MediaUtils.useMediaAs(activity.hostActivity, MediaUtils.getFileUri(activity.hostActivity, file.getAbsolutePath()));
    }
}
