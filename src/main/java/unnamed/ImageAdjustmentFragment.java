/*
 * Connects the base adjustment panel to the photo editor: it reads the crop state and asks for a
 * redrawn preview after each change.
 */
package unnamed;

import app.zenrodor.edit.activity.ImageEditActivity;

/** The photo editor's adjustment panel. */
public class ImageAdjustmentFragment extends BaseAdjustmentFragment {
    @Override
    public final CropState getAdjustments() {
        // Null when the host is not an ImageEditActivity or has no edit state yet.
        return hostActivity instanceof ImageEditActivity && ((ImageEditActivity) hostActivity).editState != null
                ? ((ImageEditActivity) hostActivity).editState.cropState : null;
    }

    @Override
    public final void onAdjustmentChanged(boolean isFinal) {
        // isFinal is not checked, so every change redraws.
        if (hostActivity instanceof ImageEditActivity) {
            ((ImageEditActivity) hostActivity).refreshPreview();
        }
    }
}
