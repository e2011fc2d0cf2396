/*
 * Favorites screen built on the full album variant. After the base handling, a star change reloads
 * the list, or sets pendingAction while the screen is paused.
 */
package app.zenrodor.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.StarChangedEvent;

public class FavoriteActivity extends DetailAlbumFullActivity {
    public static final int TYPE_FAVORITE;

    static {
        TYPE_FAVORITE = 0;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventStarChanged(StarChangedEvent event) {
        super.eventStarChanged(event);
        if (isPaused) pendingAction = true;
        else reloadAlbum();
    }
}
