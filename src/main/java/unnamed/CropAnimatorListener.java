package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.zenrodor.edit.fragment.CropVideoFragment;

/**
 * End of a video crop panel animation. Kind 1: the fit transform is done, so the dim overlay
 * follows the final frame. Kind 2: a drag past the edge has settled, so the shown offset is the
 * real one again.
 */
public final class CropAnimatorListener extends AnimatorListenerAdapter {
    public final CropVideoFragment fragment;
    public final byte kind;

    public CropAnimatorListener(CropVideoFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 1:
                if (fragment.cropAnimator == animation) {
                    fragment.cropAnimator = null;
                }
                fragment.resetDimOverlay();
                break;
            default: {
                CropAdjustState s = fragment.cropState;
                s.offsetAnimating = false;
                s.displayOffsetX = s.offsetX;
                s.displayOffsetY = s.offsetY;
                if (fragment.rotateAnimator == animation) {
                    fragment.rotateAnimator = null;
                }
                fragment.pushCropToPreview();
                break;
            }
        }
    }
}
