package unnamed;

import app.zenrodor.callback.LockableActivity;

/**
 * Base of the media pager screens, on the lockable base (event bus, storage check): holds the
 * album whose media are paged. It is null when the pager was opened for a single file.
 */
public abstract class AlbumHostActivity extends LockableActivity {
    public GalleryAlbum album;
}
