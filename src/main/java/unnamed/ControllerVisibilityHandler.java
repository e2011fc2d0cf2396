package unnamed;

import android.view.View;

import androidx.media3.ui.PlayerView;

import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.fragment.VideoFragment;

/**
 * Keeps the pager chrome in step with the player controller when the user shows or hides the
 * controller. Changes that the fragment requested itself are left alone.
 */
public final class ControllerVisibilityHandler implements PlayerView.ControllerVisibilityListener {
    public final VideoFragment fragment;

    public ControllerVisibilityHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        if (fragment.controllerShowRequested || !fragment.isActiveInPager()) {
            return;
        }
        ((BaseImagePagerActivity) fragment.hostActivity).setChromeVisible(visibility == View.VISIBLE);
    }
}
