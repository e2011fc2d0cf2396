package unnamed;

import android.app.SharedElementCallback;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;

import app.zenrodor.activity.BaseDetailAlbumActivity;

import java.util.List;
import java.util.Map;

/**
 * Maps the album grid's shared element: the thumbnail of the media whose id is the transition
 * name, once a holder bound to that media is known.
 */
public final class SharedElementHelper extends SharedElementCallback {
    public final BaseDetailAlbumActivity activity;
    public final String transitionName;
    /** Drawable size of the image in the screen the transition comes from; 0 when unknown. */
    public final int sourceWidth, sourceHeight;
    public MediaAlbumAdapter.MediaViewHolder boundHolder;
    /** True while an updated media item is prepared before the target is searched. */
    public boolean waitingForUpdate;

    public SharedElementHelper(BaseDetailAlbumActivity activity, String transitionName, int sourceWidth, int sourceHeight) {
        this.activity = activity;
        this.transitionName = transitionName;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
    }

    /** True when the holder still shows the media this helper is for. */
    public final boolean isHolderFor(MediaAlbumAdapter.MediaViewHolder holder) {
        return (holder != null) && (holder.media != null) && !TextUtils.isEmpty(transitionName) && TextUtils.equals(holder.media.id, transitionName);
    }

    /**
     * The exit transition plus a scale of the selected thumbnail, both with the given duration.
     */
    public final Transition createReturnTransition(Transition exitTransition, String selectedId, int duration) {
        Transition selectedTransition = new ScaleTransition(true, new TrueBooleanSupplier());
        selectedTransition.addTarget(selectedId);
        TransitionSet set = new TransitionSet().addTransition(exitTransition.clone()).addTransition(selectedTransition);
        set.setDuration(duration);
        return set;
    }

    @Override
    public final void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        MediaAlbumAdapter.MediaViewHolder holder = boundHolder;
        names.clear();
        sharedElements.clear();
        // Without a holder still bound to the media nothing is shared, so the window transition
        // runs without a broken shared element.
        if (isHolderFor(holder) && (holder.ivMedia != null)) {
            holder.ivMedia.setTransitionName(transitionName);
            names.add(transitionName);
            sharedElements.put(transitionName, holder.ivMedia);
        }
    }
}
