package unnamed;

import app.zenrodor.activity.BaseActivity;

/**
 * Base of the media pager screens: holds the album whose media are paged. It is null when the
 * pager was opened for a single file.
 */
public abstract class AlbumHostActivity extends BaseActivity {
    public ChatSession album;
}
