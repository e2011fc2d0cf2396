/*
 * Prepares the shared element of an album list after its next layout, then resumes the postponed
 * enter transition. It uses the holder obtained for the stored position. For a media holder, it
 * names the holder's image after the item's key when the intent came from the main screen, and
 * otherwise hands the holder to the pending mapper. The transition resumes even when no holder is
 * found or an error occurs.
 */
package app.zenrodor.activity;

import F1.d0_2;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.zenrodor.adapter.DetailAlbumAdapter$MediaViewHolder;
import app.zenrodor.callback.SharedElementMapper;

public final class SharedElementLayoutListener implements View.OnLayoutChangeListener {

    public final Intent intent;
    public final int position;
    public final SharedElementMapper pending;
    public final BaseDetailAlbumActivity activity;

    public SharedElementLayoutListener(BaseDetailAlbumActivity activity, int position, Intent intent, SharedElementMapper pending) {
        this.activity = activity;
        this.position = position;
        this.intent = intent;
        this.pending = pending;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final BaseDetailAlbumActivity activity = this.activity;
        // Removed first, so this work runs after a single layout only.
        activity.mRecyclerView.removeOnLayoutChangeListener(this);

        try {
            d0_2 viewHolder = activity.mRecyclerView.H(position);

            if (viewHolder != null) {
                View view = viewHolder.A;

                if (view != null && viewHolder instanceof DetailAlbumAdapter$MediaViewHolder) {
                    DetailAlbumAdapter$MediaViewHolder mediaViewHolder = (DetailAlbumAdapter$MediaViewHolder) viewHolder;

                    if (intent.hasExtra("extra_start_from_main")) {
                        ImageView mImage = view.findViewById(2131362199);
                        mImage.setTransitionName(mediaViewHolder.item.key);
                    } else {
                        // The mapper picks the holder up later, when it maps the shared elements.
                        pending.holder = mediaViewHolder;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Outside the try, so the postponed enter transition always resumes and the screen is
        // never left waiting.
        activity.startPostponedEnterTransition();
    }
}
