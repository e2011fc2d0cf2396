package unnamed;

import app.zenrodor.edit.activity.EditVideoActivity;

/**
 * Kind 2, run once the video preview is reset for the trim panel: when the switch came from crop
 * preview mode the preview leaves that mode (its filter and adjustment still was kept until now),
 * and the trimmer is refreshed.
 */
public final class PanelSwitchCallback implements Runnable {
    public final EditVideoActivity activity;
    public final boolean fromCropPreview;
    public final byte kind;

    public PanelSwitchCallback(EditVideoActivity activity, boolean fromCropPreview, byte kind) {
        this.activity = activity;
        this.fromCropPreview = fromCropPreview;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                if (fromCropPreview) {
                    activity.syncPreviewVisibility(true);
                }
                if (activity.trimFragment != null && activity.trimFragment.isAdded()) {
                    activity.trimFragment.refreshTrimmer();
                }
                break;
            }
        }
    }
}
