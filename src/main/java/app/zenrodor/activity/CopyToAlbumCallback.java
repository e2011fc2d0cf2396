package app.zenrodor.activity;

import java.util.ArrayList;

import unnamed.ActionCallback2;
import unnamed.GalleryAlbum;
import unnamed.FavoriteUtils;

/**
 * End of a copy from the pager into another album: the destination is told of its new media. The
 * pager's own list does not change.
 */
public final class CopyToAlbumCallback implements ActionCallback2 {
    public final GalleryAlbum album;

    public CopyToAlbumCallback(GalleryAlbum album) {
        this.album = album;
    }

    @Override
    public final void onItemsChanged(ArrayList items) {
        FavoriteUtils.notifyCopied(album, items);
        FavoriteUtils.notifyAlbumUpdated(album);
    }
}
