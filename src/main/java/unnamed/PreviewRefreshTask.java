package unnamed;

import app.zenrodor.edit.video.view.VideoEditPreviewView;

/**
 * Video preview refreshes. Kind 1, after a layout: the player surface is fitted to the frame and
 * the preview transform reapplied. Kind 2, 180 ms after the last change of an adjustment burst:
 * the adjustment values go to the player itself.
 */
public final class PreviewRefreshTask implements Runnable {
    public final VideoEditPreviewView view;
    public final byte kind;

    public PreviewRefreshTask(VideoEditPreviewView view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                view.layoutSurfaceToFrame();
                view.applyPreviewTransform();
                break;
            default:
                view.applyCropState(view.cropState, true);
                break;
        }
    }
}
