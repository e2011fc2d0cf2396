package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.zenrodor.edit.image.fragment.CropImageFragment;

/**
 * End of a photo crop panel animation. Kind 1: the fit animation has reached its transform, so the
 * dim overlay is placed on the final frame. Kind 2: a drag past the edge has settled back, so the
 * shown offset is the real one again.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final CropImageFragment fragment;
    public final byte kind;

    public AnimationEndListener(CropImageFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 1:
                if (fragment.transformAnimator == animation) {
                    fragment.transformAnimator = null;
                }
                fragment.showDimOverlay();
                break;
            default: {
                CropAdjustState s = fragment.cropState;
                s.offsetAnimating = false;
                s.displayOffsetX = s.offsetX;
                s.displayOffsetY = s.offsetY;
                if (fragment.settleAnimator == animation) {
                    fragment.settleAnimator = null;
                }
                fragment.syncPreview();
                break;
            }
        }
    }
}
