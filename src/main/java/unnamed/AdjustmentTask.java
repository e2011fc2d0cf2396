package unnamed;

import android.graphics.Bitmap;

import app.zenrodor.edit.video.view.VideoEditPreviewView;

/**
 * Renders the adjustment values onto a still of the video on the preview's worker thread and
 * hands the result to the preview on the main thread, tagged with its request id.
 */
public final class AdjustmentTask implements Runnable {
    public final VideoEditPreviewView view;
    public final Bitmap source;
    public final CropState cropState;
    public final int requestId;

    public AdjustmentTask(VideoEditPreviewView view, Bitmap source, CropState cropState, int requestId) {
        this.view = view;
        this.source = source;
        this.cropState = cropState;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        Bitmap result = source == null || source.isRecycled() ? null
                : ConfigProvider.applyCropState(view.getContext().getApplicationContext(), source, cropState);
        view.mainHandler.post(() -> view.onAdjustmentRendered(requestId, result, source));
    }
}
