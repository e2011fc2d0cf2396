package unnamed;

import android.graphics.RectF;

import app.zenrodor.edit.fragment.CropVideoFragment;

/**
 * A crop update of the video crop panel, posted by scheduleCropUpdate and dropped when a later
 * request (or cancelAnimations) has bumped cropRequestId. The overlay takes the ratio; with reset
 * (or no frame yet) the frame goes back to the fitted rect; the crop is reapplied and the view
 * fitted to it. markDirty records the change as the user's.
 */
public final class CropUpdateRunnable implements Runnable {
    public final CropVideoFragment fragment;
    public final int requestId;
    public final float aspectRatio;
    public final boolean reset;
    public final boolean markDirty;

    public CropUpdateRunnable(CropVideoFragment fragment, int requestId, float aspectRatio, boolean reset, boolean markDirty) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.aspectRatio = aspectRatio;
        this.reset = reset;
        this.markDirty = markDirty;
    }

    @Override
    public final void run() {
        CropVideoFragment f = fragment;
        if (!f.isAdded() || requestId != f.cropRequestId || f.cropOverlay == null) return;
        f.cropOverlay.setTargetAspectRatio(aspectRatio);
        if (reset || f.cropOverlay.getCropViewRect().isEmpty()) {
            RectF fit = EditorUtils.computeFitRect(f.cropOverlay, aspectRatio);
            if (fit != null && !fit.isEmpty()) {
                f.cropOverlay.setCropViewRect(fit);
            }
        }
        if (markDirty) {
            f.cropDirty = true;
        }
        f.applyCropRectFromOverlay();
        f.fitCropToOverlay();
    }
}
