/*
 * Handles the confirm press of the album rename dialog. It takes the typed name, trims it and
 * renames the album's folder to a sibling of that name under the same parent. On success it leaves
 * action mode, reloads the albums and shows a confirmation toast; if the rename fails, it shows an
 * error toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import app.zenrodor.R;
import app.zenrodor.activity.PrivacyMainActivity;

import java.io.File;

/**
 * The rename dialog of a private album (kind 1: PrivacyMainActivity). The album folder is renamed
 * in place, beside its old name, and the album list is loaded again.
 */
public final class RenameAlbumCallback implements DialogInterface.OnClickListener {

    public final PrivacyMainActivity activity;
    public final GalleryAlbum album;
    public final byte kind;

    public RenameAlbumCallback(PrivacyMainActivity activity, GalleryAlbum album, byte kind) {
        this.activity = activity;
        this.album = album;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MediaUtils.hideKeyboard(activity.hostActivity);
        String name = DialogHelper.getInstance().getInputText();
        if (!TextUtils.isEmpty(name)) name = name.trim();
        // The check runs after trimming, so typing " Trip " for an album already named "Trip" does
        // nothing, and a name of only spaces is ignored.
        if (TextUtils.isEmpty(name) || TextUtils.equals(name, album.name) || TextUtils.isEmpty(album.path)) return;
        File folder = new File(album.path);
        File parent = folder.getParentFile();
        // A folder with no parent has nowhere to put a sibling.
        if (parent == null) return;
        File renamed = new File(parent, name);
        // A folder that already has the new name counts as a failure and never reaches renameTo; a
        // false result from renameTo also falls through to the error toast.
        if (!renamed.exists() && folder.renameTo(renamed)) {
            // Action mode ends before the reload.
            activity.setActionMode(false);
            activity.requestAlbumLoad();
            Toast.makeText(activity.hostActivity, activity.getString(R.string.renamed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.hostActivity, R.string.default_error_msg, Toast.LENGTH_SHORT).show();
        }
    }
}
