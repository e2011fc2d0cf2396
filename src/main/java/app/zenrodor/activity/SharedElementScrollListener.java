/*
 * After the main list's next layout, looks in the album at the stored position for the media item
 * whose key equals the transition name, and asks that album's holder to select it. If the album's
 * items are not loaded yet, the holder is marked to make the selection later. The postponed enter
 * transition starts here only when the holder is missing or no item matches. In the other cases it
 * is left to the holder.
 */
package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.adapter.AlbumLisAdapter$AlbumHolder;
import model.Album;
import app.model.MediaItem;

import java.util.ArrayList;

public final class SharedElementScrollListener implements View.OnLayoutChangeListener {

    public final int position;
    public final String transitionName;
    public final MainActivity activity;

    public SharedElementScrollListener(MainActivity activity, int position, String transitionName) {
        this.activity = activity;
        this.position = position;
        this.transitionName = transitionName;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final MainActivity activity = this.activity;
        activity.mRecyclerView.removeOnLayoutChangeListener(this);

        final AlbumLisAdapter$AlbumHolder holder = (AlbumLisAdapter$AlbumHolder) activity.mRecyclerView.H(position);

        if (holder == null) {
            activity.startPostponedEnterTransition();
            return;
        }

        // The album list and the adapter positions must line up, since one position indexes both.
        ArrayList tags = ((Album) activity.albums.get(position)).tags;

        if (tags == null) {
            holder.pendingSelection = true;
            holder.pendingTransitionName = transitionName;
            return;
        }

        for (int i = 0; i < tags.size(); i++) {
            if (transitionName.equals(((MediaItem) tags.get(i)).key)) {
                holder.selectItem(i);
                return;
            }
        }
        activity.startPostponedEnterTransition();
    }
}
