package unnamed;

import app.zenrodor.edit.activity.EditVideoActivity;

/**
 * Kind 0x16, run once the video preview has been reset when the filter tab opens from crop
 * preview mode: the preview leaves crop preview mode, the stored filter goes back on the player,
 * and then next runs.
 */
public final class DeferredTask implements Runnable {
    public final EditVideoActivity activity;
    public final Runnable next;
    public final byte kind;

    public DeferredTask(EditVideoActivity activity, Runnable next, byte kind) {
        this.activity = activity;
        this.next = next;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                activity.syncPreviewVisibility(true);
                activity.getPreviewView().setVideoEffect(activity.editState.videoEffect);
                if (next != null) {
                    next.run();
                }
                break;
            }
        }
    }
}
