/*
 * Plays an animated image frame by frame. scheduleNextFrame reads the current frame's duration,
 * advances the shared FrameState index and starts a bitmap load. The result of that load later
 * reaches onFrameReady, which shows it, notifies the registered FrameDrawable callbacks and
 * schedules the next load. Only one load runs at a time, guarded by isLoadingFrame, and none
 * starts unless isRunning is set. Frames that arrive while stopped wait in pendingFrame; frames
 * arriving after clearing, and frames that have been replaced, are sent to the main-thread handler
 * as message 2.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

public final class AnimatedFrameLoader {
    public final RequestManager requestManager;
    public final ArrayList callbacks;
    public final Handler handler;
    public RequestBuilder3 requestBuilder;
    public final BitmapPool bitmapPool;
    public final FrameState frameState;
    public boolean isRunning;
    public boolean isCleared;
    public boolean isLoadingFrame;
    public FrameResult nextFrame;
    public FrameResult currentFrame;
    public FrameResult pendingFrame;
    public Bitmap firstFrame;
    public int frameSize;
    public int width;
    public int height;

    public AnimatedFrameLoader(com.bumptech.glide.Glide glide, FrameState frameState, int width, int height, Bitmap bitmap) {
        RequestManager requestManager = com.bumptech.glide.Glide.with(glide.x.getBaseContext());
        // Frame requests load bitmaps resized to width by height, skip the memory cache and
        // disallow hardware bitmaps. Each later request adds its own signature to this builder.
        RequestBuilder3 requestBuilder = com.bumptech.glide.Glide.with(glide.x.getBaseContext()).asBitmap().apply(((RequestOptions) ((RequestOptions) RequestOptions.create(CacheStrategy.FRAME).disallowHardwareConfig()).skipMemoryCache(true)).override(width, height));
        this.callbacks = new ArrayList();
        this.requestManager = requestManager;
        // Handler on the main looper whose messages are processed by a MainThreadCallback bound to
        // this loader.
        Handler handler = new Handler(Looper.getMainLooper(), new MainThreadCallback(this, (byte) 0));
        this.bitmapPool = glide.v;
        this.handler = handler;
        this.requestBuilder = requestBuilder;
        this.frameState = frameState;
        setFrameTransformation(IdentityTransformation.INSTANCE, bitmap);
    }

    public final void scheduleNextFrame() {
        if (this.isRunning && !this.isLoadingFrame) {
            FrameResult frameResult2 = this.pendingFrame;
            if (frameResult2 != null) {
                this.pendingFrame = null;
                onFrameReady(frameResult2);
                return;
            }
            this.isLoadingFrame = true;
            FrameState frameState = this.frameState;
            FrameTable frameTable = frameState.table;
            // Picks the delay before the next frame. It is 0 when the table has no frames or the
            // index is negative, the entry's duration when the index is in range, and -1 past the
            // end. Example: with three frames, index 2 and a duration of 100 ms, the target is now
            // + 100 and the index becomes (2 + 1) % 3 = 0.
            int i = 0;
            int i2 = frameTable.frameCount;
            int i3 = frameState.index;
            if (i2 > 0 && i3 >= 0) {
                if (i3 >= 0 && i3 < i2) {
                    i = ((FrameEntry) frameTable.entries.get(i3)).duration;
                } else {
                    i = -1;
                }
            }
            long uptimeMillis = SystemClock.uptimeMillis() + i;
            int i4 = (frameState.index + 1) % frameState.table.frameCount;
            frameState.index = i4;
            this.nextFrame = new FrameResult(this.handler, i4, uptimeMillis);
            RequestBuilder3 requestBuilder = this.requestBuilder;
            // A new random signature per request gives each frame load its own cache key, even
            // though the model is always the same FrameState.
            RandomKey randomKey = new RandomKey(Math.random());
            RequestBuilder3 frameRequest = requestBuilder.apply((RequestOptions) new RequestOptions().signature(randomKey)).load(frameState);
            frameRequest.into(this.nextFrame, frameRequest);
        }
    }

    public final void onFrameReady(FrameResult frameResult) {
        Drawable.Callback callback;
        this.isLoadingFrame = false;
        boolean z = this.isCleared;
        Handler handler = this.handler;
        if (z) {
            handler.obtainMessage(2, frameResult).sendToTarget();
            return;
        }
        // A frame that arrives while stopped is parked here, and scheduleNextFrame delivers it
        // first once running resumes.
        if (!this.isRunning) {
            this.pendingFrame = frameResult;
            return;
        }
        if (frameResult.bitmap != null) {
            Bitmap bitmap = this.firstFrame;
            // The initial bitmap goes back to the pool once the first loaded frame with a bitmap
            // is shown.
            if (bitmap != null) {
                this.bitmapPool.put(bitmap);
                this.firstFrame = null;
            }
            FrameResult frameResult2 = this.currentFrame;
            this.currentFrame = frameResult;
            ArrayList arrayList = this.callbacks;
            for (int i = arrayList.size() - 1; i >= 0; i--) {
                FrameDrawable frameDrawable = (FrameDrawable) arrayList.get(i);
                // Follows getCallback up through nested drawables to the first callback that is
                // not a Drawable. A drawable with no such callback at the top is stopped instead
                // of counted.
                for (callback = frameDrawable.getCallback(); callback instanceof Drawable; callback = ((Drawable) callback).getCallback()) {
                }
                if (callback == null) {
                    frameDrawable.stop();
                    frameDrawable.invalidateSelf();
                } else {
                    frameDrawable.invalidateSelf();
                    Object obj = frameDrawable.state.frameLoader;
                    FrameResult frameResult3 = ((AnimatedFrameLoader) obj).currentFrame;
                    int i2 = -1;
                    if (frameResult3 != null) {
                        i2 = frameResult3.index;
                    }
                    // A loop completes when the shown index is the last one: with four frames,
                    // index 3 increments completedLoops. A loopLimit of -1 means no limit.
                    if (i2 == ((AnimatedFrameLoader) obj).frameState.table.frameCount - 1) {
                        frameDrawable.completedLoops++;
                    }
                    int i3 = frameDrawable.loopLimit;
                    if (i3 != -1 && frameDrawable.completedLoops >= i3) {
                        frameDrawable.stop();
                    }
                }
            }
            // The replaced frame is handed off only after the new one has been shown.
            if (frameResult2 != null) {
                handler.obtainMessage(2, frameResult2).sendToTarget();
            }
        }
        scheduleNextFrame();
    }

    public final void setFrameTransformation(FrameTransformation frameTransformation, Bitmap bitmap) {
        CloudTransferUtils.checkNotNullWithMessage(bitmap, "Argument must not be null");
        this.firstFrame = bitmap;
        this.requestBuilder = this.requestBuilder.apply(new RequestOptions().transform(frameTransformation, true));
        this.frameSize = ByteBufferUtils.getByteCount(bitmap);
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }
}
