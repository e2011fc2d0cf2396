package unnamed;

import androidx.lifecycle.Observer;

import app.zenrodor.activity.BaseDetailAlbumActivity;

import java.util.ArrayList;

/**
 * Observes the album screen's media list; kind 3 binds each new list to the grid.
 */
public final class DetailObserver implements Observer<ArrayList> {
    public final BaseDetailAlbumActivity activity;
    public final byte kind;

    public DetailObserver(BaseDetailAlbumActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onChanged(ArrayList list) {
        switch (kind) {
            case 3:
                activity.bindMediaList(BaseDetailAlbumActivity.filterMediaItems(list));
                return;
            default:
        }
    }
}
