package unnamed;

import android.animation.ValueAnimator;

import app.zenrodor.edit.image.fragment.CropImageFragment;

/**
 * Kind 0: moves the shown image offset of the photo crop panel from where a drag past the edge
 * left it back to the allowed offset.
 */
public final class RotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CropImageFragment fragment;
    public final float fromX, toX, fromY, toY;
    public final byte kind;

    public RotateUpdateListener(CropImageFragment fragment, float fromX, float toX, float fromY, float toY, byte kind) {
        this.fragment = fragment;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float t = animation.getAnimatedFraction();
        CropAdjustState s = fragment.cropState;
        s.displayOffsetX = CropImageFragment.interpolate(fromX, toX, t);
        s.displayOffsetY = CropImageFragment.interpolate(fromY, toY, t);
        fragment.syncPreview();
    }
}
