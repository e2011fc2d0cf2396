package unnamed;

import app.zenrodor.activity.BaseDetailAlbumActivity;

import java.util.ArrayList;

/**
 * End of a copy from an album screen into another album: the destination is told of its new
 * media and the screen leaves selection mode.
 */
public final class AlbumTransferCallback implements ActionCallback2 {
    public final BaseDetailAlbumActivity activity;
    public final GalleryAlbum album;

    public AlbumTransferCallback(BaseDetailAlbumActivity activity, GalleryAlbum album) {
        this.activity = activity;
        this.album = album;
    }

    @Override
    public final void onItemsChanged(ArrayList items) {
        FavoriteUtils.notifyCopied(album, items);
        FavoriteUtils.notifyAlbumUpdated(album);
        activity.setActionMode(false);
    }
}
