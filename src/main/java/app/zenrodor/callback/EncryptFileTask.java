/*
 * Copies a file to a temporary file in the background while a dialog is shown, then opens the
 * copy. onPreExecute shows the dialog. doInBackground makes the copy and records the temp file on
 * the activity. onPostExecute dismisses the dialog and opens that file. The activity's tempFile
 * field is the state the steps share, so it must be set by doInBackground before onPostExecute
 * reads it.
 */
package app.zenrodor.callback;

import android.net.Uri;

import app.zenrodor.activity.PrivacyImagePagerActivity;
import app.zenrodor.async.AsyncTaskCallback;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.player.PlayerDialogs;
import app.zenrodor.task.StorageHelper;
import app.zenrodor.util.UriUtils;

import java.io.File;

public final class EncryptFileTask implements AsyncTaskCallback {
    public final PrivacyImagePagerActivity activity;
    public final boolean encrypt;

    public File file;
    public final String path;

    @Override
    public void onPreExecute() {
        PlayerDialogs.getInstance().showDefaultDialog(activity.activity);

    }

    public EncryptFileTask(PrivacyImagePagerActivity activity, String path, boolean encrypt) {
        this.activity = activity;
        this.path = path;
        this.encrypt = encrypt;
    }

    @Override
    public void onPostExecute(Object result) {
        PlayerDialogs.getInstance().dismissDialog();
        final PrivacyImagePagerActivity activity = this.activity;
        // If no file exists at the temp path, the dialog is still dismissed but nothing is opened.
        if (activity.tempFile.exists()) {
            Uri uri = UriUtils.fromPath(
                    activity.activity, activity.tempFile.getAbsolutePath());
            UriUtils.open(activity.activity, uri, encrypt);

        }
    }

    @Override
    public Object doInBackground() {
        file = new File(path);
        activity.tempFile = StorageHelper.getTempFile(file);
        CryptoUtils.getInstance().copyFile(file, activity.tempFile, false, null);
        return null;
    }
}
