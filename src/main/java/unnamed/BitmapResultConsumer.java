package unnamed;

import android.graphics.Bitmap;

import app.zenrodor.fragment.VideoFragment;

import java.util.function.Consumer;

/**
 * Receives a frame captured from a VideoFragment. Kind 0 is the capture before an exit, which
 * runs the pending action; kind 1 is the capture at the start of a pull, kept only while that
 * pull is still running.
 */
public final class BitmapResultConsumer implements Consumer<Bitmap> {
    public final VideoFragment fragment;
    public final byte kind;

    public BitmapResultConsumer(VideoFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        if (kind == 1 && !fragment.captureStarted) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            return;
        }
        fragment.storePreviewBitmap(bitmap);
    }
}
