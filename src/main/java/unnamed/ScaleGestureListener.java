/*
 * Applies pinch gestures to the crop state of an image or video crop screen, chosen by the type
 * byte. Type 0 casts the target to CropImageFragment and any other value to CropVideoFragment, so
 * the byte must match the fragment passed in. A gesture only takes effect while the fragment's
 * matching tool is selected. onScaleBegin marks editing active and tells the detector whether to
 * continue. onScale multiplies requestedScale by the gesture factor, clamps the result and
 * reapplies the crop, and onScaleEnd clears the editing flag.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import app.zenrodor.R;
import app.zenrodor.edit.fragment.CropVideoFragment;
import app.zenrodor.edit.image.fragment.CropImageFragment;

public final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final byte type;
    public final BaseFragment target;

    public ScaleGestureListener(BaseFragment target, byte b) {
        this.type = b;
        this.target = target;
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        switch (this.type) {
            case 0:
                CropImageFragment cropImageFragment = (CropImageFragment) this.target;
                if (!cropImageFragment.isTransformTool()) {
                    return false;
                }
                CropAdjustState imageState = cropImageFragment.cropState;
                // The new scale builds on the previous one and is clamped to [minScale, 3]. With
                // requestedScale 2.0 and factor 1.2 it becomes 2.4; factor 2.0 would give 4.0,
                // capped at 3.0. If minScale exceeds 3, minScale wins because max is applied last.
                float scaleFactor = scaleGestureDetector.getScaleFactor() * imageState.requestedScale;
                imageState.requestedScale = Math.max(imageState.minScale, Math.min(3.0f, scaleFactor));
                cropImageFragment.applyCropRect();
                return true;
            default:
                CropVideoFragment cropVideoFragment = (CropVideoFragment) this.target;
                CropAdjustState videoState = cropVideoFragment.cropState;
                if (!cropVideoFragment.isCropOrScaleTool()) {
                    return false;
                }
                // When the video is rotated a quarter turn the scale may shrink to 0.1; otherwise
                // this step's lower bound is 1.0.
                float f = CropVideoFragment.isQuarterTurn(videoState.rotation) ? 0.1f : 1.0f;
                float scaleFactor2 = scaleGestureDetector.getScaleFactor() * videoState.requestedScale;
                // Unrotated example: requestedScale 1.0 times factor 0.8 gives 0.8, which is
                // raised to 1.0, capped at 3.0 and kept at least minScale.
                videoState.requestedScale = Math.max(videoState.minScale, Math.min(3.0f, Math.max(f, scaleFactor2)));
                cropVideoFragment.applyCropRectFromOverlay();
                return true;
        }
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        switch (this.type) {
            case 0:
                CropImageFragment cropImageFragment = (CropImageFragment) this.target;
                if (cropImageFragment.isTransformTool()) {
                    cropImageFragment.setTransformActive(true);
                }
                return cropImageFragment.isTransformTool();
            default:
                CropVideoFragment cropVideoFragment = (CropVideoFragment) this.target;
                if (cropVideoFragment.isCropOrScaleTool()) {
                    cropVideoFragment.setEditingCrop(true);
                }
                return cropVideoFragment.isCropOrScaleTool();
        }
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        switch (this.type) {
            case 0:
                CropImageFragment cropImageFragment = (CropImageFragment) this.target;
                if (cropImageFragment.isTransformTool()) {
                    cropImageFragment.setTransformActive(false);
                    return;
                }
                return;
            default:
                CropVideoFragment cropVideoFragment = (CropVideoFragment) this.target;
                // The video branch clears editing only when the scale tool itself is active, a
                // narrower test than the isCropOrScaleTool check used when the gesture began.
                if (cropVideoFragment.activeToolId == R.id.action_scale) {
                    cropVideoFragment.setEditingCrop(false);
                    return;
                }
                return;
        }
    }
}
