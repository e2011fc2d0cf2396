/*
 * Encrypts one image into the private gallery while a progress dialog is shown. onPreExecute shows
 * the dialog. doInBackground makes the source file from the Uri path, builds a unique target file
 * from the item's title and its extension, encrypts the source into the target and deletes the
 * source. onPostExecute dismisses the dialog and hands the target file to the activity. targetFile
 * is set in the background step and read in the post step, so these two steps must run in that
 * order.
 */
package app.zenrodor.callback;

import android.net.Uri;

import app.zenrodor.activity.PrivacyImagePagerActivity;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.player.PlayerDialogs;
import app.zenrodor.task.StorageHelper;
import app.model.MediaItem;
import tasks.AsyncTaskCallback;

import java.io.File;

public final class ImageEncryptTask implements AsyncTaskCallback
{
    public final PrivacyImagePagerActivity activity;
    public final Uri uri;
    public final MediaItem item;
    public File sourceFile;
    public File targetFile;

    public ImageEncryptTask(PrivacyImagePagerActivity activity, Uri uri, MediaItem item)
    {
        this.activity = activity;
        this.uri = uri;
        this.item = item;
    }

    @Override
    public final void onPostExecute(Object obj)
    {
        PlayerDialogs.getInstance().dismissDialog();
        File target = targetFile;
        int initialPosition = PrivacyImagePagerActivity.initialPosition;

        PrivacyImagePagerActivity activity = this.activity;
        activity.addImageFile(target);
    }

    @Override
    public final void onPreExecute()
    {
        PlayerDialogs.getInstance().showDefaultDialog(activity.activity);
    }

    @Override
    public final Object doInBackground()
    {
        sourceFile = new File(uri.getPath());

        File file = new File(item.title);
        File dir = StorageHelper.externalStorageDir;
        targetFile = StorageHelper.createUniqueFile(file, StorageHelper.getFileExtension(file.getName()));

        CryptoUtils.getInstance().encryptFile(sourceFile, targetFile, true, null);
        StorageHelper.deleteFile(activity.activity, sourceFile);

        return null;
    }
}
