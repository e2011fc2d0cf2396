/*
 * Handles the confirm button of the album screen's dialogs; only kind 2 acts. It renames the
 * current album's folder to the typed name, then updates the screen. The name is checked before
 * anything on disk changes: it must not be empty or unchanged, must avoid reserved characters, and
 * must not clash with a sibling. After the rename, each file in the new folder is passed to the
 * media scanner.
 */
package unnamed;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import app.zenrodor.R;
import app.zenrodor.activity.DetailAlbumActivity;
import app.zenrodor.util.FileUtils;

import java.io.File;

/**
 * Confirm button of the album screen's dialogs. Kind 2 renames the album folder to the name typed
 * in the edit dialog, has the renamed folder scanned, and updates the screen.
 */
public final class DialogListener implements DialogInterface.OnClickListener {
    public final DetailAlbumActivity activity;
    public final byte kind;

    public DialogListener(DetailAlbumActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 2:
                rename();
                return;
            default:
        }
    }

    public final void rename() {
        DetailAlbumActivity activity = this.activity;
        GalleryAlbum album = activity.currentAlbum;
        if (album == null || TextUtils.isEmpty(album.path)) {
            return;
        }
        String name = DialogHelper.getInstance().getInputText().trim();
        // The name is trimmed first, so "  Trips " compares as "Trips" and blanks count as empty.
        if (TextUtils.isEmpty(name) || name.equals(album.name)) {
            return;
        }
        // Rejects any name holding one of / \ : * ? " < > |, such as "a/b", which would point to
        // another path.
        if (name.matches(".*[/\\\\:*?\"<>|].*")) {
            DialogHelper.showToastAt(1, activity, activity.getString(R.string.invalid_album_name_mgs_2));
            return;
        }
        File folder = new File(album.path);
        // The new folder sits beside the old one, in the same parent.
        File target = new File(folder.getParentFile(), name);
        if (target.exists()) {
            DialogHelper.showToastAt(1, activity, activity.getString(R.string.invalid_album_name_mgs_1));
            return;
        }
        // Saved before renaming so updateAlbum gets both the old and the new path and name.
        String originPath = album.path;
        String originName = album.name;
        if (!FileUtils.rename(activity, folder, target)) {
            DialogHelper.showToastAt(1, activity, activity.getString(R.string.default_error_msg));
            return;
        }
        // Only the folder's direct children are listed; null or empty skips the scan.
        File[] files = target.listFiles();
        if (files != null && files.length > 0) {
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; ++i) {
                paths[i] = files[i].getAbsolutePath();
            }
            MediaScannerConnection.scanFile(activity.getApplicationContext(), paths, null, null);
        }
        activity.updateAlbum(originPath, originName, name, target.getAbsolutePath(), true);
    }
}
