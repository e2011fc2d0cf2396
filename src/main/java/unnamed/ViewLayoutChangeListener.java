package unnamed;

import android.view.View;

import app.zenrodor.edit.image.view.ImageEditPreviewView;

/**
 * Kind 2: the photo preview's filter view changed size outside the preview's own layout pass, so
 * the filter layout is posted again.
 */
public final class ViewLayoutChangeListener implements View.OnLayoutChangeListener {
    public final ImageEditPreviewView view;
    public final byte kind;

    public ViewLayoutChangeListener(ImageEditPreviewView view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (view.measuring) return;
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            view.postPreviewUpdate();
        }
    }
}
