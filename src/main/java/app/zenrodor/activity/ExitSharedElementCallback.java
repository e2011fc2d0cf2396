/*
 * Chooses which view carries the shared element back when the image pager exits, and reports the
 * shown item to the caller. It takes the current page's transition target, or its other shared
 * view when the target is gone. It names that view after the current pager item's key and makes it
 * the only mapped element. It then unhooks itself and sets an OK result with the selected key and
 * the album. With no page or no view, the result is an empty OK intent, and errors are swallowed.
 */
package app.zenrodor.activity;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.p_2;

import app.zenrodor.settings.ImagePageFragment;
import app.gallery.media.MediaDatabase;
import app.model.BaseItem;
import app.model.MediaItem;

import java.util.List;
import java.util.Map;

public final class ExitSharedElementCallback extends SharedElementCallback {

    public final BaseImagePagerActivity activity;

    public ExitSharedElementCallback(BaseImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapSharedElements(List names, Map sharedElements) {
        final BaseImagePagerActivity activity = this.activity;

        super.onMapSharedElements(names, sharedElements);

        try {
            p_2 fragment = activity.currentFragment();

            if (fragment == null) {
                activity.setExitSharedElementCallback(null);
                activity.setResult(Activity.RESULT_OK, new Intent());
                return;
            }

            ImagePageFragment currentFragment = (ImagePageFragment) fragment;
            View sharedElement = currentFragment.getTransitionTarget();

            if (sharedElement != null) {
                // Fall back to the other view when the target is hidden
                if (sharedElement.getVisibility() == View.GONE) {
                    sharedElement = currentFragment.getSharedElement();
                }

                sharedElement.setTransitionName(((MediaItem) activity.items.get(activity.mViewPager.getCurrentItem())).key);

                // Emptied so that only the one view chosen below takes part in the transition.
                names.clear();
                sharedElements.clear();

                BaseItem item = activity.currentEntry();

                if (item != null) {
                    // A type 3 item that is no longer a favorite finishes the activity with both
                    // collections left empty, so nothing is shared and no result is set here.
                    if (item.type == 3 && !MediaDatabase.instance.isFavorite(item.key)) {
                        activity.finish();
                        return;
                    }

                    String name = sharedElement.getTransitionName();
                    names.add(name);
                    sharedElements.put(name, sharedElement);

                    // Unhooked before setting the result, so this mapping is done only once per
                    // exit.
                    activity.setExitSharedElementCallback(null);
                    Intent data = new Intent();
                    data.putExtra("extra_id_selected", item.key);
                    data.putExtra("extra_album", activity.album);
                    activity.setResult(Activity.RESULT_OK, data);
                }
            } else {
                activity.setExitSharedElementCallback(null);
                activity.setResult(Activity.RESULT_OK, new Intent());
            }
        } catch (Exception ignored) {
        }
    }
}
