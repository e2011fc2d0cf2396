/*
 * Applies an aspect-ratio change to a crop fragment's overlay and video preview, either jumping
 * straight to the new crop rectangle or animating from the current one. run gives up when a newer
 * request has changed the fragment's cropRequestId or the fragment is not ready. It then asks
 * EditorUtils for a target rectangle, updates the overlay's aspect ratio, and takes either the
 * instant or the animated path for the overlay and for the preview view. It ends by syncing the
 * dim overlay and showing the crop overlay, reading and writing the fragment's fields directly.
 */
package unnamed;

import android.graphics.RectF;
import android.view.View;

import androidx.media3.ui.PlayerView;

import app.zenrodor.R;
import app.zenrodor.edit.fragment.CropVideoFragment;

public final class CropApplyTask implements Runnable {
    public final float aspectRatio;
    public final boolean animated;
    public final int animDelay;
    public final int animDuration;
    public final CropVideoFragment fragment;
    /**
     * Compared with the fragment's cropRequestId in run; a mismatch means a later task has been
     * posted and this one is stale.
     */
    public final int generation;
    /**
     * Passed to computeSmartCropRect, and decides whether a target rectangle can be produced
     * there.
     */
    public final boolean preserveCrop;

    public CropApplyTask(CropVideoFragment cropVideoFragment, int generation, float aspectRatio, boolean preserveCrop, boolean animated, int animDuration, int animDelay) {
        this.fragment = cropVideoFragment;
        this.generation = generation;
        this.aspectRatio = aspectRatio;
        this.preserveCrop = preserveCrop;
        this.animated = animated;
        this.animDuration = animDuration;
        this.animDelay = animDelay;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CropVideoFragment cropVideoFragment = this.fragment;
        CropState cropState = cropVideoFragment.cropState;
        // Skip stale requests and fragments that are not ready.
        if (this.generation != cropVideoFragment.cropRequestId || !cropVideoFragment.isReady()) {
            return;
        }
        // Copied so the start rect stays fixed while the overlay's own rect is changed below.
        RectF startRect = new RectF(cropVideoFragment.cropOverlay.getCropViewRect());
        // Pixel size from resources, handed to computeSmartCropRect as its minimum size.
        float minSize = cropVideoFragment.getResources().getDimensionPixelSize(R.dimen.crop_default_crop_rect_min_size);
        RectF targetRect = EditorUtils.computeSmartCropRect(cropVideoFragment.cropOverlay, this.aspectRatio, this.preserveCrop, minSize);
        // Animate only when asked, when a target exists, when the start rect has area, and when
        // the rects differ; e.g. identical start and target rects give an instant apply even with
        // animated set.
        boolean animateTransform = this.animated && targetRect != null && !startRect.isEmpty() && !EditorUtils.rectsNearlyEqual(startRect, targetRect);
        CropVideoFragment.logRect(startRect);
        CropVideoFragment.logRect(targetRect);
        cropVideoFragment.previewFrame.getWidth();
        cropVideoFragment.previewFrame.getHeight();
        PlayerView playerView = cropVideoFragment.playerView;
        if (playerView != null) {
            playerView.getScaleX();
        }
        float scale = cropState.scale;
        // With a target, the ratio is set while keeping the crop, and the rect is placed now only
        // on the instant path; the animated path passes both rects to animateCropTransform
        // instead.
        if (targetRect != null) {
            cropVideoFragment.cropOverlay.setTargetAspectRatioPreservingCrop(this.aspectRatio);
            if (!animateTransform) {
                cropVideoFragment.cropOverlay.setCropViewRect(targetRect);
            }
        } else {
            cropVideoFragment.cropOverlay.setTargetAspectRatio(this.aspectRatio);
            targetRect = new RectF(cropVideoFragment.cropOverlay.getCropViewRect());
        }
        // applyCropRect runs only on the instant path; the animated path leaves the move to
        // animateCropTransform.
        if (!animateTransform) {
            cropVideoFragment.applyCropRect(targetRect);
        }
        // When a preview view exists, the instant path also clears its frame info and resets its
        // layout, then posts a PreviewRefreshTask for the next animation frame so the refresh
        // follows that reset.
        if (cropVideoFragment.previewView != null) {
            if (animateTransform) {
                CropVideoFragment.logRect(cropVideoFragment.cropOverlay.getCropViewRect());
                cropVideoFragment.playerView.getScaleX();
                cropVideoFragment.animateCropTransform(startRect, targetRect, this.animDuration, this.animDelay);
            } else {
                CropVideoFragment.logRect(cropVideoFragment.cropOverlay.getCropViewRect());
                cropVideoFragment.playerView.getScaleX();
                cropVideoFragment.previewView.setFrameInfo(null);
                cropVideoFragment.previewView.resetLayout();
                cropVideoFragment.animateCropRect(this.animDuration, this.animDelay, this.animated, targetRect);
                cropVideoFragment.previewFrame.postOnAnimation(new PreviewRefreshTask(cropVideoFragment.previewView, (byte) 0));
            }
        } else {
            // Without a preview view the same choice is made, but no preview reset or refresh is
            // scheduled.
            if (animateTransform) {
                cropVideoFragment.animateCropTransform(startRect, targetRect, this.animDuration, this.animDelay);
            } else {
                cropVideoFragment.animateCropRect(this.animDuration, this.animDelay, this.animated, targetRect);
            }
        }
        cropVideoFragment.previewFrame.getWidth();
        cropVideoFragment.previewFrame.getHeight();
        int frameWidth = cropVideoFragment.previewFrame.getLayoutParams().width;
        int frameHeight = cropVideoFragment.previewFrame.getLayoutParams().height;
        cropVideoFragment.playerView.getWidth();
        cropVideoFragment.playerView.getHeight();
        PlayerView playerView2 = cropVideoFragment.playerView;
        View videoSurfaceView = playerView2 != null ? playerView2.getVideoSurfaceView() : null;
        if (videoSurfaceView != null) {
            videoSurfaceView.getWidth();
            videoSurfaceView.getHeight();
            videoSurfaceView.getLeft();
            videoSurfaceView.getTop();
        }
        cropVideoFragment.playerView.getScaleX();
        CropVideoFragment.logRect(cropVideoFragment.cropOverlay.getCropViewRect());
        CropVideoFragment.logRect(targetRect);
        // Reached on every path that passed the stale check, after the rect change or animation
        // has begun.
        cropVideoFragment.syncDimOverlayRect();
        cropVideoFragment.showCropOverlay();
    }
}
