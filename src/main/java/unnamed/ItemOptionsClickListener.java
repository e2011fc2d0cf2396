package unnamed;

import android.content.DialogInterface;

import app.zenrodor.activity.PrivacyAlbumPickerActivity;
import app.zenrodor.activity.PrivacyCloudActivity;
import app.zenrodor.activity.PrivacyMainActivity;

import java.util.ArrayList;

/**
 * The options dialog of Drive backup items: "Restore" (listed first only when hasRestore) and
 * "Delete from Google Drive". A restore keeps the items until the album picker (action 11) returns
 * the target album. kind 0 serves PrivacyCloudActivity (restore paths, Drive ids), kind 1
 * PrivacyMainActivity (media items, backup folder ids).
 */
public final class ItemOptionsClickListener implements DialogInterface.OnClickListener {

    public final Object activity;
    public final boolean hasRestore;
    public final ArrayList restoreItems;
    public final ArrayList deleteIds;
    public final byte kind;

    public ItemOptionsClickListener(Object activity, boolean hasRestore, ArrayList restoreItems, ArrayList deleteIds, byte kind) {
        this.activity = activity;
        this.hasRestore = hasRestore;
        this.restoreItems = restoreItems;
        this.deleteIds = deleteIds;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean restore = hasRestore && which == 0;
        switch (kind) {
            case 0: {
                PrivacyCloudActivity cloudActivity = (PrivacyCloudActivity) activity;
                if (restore) {
                    cloudActivity.pendingRestoreItems = new ArrayList<>(restoreItems);
                    PrivacyAlbumPickerActivity.startPicker(cloudActivity.hostActivity, 11);
                } else {
                    cloudActivity.deleteCloudItems(restoreItems, deleteIds);
                }
                break;
            }
            default: {
                PrivacyMainActivity mainActivity = (PrivacyMainActivity) activity;
                if (restore) {
                    mainActivity.pendingRestoreItems = new ArrayList<>(restoreItems);
                    PrivacyAlbumPickerActivity.startPicker(mainActivity.hostActivity, 11);
                } else {
                    mainActivity.deleteCloudItems(restoreItems, deleteIds);
                }
                break;
            }
        }
    }
}
