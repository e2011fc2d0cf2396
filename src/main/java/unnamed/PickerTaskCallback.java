package unnamed;

import app.zenrodor.activity.DetailAlbumPickerActivity;

import java.util.ArrayList;

/**
 * End of a copy started from the album picker (kind 7): the selection is cleared and the target
 * album is told of its new media. The source album does not change.
 */
public final class PickerTaskCallback implements ActionCallback2 {
    public final DetailAlbumPickerActivity activity;
    public final byte kind;

    public PickerTaskCallback(DetailAlbumPickerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemsChanged(ArrayList items) {
        switch (kind) {
            case 7: {
                DetailAlbumPickerActivity activity = this.activity;
                activity.selectedItems.clear();
                activity.updateTitle();
                GalleryAlbum targetAlbum = MediaStoreQuery.instance.getAlbum(activity.dstAlbumPath);
                if (targetAlbum != null) {
                    FavoriteUtils.notifyCopied(targetAlbum, items);
                    FavoriteUtils.refreshAlbum(targetAlbum);
                } else {
                    FavoriteUtils.refreshAll();
                }
                return;
            }
            default:
        }
    }
}
