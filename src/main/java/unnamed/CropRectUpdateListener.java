/*
 * On each frame of a ratio-change animation, builds a rect from the two stored rects at the
 * current animated fraction. It puts that rect on the crop overlay and then syncs the dim overlay
 * to it.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import app.zenrodor.edit.fragment.CropVideoFragment;

/** Kind 1: moves the video crop frame from one rect to another as a ratio change animates. */
public final class CropRectUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CropVideoFragment fragment;
    public final RectF from;
    public final RectF to;
    public final int width;
    public final int height;
    public final byte kind;

    public CropRectUpdateListener(CropVideoFragment fragment, RectF from, RectF to, int width, int height, byte kind) {
        this.fragment = fragment;
        // Both rects are copied, so the endpoints stay fixed even if the caller reuses its rects
        // while the animation runs.
        this.from = new RectF(from);
        this.to = new RectF(to);
        this.width = width;
        this.height = height;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float t = animation.getAnimatedFraction();
        // Each edge is blended on its own with the same fraction, so all four edges reach their
        // targets together.
        RectF rect = new RectF(
                CropVideoFragment.lerp(from.left, to.left, t),
                CropVideoFragment.lerp(from.top, to.top, t),
                CropVideoFragment.lerp(from.right, to.right, t),
                CropVideoFragment.lerp(from.bottom, to.bottom, t));
        fragment.cropOverlay.setCropViewRect(rect);
        // Runs after the overlay update on every frame, so the dim area follows the moving frame
        // rather than only its final rect.
        fragment.syncDimOverlayRect();
    }
}
