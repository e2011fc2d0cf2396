package unnamed;

import app.zenrodor.edit.activity.EditVideoActivity;

/**
 * The video editor's adjustment panel. While the ruler moves, the preview takes the values only
 * when they differ from what it shows; a final value or commitChanges pushes them at once.
 */
public class VideoAdjustmentFragment extends BaseAdjustmentFragment {
    @Override
    public final CropState getAdjustments() {
        return hostActivity instanceof EditVideoActivity && ((EditVideoActivity) hostActivity).editState != null
                ? ((EditVideoActivity) hostActivity).editState.cropState : null;
    }

    @Override
    public final void onAdjustmentChanged(boolean isFinal) {
        if (hostActivity instanceof EditVideoActivity) {
            EditVideoActivity activity = (EditVideoActivity) hostActivity;
            activity.getPreviewView().applyCropState(getAdjustments(), isFinal);
        }
    }

    /** Pushes the current values to the preview, whatever it shows now. */
    public final void commitChanges() {
        onAdjustmentChanged(true);
    }
}
