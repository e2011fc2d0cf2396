package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.zenrodor.edit.image.view.ImageEditPreviewView;

/**
 * Sizes the photo preview's image frame to the largest rect of the given aspect ratio that fits
 * the preview, centred; with fitOverlays the crop and dim overlays get the same rect, so the crop
 * frame starts on the image's edges. Then runs next, if any.
 */
public final class PreviewFitRunnable implements Runnable {
    public final ImageEditPreviewView view;
    public final float ratio;
    public final boolean fitOverlays;
    public final Runnable next;

    public PreviewFitRunnable(ImageEditPreviewView view, float ratio, boolean fitOverlays, Runnable next) {
        this.view = view;
        this.ratio = ratio;
        this.fitOverlays = fitOverlays;
        this.next = next;
    }

    @Override
    public final void run() {
        FrameLayout frame = view.previewFrame;
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();
        if (frameWidth > 0 && frameHeight > 0 && ratio > 0f) {
            // 1000x800 at ratio 2.0 gives 1000x500.
            int width = frameWidth;
            int height = frameHeight;
            if (ratio > frameWidth / (float) frameHeight) {
                height = Math.max(1, Math.round(frameWidth / ratio));
            } else {
                width = Math.max(1, Math.round(frameHeight * ratio));
            }
            resize(view.cropFrame, width, height);
            if (fitOverlays) {
                resize(view.cropOverlay, width, height);
                resize(view.dimOverlay, width, height);
            }
        }
        if (next != null) {
            next.run();
        }
    }

    private static void resize(View target, int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
        // Params are replaced only on a change, since each replacement requests a new layout.
        if (params == null || params.width != width || params.height != height || params.gravity != Gravity.CENTER) {
            target.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        }
    }
}
