package app.zenrodor.activity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.StarChangedEvent;
import unnamed.jw2;

public class FavoriteActivity extends DetailAlbumFullActivity {
    public static final int TYPE_FAVORITE;

    static {
        TYPE_FAVORITE = 0;
    }

    /**
     * Favorites depend on star state, so any star change reloads, deferred while paused.
     */
    @Override
    @jw2(threadMode = ThreadMode.MAIN)
    public void eventStarChanged(StarChangedEvent event) {
        super.eventStarChanged(event);
        if (isPaused) mPendingReload = true;
        else reloadData();
    }
}
