package unnamed;

import app.zenrodor.edit.image.view.ImageEditPreviewView;

/**
 * Kind 0 lays the filter view out over the image frame. Kind 1, built with a load id, reapplies
 * the image transform once the plain image path is back, unless a later edit has replaced it.
 */
public final class PreviewLayoutRunnable implements Runnable {
    public final ImageEditPreviewView view;
    public final byte kind;
    public final int loadId;

    public PreviewLayoutRunnable(ImageEditPreviewView view, byte kind) {
        this.view = view;
        this.kind = kind;
        this.loadId = 0;
    }

    public PreviewLayoutRunnable(ImageEditPreviewView view, int loadId) {
        this.view = view;
        this.kind = 1;
        this.loadId = loadId;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                view.layoutFilterView(view.cropFrame.getWidth(), view.cropFrame.getHeight());
                return;
            default:
                if (loadId == view.loadCounter) {
                    view.applyTransform();
                }
                return;
        }
    }
}
