package unnamed;

import app.zenrodor.edit.video.view.VideoEditPreviewView;

/**
 * Kind 0: redraws the video preview after the player changed, unless a later change (a new
 * revision) has superseded this one. A callback waiting for the redraw runs after it.
 */
public final class PlayerRedrawTask implements Runnable {
    public final VideoEditPreviewView view;
    public final int revision;
    public final byte kind;

    public PlayerRedrawTask(VideoEditPreviewView view, int revision, byte kind) {
        this.view = view;
        this.revision = revision;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (revision != view.revision) return;
        view.needsRedraw = false;
        view.layoutSurfaceToFrame();
        view.applyPreviewTransform();
        Runnable callback = view.pendingCallback;
        view.pendingCallback = null;
        if (callback != null) callback.run();
    }
}
