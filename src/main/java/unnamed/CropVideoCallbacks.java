/*
 * Adapter that receives rotation, crop-overlay and zoom events and forwards them into a
 * CropVideoFragment. Each handler reads and mutates the fragment's shared crop state and overlay,
 * then asks the fragment to refresh its preview and UI.
 */
package unnamed;

import android.graphics.RectF;

import app.zenrodor.R;
import app.zenrodor.edit.crop.view.OverlayView;
import app.zenrodor.edit.fragment.CropVideoFragment;

public final class CropVideoCallbacks implements RotationDetector.OnRotationListener, CropOverlayListener, ZoomListener {
    public final CropVideoFragment fragment;

    public CropVideoCallbacks(CropVideoFragment cropVideoFragment) {
        this.fragment = cropVideoFragment;
    }

    @Override // unnamed.CropOverlayListener
    public final float getAspectRatio() {
        return this.fragment.getTargetAspectRatio();
    }

    @Override // unnamed.RotationDetector.OnRotationListener
    public final void onRotation(float degrees) {
        CropVideoFragment fragment = this.fragment;
        // Rotation gestures are ignored unless the rotate tool is the active one.
        if (fragment.activeToolId == R.id.action_rotate) {
            fragment.cropState.rotateBy(degrees);
            fragment.applyCropRectFromOverlay();
        }
    }

    @Override // unnamed.ZoomListener
    public final void onZoomChanged(float f, boolean is_final) {
        CropVideoFragment fragment = this.fragment;
        OverlayView cropOverlay = fragment.cropOverlay;
        CropVideoFragment.logRect(cropOverlay == null ? null : cropOverlay.getCropViewRect());
        float scale = fragment.cropState.scale;
        fragment.updateKeepAspectRatio();
        // Passes along whether the zoom gesture has finished and whether the crop was already
        // marked dirty.
        fragment.scheduleCropUpdate(is_final, f, fragment.cropDirty);
    }

    @Override // unnamed.CropOverlayListener
    public final void onCropRectChanged(RectF rectF) {
        CropVideoFragment fragment = this.fragment;
        CropAdjustState cropState = fragment.cropState;
        if (fragment.ratioAnimator != null || fragment.cropAnimator != null) {
            CropVideoFragment.logRect(rectF);
            float scale = cropState.scale;
        }
        // Rebuilds the crop state from the overlay's current rect and its width and height;
        // cropOverlay must be set here. Dim overlay, labels and preview are then refreshed from
        // that new state.
        cropState.updateFromCropRect(fragment.cropOverlay.getCropViewRect(), fragment.cropOverlay.getWidth(), fragment.cropOverlay.getHeight());
        fragment.syncDimOverlayRect();
        fragment.updateLabels();
        fragment.pushCropToPreview();
        // Re-fitting to the overlay runs only when no resize gesture is in progress.
        if (!fragment.gestureState.resizingCrop) {
            fragment.fitCropToOverlay();
        }
    }
}
