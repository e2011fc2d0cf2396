package unnamed;

import app.zenrodor.edit.video.view.VideoEditPreviewView;

/**
 * Steps of a video preview reset, dropped once a newer reset (resetId) has started. Kind 1: the
 * crop frame is measured, so the preview frame is laid out. Kind 0: the new layout is about to be
 * drawn, so the player is free again, an effect change held back while it was busy is applied,
 * and the caller's callback runs.
 */
public final class PendingResetTask implements Runnable {
    public final VideoEditPreviewView view;
    public final int resetId;
    public final Runnable callback;
    public final byte kind;

    public PendingResetTask(VideoEditPreviewView view, int resetId, Runnable callback, byte kind) {
        this.view = view;
        this.resetId = resetId;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (resetId != view.resetId) return;
        switch (kind) {
            case 1:
                view.layoutPreviewFrame(resetId, callback);
                break;
            default:
                view.playerBusy = false;
                if (view.pendingReapply) {
                    view.pendingReapply = false;
                    if (view.exoPlayer != null && view.updatePlayerEffects(view.exoPlayer, true)) {
                        view.revision++;
                    }
                }
                if (callback != null) callback.run();
                break;
        }
    }
}
