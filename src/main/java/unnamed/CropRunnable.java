package unnamed;

import android.graphics.RectF;

import app.zenrodor.edit.image.fragment.CropImageFragment;

/**
 * A crop layout pass of the photo crop panel, posted by scheduleCropLayout. It is dropped when a
 * later pass or cancelAnimations has bumped layoutVersion. The overlay takes the ratio; with force
 * (or no frame yet) the frame is reset to the fitted rect; then the preview follows the frame,
 * animated when asked.
 */
public final class CropRunnable implements Runnable {
    public final CropImageFragment fragment;
    public final int version;
    public final boolean force;
    public final boolean animate;
    public final float ratio;

    public CropRunnable(CropImageFragment fragment, int version, boolean force, boolean animate, float ratio) {
        this.fragment = fragment;
        this.version = version;
        this.force = force;
        this.animate = animate;
        this.ratio = ratio;
    }

    @Override
    public final void run() {
        CropImageFragment f = fragment;
        if (!f.isAdded() || version != f.layoutVersion || f.cropOverlay == null) return;
        f.settingRatio = true;
        try {
            f.cropOverlay.setTargetAspectRatio(ratio);
        } finally {
            f.settingRatio = false;
        }
        if (force || f.cropOverlay.getCropViewRect().isEmpty()) {
            RectF fit = EditorUtils.computeFitRect(f.cropOverlay, ratio);
            if (fit != null && !fit.isEmpty()) {
                f.cropOverlay.setCropViewRect(fit);
            }
        }
        f.applyCropRect();
        if (animate) {
            f.fitCropToView();
        } else {
            f.showDimOverlay();
        }
    }
}
