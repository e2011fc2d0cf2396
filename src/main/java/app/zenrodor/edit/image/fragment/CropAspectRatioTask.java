/*
 * Runs one posted aspect-ratio change for CropImageFragment and drops it if a newer request has
 * replaced it. It computes a target crop rect through EditorUtils.computeSmartCropRect. When that
 * returns null, the overlay derives the rect from the ratio instead. The change is animated from
 * the current rect to the target with a ValueAnimator when animation is requested and the rects
 * differ; otherwise the rect and preview transform are applied at once. Afterwards the fragment's
 * controls, crop info and tool state are refreshed.
 */
package app.zenrodor.edit.image.fragment;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import app.zenrodor.R;

import unnamed.CropRatioAnimatorListener;
import unnamed.CropRatioUpdateListener;
import unnamed.EditorUtils;

public final class CropAspectRatioTask implements Runnable {
    public final CropImageFragment fragment;

    public final int requestId;
    public final float aspectRatio;
    public final int rotation;
    public final int sequence;
    public final boolean freeForm;
    public final boolean animate;

    public CropAspectRatioTask(CropImageFragment fragment, int requestId, float aspectRatio, boolean freeForm,
                        boolean animate, int rotation, int sequence) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.aspectRatio = aspectRatio;
        this.freeForm = freeForm;
        this.animate = animate;
        this.rotation = rotation;
        this.sequence = sequence;
    }

    @Override
    public final void run() {
        CropImageFragment fragment = this.fragment;
        // ratioRequestId holds the latest request, so a task posted before a newer ratio change
        // returns here without touching the overlay.
        if (requestId != fragment.ratioRequestId) return;
        if (!fragment.F()) return;
        // The current rect is copied so it stays fixed as the animation's start even after the
        // overlay's rect changes below.
        RectF from = new RectF(fragment.cropOverlayView.getCropViewRect());
        float targetWidth = fragment.y().getDimensionPixelSize(R.dimen.crop_default_crop_rect_min_size);
        RectF toSquare = EditorUtils.computeSmartCropRect(fragment.cropOverlayView, aspectRatio, freeForm, targetWidth);
        // Animation needs all four conditions. For example, an empty starting rect or a target
        // within EditorUtils.rectsNearlyEqual of it skips the animator and applies the rect
        // directly.
        boolean animationRequired = animate && toSquare != null && !from.isEmpty()
                && !EditorUtils.rectsNearlyEqual(from, toSquare);
        RectF to = toSquare;
        RectF layoutRect;
        if (toSquare != null) {
            // In the animated path only the ratio is set here; the rect itself is not written to
            // the overlay before the animator starts.
            fragment.cropOverlayView.setTargetAspectRatioPreservingCrop(aspectRatio);
            if (!animationRequired) {
                layoutRect = new RectF(to);
                // Marks the crop change as programmatic while it is applied
                fragment.suppressCropCallbacks = true;
                // The finally clears the flag even if setCropViewRect throws, so later crop
                // changes are not left marked as programmatic.
                try {
                    fragment.cropOverlayView.setCropViewRect(layoutRect);
                } finally {
                    fragment.suppressCropCallbacks = false;
                }
            }
        } else {
            // There is no computed target here, so animationRequired is false and this branch
            // never animates. The overlay picks the rect for the ratio, and a copy of it becomes
            // to.
            CropImageFragment.checkRect(to);
            fragment.cropOverlayView.getCropViewRect().isEmpty();
            fragment.suppressCropCallbacks = true;
            try {
                fragment.cropOverlayView.setTargetAspectRatio(aspectRatio);
            } finally {
                fragment.suppressCropCallbacks = false;
            }
            layoutRect = new RectF(fragment.cropOverlayView.getCropViewRect());
            to = layoutRect;
        }
        if (animationRequired) {
            CropImageFragment.checkRect(to);
            // Cancels the running ratio animator and drops the transform animator, so that only
            // one animation drives the crop at a time.
            if (fragment.ratioAnimator != null) fragment.ratioAnimator.cancel();
            if (fragment.transformAnimator != null) {
                fragment.transformAnimator.cancel();
                fragment.transformAnimator = null;
            }
            // The animator runs from 0 to 1, and the update listener receives from, to, rotation
            // and sequence.
            fragment.ratioAnimator = ValueAnimator.ofFloat(0f, 1f);
            fragment.ratioAnimator.setDuration(fragment.y().getInteger(R.integer.video_crop_ratio_transform_duration));
            fragment.ratioAnimator.setInterpolator(new DecelerateInterpolator());
            fragment.ratioAnimator.addUpdateListener(
                    new CropRatioUpdateListener(fragment, from, to, rotation, sequence, (byte) 0)
            );
            fragment.ratioAnimator.addListener(new CropRatioAnimatorListener(fragment, to, (byte) 0));
            fragment.ratioAnimator.start();
        } else {
            // Without animation, the final rect and the preview transform are applied in the same
            // frame.
            fragment.applyCropRect(to);
            fragment.updatePreviewTransform(rotation, sequence, animate, to);
        }
        CropImageFragment.checkPreview(fragment.previewContainer);

        int width = fragment.previewContainer.getLayoutParams().width;
        int height = fragment.previewContainer.getLayoutParams().height;
        fragment.previewContainer.getScaleX();
        CropImageFragment.checkRect(fragment.cropOverlayView.getCropViewRect());
        CropImageFragment.checkRect(to);

        CropImageFragment.checkView(fragment.mLayoutAspectRatio);
        CropImageFragment.checkView(fragment.mLayoutRotate);
        CropImageFragment.checkView(fragment.mLayoutScale);
        fragment.refreshControls();
        fragment.updateCropInfo(to);
        fragment.updateToolState();

        // The applied callback is made here only for the immediate path.
        if (!animationRequired) {
            fragment.onCropRatioApplied();
        }
    }
}
