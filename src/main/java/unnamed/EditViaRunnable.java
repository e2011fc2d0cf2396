package unnamed;

import app.zenrodor.R;
import app.zenrodor.activity.PrivacyImagePagerActivity;
import app.zenrodor.encrypt.CryptoUtils;

import java.io.File;

/**
 * "Edit via" for a private item: decrypts it into a temporary file in the background, then offers
 * that file to the system's editors. The file is kept in the pager's tempFile, which is deleted when
 * request 108 returns.
 */
public final class EditViaRunnable implements TaskCallback {
    public final PrivacyImagePagerActivity activity;
    public final String path;
    public final boolean isVideo;

    public EditViaRunnable(PrivacyImagePagerActivity activity, String path, boolean isVideo) {
        this.activity = activity;
        this.path = path;
        this.isVideo = isVideo;
    }

    @Override
    public final void onPreExecute() {
        DialogHelper.getInstance().showLoadingDialog(activity.hostActivity, activity.getString(R.string.title_decrypting_files), false, null);
    }

    @Override
    public final Object doInBackground() {
        return decryptToTempFile(path);
    }

    @Override
    public final void onPostExecute(Object result) {
        DialogHelper.getInstance().dismiss2();
        if (!(result instanceof File)) return;
        File file = (File) result;
        if (activity.isFinishing()) {
            file.delete();
            return;
        }
        activity.tempFile = file;
        MediaUtils.editMedia(activity.hostActivity, MediaUtils.getFileUri(activity.hostActivity, file.getAbsolutePath()), isVideo);
    }

    /** The decrypted copy under the item's own name, or null when decryption fails. */
    public static File decryptToTempFile(String path) {
        CryptoUtils cryptoUtils = CryptoUtils.getInstance();
        File source = new File(path);
        String name = cryptoUtils.getDisplayName(source);
        File tempFile = FileUtils.createTempFile(new File(name == null ? source.getName() : name));
        return cryptoUtils.exportMedia(source, tempFile, false, null);
    }
}
