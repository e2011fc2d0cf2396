/*
 * Blocks the calling thread on a lock until PixelCopy's callback stores a result code. The
 * callback runs on a HandlerThread created for this call. The bitmap, or null on failure, then
 * goes to the fragment's main handler with generation and result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.Surface;

import app.zenrodor.fragment.VideoFragment;

import java.util.function.Consumer;

/**
 * Copies the last frame of a video SurfaceTexture into a bitmap of the given size, off the main
 * thread, and hands it to the fragment on the main thread. A failed copy delivers null.
 */
public final class FrameCaptureTask implements Runnable {
    public final VideoFragment fragment;
    public final SurfaceTexture surfaceTexture;
    public final int generation;
    public final Consumer result;
    public final int width;
    public final int height;

    public FrameCaptureTask(VideoFragment fragment, SurfaceTexture surfaceTexture, int generation,
                            Consumer result, int width, int height) {
        this.fragment = fragment;
        this.surfaceTexture = surfaceTexture;
        this.generation = generation;
        this.result = result;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        HandlerThread thread = new HandlerThread("FrameCapture");
        thread.start();
        Surface surface = new Surface(surfaceTexture);
        final Object lock = new Object();
        // -1 means no result yet. PixelCopy codes are 0 or above, so the wait below ends only once
        // the callback has written one.
        final int[] copyResult = {-1};
        try {
            PixelCopy.request(surface, bitmap, copy -> {
                synchronized (lock) {
                    copyResult[0] = copy;
                    lock.notifyAll();
                }
            }, new Handler(thread.getLooper()));
            synchronized (lock) {
                // Looping covers spurious wakeups and a callback that finishes before wait is
                // reached.
                while (copyResult[0] == -1) {
                    lock.wait();
                }
            }
        } catch (InterruptedException | IllegalArgumentException e) {
            // An interrupt or a rejected request is treated as a failed copy.
            copyResult[0] = PixelCopy.ERROR_UNKNOWN;
        } finally {
            // Runs on every path, so neither the Surface nor the HandlerThread outlives the task.
            surface.release();
            thread.quitSafely();
        }
        final Bitmap frame;
        if (copyResult[0] == PixelCopy.SUCCESS) {
            frame = bitmap;
        } else {
            // A failed copy's bitmap is never handed on, so it is recycled here.
            bitmap.recycle();
            frame = null;
        }
        fragment.mainHandler.post(() -> fragment.deliverPreviewBitmap(generation, frame, result));
    }
}
