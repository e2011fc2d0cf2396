/*
 * Receives visibility changes of the media3 player controls and mirrors them on the target. Kind 0
 * targets PlayVideoActivity: it switches the window's system UI flags and shows or hides the
 * toolbar along with the controls. Any other kind targets VideoFragment and shows or hides its own
 * controls unless the fragment is locked.
 */
package app.zenrodor.callback;

import android.view.View;

import app.zenrodor.activity.PlayVideoActivity;
import app.zenrodor.fragment.VideoFragment;

import androidx.media3.ui.r_2;

public final class PlayerVisibilityListener implements r_2
{
    public final int kind;
    public final Object target;

    public PlayerVisibilityListener(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void b(int visibility) {
        switch (kind) {
            case 0: {
                PlayVideoActivity activity = (PlayVideoActivity) target;

                // Only View.VISIBLE counts as shown. GONE and INVISIBLE both take the hidden
                // branch, which applies a different flag set and hides the toolbar.
                if (visibility == View.VISIBLE) {
                    activity.decorView.setSystemUiVisibility(1792);
                    activity.setToolbarVisible(true);
                    activity.getClass();
                } else {
                    activity.decorView.setSystemUiVisibility(3846);
                    activity.setToolbarVisible(false);
                    activity.getClass();
                }
                break;
            }

            default: {
                VideoFragment fragment = (VideoFragment) target;

                // While the fragment is locked the callback changes nothing, so controlsVisible
                // keeps its previous value.
                if (!fragment.locked) {
                    if (visibility == View.VISIBLE) {
                        fragment.showControls();
                        // Set from visibility in both branches, so it tracks the state even
                        // when calls are skipped while locked.
                        fragment.controlsVisible = true;
                    } else {
                        fragment.hideControls();
                        fragment.controlsVisible = false;
                    }
                }
            }
        }
    }
}
