/*
 * Shows a horizontal strip of video frame bitmaps under the trim bar and schedules their loading
 * through TaskScheduler. A width change, a new video or a new setEncryptedSource value calls
 * requestFrames. requestFrames cancels pending "video_timeline_frames" work and, unless loading is
 * paused or already running, schedules a RequestFramesTask after 300 ms. loadFrames builds
 * placeholder thumbnails and passes them with the URI to a DispatchingTask, and onDraw lays out
 * whatever frames holds. Loading starts paused until setFrameLoadingPaused(false) is called.
 */
package app.zenrodor.edit.video.trimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;

import app.zenrodor.R;

import unnamed.DispatchingTask;
import unnamed.RequestFramesTask;
import unnamed.TaskScheduler;
import unnamed.TraceLogger;

public class TimeLineView extends View {
    public static final int NO_OFFSET;
    /**
     * Keys run from 0 to n - 1 in drawing order; null means nothing is loaded, and onDraw then
     * draws nothing.
     */
    public LongSparseArray frames;
    /**
     * Remembered so that unpausing can request frames again for the same width.
     */
    public int lastWidth;
    public final int frameSize;
    public boolean encryptedSource;
    public Uri videoUri;
    /**
     * Volatile, so writes are seen by other threads.
     */
    public volatile boolean isLoading;
    public volatile boolean framesPaused;

    static {
        NO_OFFSET = 0;
    }

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.framesPaused = true;
        this.frameSize = this.getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);
    }

    /**
     * Draws the placeholder into a square of frameSize and returns false if the drawable is
     * missing. It then makes one thumbnail per frameSize slice of width, at least 8, and schedules
     * a DispatchingTask with them at once. Example: width 1000 and frameSize 96 gives ceil(10.42)
     * = 11 frames; width 300 gives 4, raised to 8.
     */
    public final boolean loadFrames(Uri uri, int width) {
        int size = Math.max(1, this.frameSize);
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(bm);
        android.graphics.drawable.Drawable placeholder = this.getContext().getDrawable(R.drawable.media_place_holder);
        if(placeholder == null) {
            bm.recycle();
            bm = null;
        } else {
            placeholder.setBounds(0, 0, size, size);
            placeholder.draw(c);
        }
        if(bm == null) {
            return false;
        }
        android.util.LongSparseArray arr = new android.util.LongSparseArray();
        int frameCount = Math.max(8, (int)Math.ceil(((float)width) / ((float)Math.max(1, this.frameSize))));

        int i;
        boolean isLast;
        for(i = 0; i < frameCount; ++i) {
            if(i == frameCount - 1) {
                isLast = true;
            } else {
                isLast = false;
            }
            // Option 2 is ThumbnailUtils.OPTIONS_RECYCLE_INPUT, so the shared source bitmap is
            // recycled only after the last copy is made.
            android.graphics.Bitmap thumb = android.media.ThumbnailUtils.extractThumbnail(bm, Math.max(1, size), Math.max(1, size), isLast ? 2 : 0);
            thumb.getWidth();
            thumb.getHeight();
            sampleColors(thumb);
            arr.put(i, thumb);
        }
        android.os.SystemClock.uptimeMillis();
        arr.size();
        DispatchingTask t = new DispatchingTask(this, uri, arr, (byte) 18);
        TaskScheduler.schedule(t, 0L);
        return true;
    }

    /**
     * Reads the pixel at the centre and at the four quarter points, each clamped into the bitmap;
     * recycled or empty bitmaps are skipped. With a width of 1, every x clamps to 0.
     */
    public static void sampleColors(android.graphics.Bitmap bm) {
        if(bm.isRecycled() || bm.getWidth() <= 0 || bm.getHeight() <= 0) return;
        int[][] points = new int[5][];

        int w = bm.getWidth();
        int h = bm.getHeight();

        int[] p0 = new int[2];
        p0[0] = w / 2;
        p0[1] = h / 2;

        int[] p1 = new int[2];
        p1[0] = w / 4;
        p1[1] = h / 4;

        int[] p2 = new int[2];
        p2[0] = w * 3 / 4;
        p2[1] = h / 4;

        int[] p3 = new int[2];
        p3[0] = w / 4;
        p3[1] = h * 3 / 4;

        int[] p4 = new int[2];
        p4[0] = w * 3 / 4;
        p4[1] = h * 3 / 4;

        points[0] = p0;
        points[1] = p1;
        points[2] = p2;
        points[3] = p3;
        points[4] = p4;

        for(int i = 0; i < 5; ++i) {
            int x = Math.max(0, Math.min(w - 1, points[i][0]));
            int y = Math.max(0, Math.min(h - 1, points[i][1]));
            bm.getPixel(x, y);
        }
    }

    /**
     * Cancelling happens before any check, so even a rejected request drops pending work.
     * lastWidth is stored before the pause check so that resuming can retry.
     */
    public final void requestFrames(int width) {
        TraceLogger.begin("video_timeline_frames");
        TaskScheduler.cancel("video_timeline_frames");
        if(this.videoUri == null || width <= 0) {
            return;
        }

        this.lastWidth = width;
        if(this.framesPaused) {
            return;
        }
        if(!this.isLoading) {
            RequestFramesTask t = new RequestFramesTask(this, width, (byte)3);
            TaskScheduler.schedule(t, 300L);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LongSparseArray localFrames = this.frames;
        if(localFrames == null) return;
        canvas.save();
        int cursor = NO_OFFSET;

        int i = 0;
        // Frames are drawn by key 0 to size - 1, each starting where the previous one ended; a
        // missing bitmap leaves no gap.
        while(i < localFrames.size()) {
            Bitmap bmp = (Bitmap) localFrames.get(i);
            if(bmp != null) {
                canvas.drawBitmap(bmp, (float) cursor, 0.0f, null);
                cursor += bmp.getWidth();
            }
            ++i;
        }

        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = this.getSuggestedMinimumWidth() + this.getPaddingLeft() + this.getPaddingRight();
        int w = View.resolveSizeAndState(minWidth, widthMeasureSpec, 1);
        int minHeight = this.getPaddingBottom() + this.getPaddingTop();
        int h = View.resolveSizeAndState(minHeight + this.frameSize, heightMeasureSpec, 1);
        this.setMeasuredDimension(w, h);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only a width change requests frames again, because the frame count depends on width
        // alone.
        if(w != oldw) {
            this.requestFrames(w);
        }
    }

    public void setEncryptedSource(boolean value) {
        // Setting the same value again is ignored; a change clears the frames and reloads them.
        if(this.encryptedSource == value) {
            return;
        }

        this.encryptedSource = value;
        this.frames = null;
        this.invalidate();
        this.requestFrames(this.getWidth());
    }

    public void setFrameLoadingPaused(boolean paused) {
        this.framesPaused = paused;

        if(paused) {
            TraceLogger.begin("video_timeline_frames");
            TaskScheduler.cancel("video_timeline_frames");
            return;
        }

        // Resuming reloads only when nothing is loaded and a width is already known.
        if(this.frames == null && this.lastWidth > 0) {
            this.requestFrames(this.lastWidth);
        }
    }

    public void setVideo(Uri uri) {
        this.videoUri = uri;
        this.frames = null;
        this.invalidate();
        this.requestFrames(this.getWidth());
    }
}
