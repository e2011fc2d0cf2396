package app.zenrodor.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.zenrodor.encrypt.CryptoUtils;

import unnamed.DialogHelper;
import unnamed.MediaUtils;
import unnamed.StorageEntry;
import unnamed.VariantHolder;

/**
 * The create-album dialog of PrivacyMainActivity. kind 0 (Drive page) creates a Drive folder
 * through CloudAlbumAction; kind 1 (album page) names a new private album and opens the picker
 * that hides photos into it, whose result comes back under request code 103.
 */
public final class CreateAlbumCallback implements DialogInterface.OnClickListener {

    public final PrivacyMainActivity activity;
    public final byte kind;

    public CreateAlbumCallback(PrivacyMainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MediaUtils.hideKeyboard(activity.hostActivity);
        String name = DialogHelper.getInstance().getInputText();
        if (TextUtils.isEmpty(name)) return;
        switch (kind) {
            case 0: {
                String albumName = name.trim();
                if (!TextUtils.isEmpty(albumName)) {
                    VariantHolder.obtainCached().executeTask(PrivacyMainActivity.CLOUD_TASK_KEY + "_create_album",
                            new CloudAlbumAction(activity, albumName, (byte) 1));
                }
                break;
            }
            default: {
                StorageEntry storage = DialogHelper.getInstance().getSelectedStorage();
                String albumName = name.trim();
                if (TextUtils.isEmpty(albumName)) break;
                String folder = CryptoUtils.buildPath(albumName, storage != null ? storage.path : null);
                AlbumPickerActivity.startPicker(5, activity.hostActivity, folder);
                break;
            }
        }
    }
}
