package unnamed;

import android.view.View;

import androidx.media3.ui.PlayerView;

import app.zenrodor.activity.PlayVideoActivity;

/**
 * Shows PlayVideoActivity's toolbar together with the player controller and hides it with the
 * controller.
 */
public final class ControllerVisibilityListener implements PlayerView.ControllerVisibilityListener {
    public final PlayVideoActivity activity;

    public ControllerVisibilityListener(PlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        activity.setToolbarVisible(visibility == View.VISIBLE);
    }
}
