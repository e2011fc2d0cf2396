package unnamed;

import app.zenrodor.edit.image.view.ImageEditPreviewView;

/**
 * Lays the filter view out over the fitted image frame, unless a later edit has been applied
 * since it was posted.
 */
public final class PreviewFilterRunnable implements Runnable {
    public final ImageEditPreviewView view;
    public final int loadId;
    public final byte kind;

    public PreviewFilterRunnable(ImageEditPreviewView view, int loadId, byte kind) {
        this.view = view;
        this.loadId = loadId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (loadId != view.loadCounter) return;
        view.layoutFilterView(view.cropFrame.getWidth(), view.cropFrame.getHeight());
    }
}
