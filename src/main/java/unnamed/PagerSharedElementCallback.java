package unnamed;

import android.app.SharedElementCallback;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;

import app.zenrodor.activity.BaseImagePagerActivity;

import java.util.List;
import java.util.Map;

/**
 * Maps the pager's shared element on the way back: the shown view of the page of the media, named
 * after the media id. Nothing is shared when that page has no view on screen.
 */
public final class PagerSharedElementCallback extends SharedElementCallback {
    public final BaseImagePagerActivity activity;
    public final MediaItem2 media;

    public PagerSharedElementCallback(BaseImagePagerActivity activity, MediaItem2 media) {
        this.activity = activity;
        this.media = media;
    }

    /**
     * The return transition plus a scale of the returning media, both with the given duration.
     */
    public final TransitionSet createReturnTransition(Transition returnTransition, String mediaId, int duration) {
        Transition scale = new ScaleTransition(false, new TrueBooleanSupplier());
        scale.addTarget(mediaId);
        TransitionSet set = new TransitionSet().addTransition(returnTransition.clone()).addTransition(scale);
        set.setDuration(duration);
        return set;
    }

    @Override
    public final void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        names.clear();
        sharedElements.clear();
        if (media == null) {
            return;
        }
        BaseMediaFragment fragment = activity.findVisibleFragment(media);
        View view = fragment == null ? null : fragment.getPrimaryView();
        if (ViewChecks.isDisplayable(view)) {
            view.setTransitionName(media.id);
            names.add(media.id);
            sharedElements.put(media.id, view);
        }
    }
}
