/*
 * Runnable that performs one deferred action picked by kind on a target object, using an int code
 * and an optional argument. Kind 0 samples frames from a TimeLineView's video, scales them into
 * thumbnails and posts them on MainThread.handler. Kinds 3 to 5 upload a GL uniform after the
 * filter's ensureInitialized. The other kinds forward code and argument to an intent,
 * activity-result, typeface, notification or navigation callback. The TimeLineView constructor
 * fixes kind 0 and creates a once-only flag; the other constructors just store kind, target, code
 * and argument in different parameter orders.
 */
package app.trimmer.ui;

import app.events.PrivacyListener;

import app.modelloader.WrapperHandler;

import app.browser.SessionCallback;
import app.checks.Checks;
import app.filter.GlFilter;
import app.filter.PointFilter;
import app.filter.Vec3Filter;
import app.intents.IntentHandler;
import app.tasks.MainThread;
import app.tasks.TaskRunner;

import android.app.Notification;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import app.zenrodor.edit.video.trimmer.view.TimeLineView;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int code;
    public final Object argument;

    public DeferredTask(Object argument, Object target, int code, int kind, boolean argumentFirst) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
        this.code = code;
    }

    /**
     * Sets kind 0 and stores width as code; the fresh AtomicBoolean lets the thumbnail work run
     * only once per instance.
     */
    public DeferredTask(TimeLineView timeLineView, int width) {
        this.kind = 0;
        this.target = timeLineView;
        this.code = width;
        this.argument = new AtomicBoolean();
    }

    public DeferredTask(Object target, Object argument, int code, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.code = code;
    }

    public DeferredTask(Object target, int code, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object argument = this.argument;
        int code = this.code;
        Object target = this.target;
        int index = 0;
        switch (this.kind) {
            case 0:
                // getAndSet(true) returns false only on the first run, so running the same
                // instance again does nothing.
                if (!((AtomicBoolean) argument).getAndSet(true)) {
                    TaskRunner.currentTask.set(null);
                    TimeLineView timeLineView = (TimeLineView) target;
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        LongSparseArray longSparseArray = new LongSparseArray();
                        mediaMetadataRetriever.setDataSource(timeLineView.getContext(), timeLineView.A);
                        String extractMetadata = mediaMetadataRetriever.extractMetadata(9);
                        Checks.checkNotNull(extractMetadata);
                        // The metadata string for key 9 is parsed and scaled by 1000; a
                        // non-numeric value throws NumberFormatException, which the outer catch
                        // swallows.
                        long durationUs = Long.parseLong(extractMetadata) * 1000;
                        int thumbHeight = timeLineView.B;
                        Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(0, 2);
                        Checks.checkNotNull(frameAtTime);
                        // The frame count is code divided by one thumbnail's width at thumbHeight,
                        // rounded up. Example: code 1000, a 1920x1080 first frame and thumbHeight
                        // 100 give a width of (int) 177.7 = 177, and 1000 / 177 = 5.65 rounds up
                        // to 6, which the next step raises to 8.
                        int frameCount = (int) ((float) Math.ceil((double) (((float) code) / ((float) ((int) ((((float) frameAtTime.getWidth()) / ((float) frameAtTime.getHeight())) * ((float) thumbHeight)))))));
                        if (frameCount < 8) {
                            frameCount = 8;
                        }
                        // Thumbnails are always code / 8 wide, whatever frameCount is; code 1000
                        // gives 125.
                        int thumbWidth = code / 8;
                        // Frames are sampled at evenly spaced times index * interval; durationUs
                        // 10,000,000 over 8 frames gives an interval of 1,250,000.
                        long interval = durationUs / ((long) frameCount);
                        while (index < frameCount) {
                            int next = index + 1;
                            Bitmap frame = mediaMetadataRetriever.getFrameAtTime(((long) index) * interval, 2);
                            // A null frame is skipped and leaves a gap at that index in the sparse
                            // array. If extractThumbnail throws, the unscaled frame is stored
                            // instead.
                            if (frame != null) {
                                try {
                                    frame = ThumbnailUtils.extractThumbnail(frame, thumbWidth, thumbHeight, 2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                longSparseArray.put((long) index, frame);
                            }
                            index = next;
                        }
                        mediaMetadataRetriever.release();
                        // The array is posted only after every step above succeeded, and it goes
                        // out with zero delay.
                        PrivacyListener task = new PrivacyListener(9, timeLineView, longSparseArray);
                        MainThread.handler.postDelayed(task, 0);
                        return;
                    } catch (Throwable th) {
                        // failures are ignored
                        try {
                            // Any Throwable above ends the task here after releasing the
                            // retriever, and no thumbnails are posted.
                            mediaMetadataRetriever.release();
                        } catch (Exception releaseError) {
                        }
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                ((BottomSheetBehavior) target).L((View) argument, code, false);
                return;
            case 2:
                ((IntentHandler) argument).deliver(code, (Intent) target);
                return;
            case 3:
                // Kinds 3 to 5 use code as a uniform location and call ensureInitialized before
                // the glUniform call. Like any GLES20 call, they must run on a thread with a
                // current GL context.
                Vec3Filter vec3Filter = (Vec3Filter) target;
                vec3Filter.ensureInitialized();
                // A count of 1 uploads one vec3, so the array needs at least three floats.
                GLES20.glUniform3fv(code, 1, FloatBuffer.wrap((float[]) argument));
                return;
            case 4:
                PointFilter pointFilter = (PointFilter) target;
                pointFilter.ensureInitialized();
                PointF pointF = (PointF) argument;
                // The PointF is copied into a two-float array and uploaded as a single vec2.
                GLES20.glUniform2fv(code, 1, new float[]{pointF.x, pointF.y}, 0);
                return;
            case 5:
                GlFilter glFilter = (GlFilter) target;
                glFilter.ensureInitialized();
                // Uploads one 3x3 matrix without transposing, so argument needs nine floats in
                // column-major order.
                GLES20.glUniformMatrix3fv(code, 1, false, (float[]) argument, 0);
                return;
            case 6:
                androidx.activity.result.h_2 registry = (androidx.activity.f) target;
                Object result = ((WrapperHandler) argument).value;
                // If code maps to no key in a, the result is dropped. With a key but no entry in
                // e, the key is removed from g and the result is kept in f. With an entry, its
                // callback gets the result only when d_2.remove(key) returns true.
                String key = (String) registry.a.get(code);
                if (key != null) {
                    androidx.activity.result.f entry = (androidx.activity.result.f) registry.e.get(key);
                    if (entry == null) {
                        registry.g.remove(key);
                        registry.f.put(key, result);
                    } else {
                        androidx.activity.result.c_2 callback = entry.a;
                        if (registry.d_2.remove(key)) {
                            callback.f(result);
                        }
                    }
                }
                return;
            case 7:
                ((androidx.activity.f) target).a(code, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) argument));
                return;
            case 8:
                ((TextView) argument).setTypeface((Typeface) target, code);
                return;
            case 9:
                ((SystemForegroundService) target).E.notify(code, (Notification) argument);
                return;
            default:
                ((SessionCallback) target).callback.onNavigationEvent(code, (Bundle) argument);
                return;
        }
    }
}
