/*
 * Finishes a PixelCopy of a Surface into a Bitmap and hands the outcome to the VideoFragment along
 * with the original position and consumer. The surface is released first for every result. On
 * success (0) the filled bitmap is delivered; otherwise the bitmap is recycled and null is
 * delivered, so deliverPreviewBitmap is called once in both cases.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.Surface;

import app.zenrodor.fragment.VideoFragment;

import java.util.function.Consumer;

public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
    public final VideoFragment fragment;
    public final Bitmap bitmap;
    public final Surface surface;
    public final int position;
    public final Consumer consumer;

    public PixelCopyCallback(VideoFragment fragment, Surface surface, int position, Bitmap bitmap, Consumer consumer) {
        this.fragment = fragment;
        this.surface = surface;
        this.position = position;
        this.bitmap = bitmap;
        this.consumer = consumer;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        this.surface.release();
        VideoFragment fragment = this.fragment;
        int position = this.position;
        Bitmap bitmap = this.bitmap;
        Consumer consumer = this.consumer;
        if (result == 0) {
            fragment.deliverPreviewBitmap(position, bitmap, consumer);
        } else {
            bitmap.recycle();
            fragment.deliverPreviewBitmap(position, null, consumer);
        }
    }
}
