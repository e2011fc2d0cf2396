/*
 * Draws a two-handle trim range over the video frame strip with a draggable playhead, and turns
 * touches into handle moves and seeks. Each handle holds a pixel position and a 0–100 value.
 * setHandlePosition derives the value from the position and forwards it to every trimmer in
 * timelineHolders, while setHandleValue places a handle from a value without notifying anyone.
 * onMeasure must run first: it sets usableWidth, and on its first pass it puts the left handle at
 * 0 and the right handle at usableWidth. A touch-down stores its target in activeHandle, moves
 * drag that target, and touch-up seeks the trimmers and resets activeHandle to -1.
 */
package app.zenrodor.edit.video.trimmer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import app.zenrodor.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import unnamed.Handle;
import unnamed.MultiTypeHolder;
import unnamed.TimelineHolder;

public class RangeSeekBarView extends View {
    /**
     * Holds the left handle at entry 0 and the right at entry 1; methods index it by Handle.index,
     * so the order must match.
     */
    public final Vector handles;
    /**
     * Holds the trimmers that receive handle values and seeks; while it is null, those
     * notifications are skipped.
     */
    public ArrayList timelineHolders;
    public final float handleWidth;
    public final float handleTouchPadding;
    public final float playheadTouchPadding;
    public final float handleHeight;
    /**
     * Set in onMeasure to the view width minus one handle width. It is the right handle's furthest
     * position and the divisor when a position is mapped to a value.
     */
    public float usableWidth;
    public final float selectionStrokeWidth;
    public final float handleEdgeWidth;
    /**
     * Sets the value scale: the left end is 0 and the right end is 100.
     */
    public final float maxValue;
    public final Paint shadowPaint;
    public final int frameHeight;
    public int viewWidth;
    /**
     * Stays true until the first onMeasure has placed the handles at the two ends.
     */
    public boolean needsInit;
    /**
     * Gives the playhead as a fraction of viewWidth; -1 means there is no playhead yet, and
     * onTouchEvent then cannot grab it.
     */
    public float playheadPosition;
    public final Paint selectionPaint;
    public final Paint handlePaint;
    /**
     * Pixel distance that pushHandles keeps between the handles; it is zero until updateHandleGap
     * sets it.
     */
    public float minHandleGap;
    /**
     * Touch target chosen on touch-down: 0 or 1 for a handle, -2 for the playhead, -1 for nothing.
     */
    public int activeHandle;
    /**
     * Its target is cast to a VideoTrimmer, which is told to scrub and seek while the playhead is
     * dragged.
     */
    public MultiTypeHolder playheadSeekListener;
    /**
     * Reused by onDraw for both rounded edge strips, so drawing allocates no RectF.
     */
    public final RectF handleRect;

    public RangeSeekBarView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(final Context context) {
        this(context, null);
    }

    public RangeSeekBarView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowPaint = new android.graphics.Paint();
        selectionPaint = new android.graphics.Paint();
        handlePaint = new android.graphics.Paint();
        playheadPosition = -1.0f;
        handleRect = new android.graphics.RectF();

        Resources resources = this.getResources();

        Vector handleList = new Vector();

        // Builds the left (i = 0) and right (i = 1) handles, turning each drawable into a bitmap
        // whose size later sets the handle's width.
        for(int i = 0; i <= 1; ++i) {
            Handle handle = new Handle();
            handle.index = i;

            int resId;
            if(i == 0) {
                resId = R.drawable.seek_left_handle;
            } else {
                resId = R.drawable.seek_right_handle;
            }

            Drawable drawable = resources.getDrawable(resId);
            Bitmap bm;
            if(drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                bm = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Render non-bitmap drawables into a bitmap of their intrinsic size
                if(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                    bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                } else {
                    // A drawable with no intrinsic size gets a 1x1 bitmap, so createBitmap never
                    // receives a zero dimension.
                    bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                }

                Canvas canvas = new Canvas(bm);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }

            handle.bitmap = bm;
            int bmWidth;
            if(bm != null) {
                bmWidth = bm.getWidth();
            } else {
                bmWidth = 0;
            }

            handle.bitmapWidth = bmWidth;
            int bmHeight = 0;
            if(bm != null) {
                bmHeight = bm.getHeight();
            }

            handle.bitmapHeight = bmHeight;
            handleList.add(handle);
        }

        this.handles = handleList;
        // handleWidth and handleHeight come only from the left handle's bitmap and are used for
        // both handles.
        this.handleWidth = ((Handle) handleList.get(0)).bitmapWidth;
        this.handleHeight = ((Handle) handleList.get(0)).bitmapHeight;
        this.maxValue = 100.0f;

        this.frameHeight = this.getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.needsInit = true;

        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setColor(this.getContext().getColor(R.color.shadow_color));
        // Alpha 177 of 255 makes the shadow over trimmed-off frames about 69% opaque.
        this.shadowPaint.setAlpha(177);

        this.handleTouchPadding = this.getResources().getDimension(R.dimen.trim_timeline_handle_touch_padding);
        this.playheadTouchPadding = this.getResources().getDimension(R.dimen.trim_timeline_playhead_touch_padding);
        this.selectionStrokeWidth = this.getResources().getDimension(R.dimen.trim_timeline_selection_stroke);
        this.handleEdgeWidth = this.getResources().getDimension(R.dimen.trim_timeline_handle_edge_width);

        this.selectionPaint.setAntiAlias(false);
        this.selectionPaint.setStyle(android.graphics.Paint.Style.FILL);
        this.selectionPaint.setColor(this.getContext().getColor(android.R.color.white));

        this.handlePaint.setAntiAlias(true);
        this.handlePaint.setStyle(android.graphics.Paint.Style.FILL);
        this.handlePaint.setColor(this.getContext().getColor(android.R.color.white));
    }

    /**
     * Keeps the handles minHandleGap apart while one is dragged; in both callers the first
     * argument is the left handle and the second the right. With pushLeft and a negative delta,
     * the right handle moves to left + delta + gap, for example left 100, right 200, gap 50, delta
     * -10 gives 140. Otherwise a positive delta moves the left handle to right + delta - gap.
     */
    public final void pushHandles(Handle pressed, Handle other, float delta, boolean pushLeft) {
        if(pushLeft) {
            if(!(delta < 0.0f)) return;
            if(!(other.position - (pressed.position + delta) > minHandleGap)) return;
            other.position = pressed.position + delta + minHandleGap;
            setHandlePosition(other.position, 1);
        } else {
            if(!(delta > 0.0f)) return;
            if(!((other.position + delta) - pressed.position > minHandleGap)) return;
            pressed.position = (other.position + delta) - minHandleGap;
            setHandlePosition(pressed.position, 0);
        }
    }

    /**
     * Stores the current pixel distance between the handles as minHandleGap, then calls
     * seekTrimmers so the players follow the range.
     */
    public final void updateHandleGap() {
        float leftPos  = ((Handle) handles.get(0)).position;
        float rightPos = ((Handle) handles.get(1)).position;

        minHandleGap = rightPos - leftPos;

        float leftVal = ((Handle) handles.get(0)).value;
        seekTrimmers();
        float rightVal = ((Handle) handles.get(1)).value;
        seekTrimmers();
    }

    /**
     * Turns a touch x into a fraction of viewWidth and clamps it between the two handle values
     * divided by maxValue. It then redraws and tells the listener's trimmer to seek there.
     * Example: viewWidth 500, x 400, handles at 10 and 60 gives a ratio of 0.8, clamped to 0.6.
     */
    public final void seekToTouch(float x) {
        // Math.max keeps the division defined before the view has been measured.
        float ratio = x / Math.max(1.0f, (float) viewWidth);
        float maxVal = maxValue;
        Vector localHandles = handles;
        float leftVal = 0.0f;
        if(localHandles != null && localHandles.size() >= 2) {
            leftVal = ((Handle) localHandles.get(0)).value / maxVal;
        }
        float rightVal = 1.0f;
        if(localHandles != null && localHandles.size() >= 2) {
            rightVal = ((Handle) localHandles.get(1)).value / maxVal;
        }
        float clamped = Math.max(leftVal, Math.min(rightVal, ratio));
        playheadPosition = clamped;
        invalidate();

        if(playheadSeekListener != null) {
            VideoTrimmer trimmer = (VideoTrimmer) ((MultiTypeHolder) playheadSeekListener).target;
            trimmer.seekToFraction(clamped);
        }
    }

    /**
     * Skips any trimmer that is updating its range. For the others it drops pending message 2 and
     * pauses at progress * duration / 1000, so progress 250 with duration 8000 seeks to 2000.
     */
    public final void seekTrimmers() {
        if(timelineHolders == null) return;

        Iterator it = timelineHolders.iterator();
        while(it.hasNext()) {
            VideoTrimmer trimmer = ((TimelineHolder) it.next()).trimmer;
            if(!trimmer.updatingRange) {
                trimmer.playbackHandler.removeMessages(2);
                float newSeekMs = trimmer.progressBar.getProgress() * trimmer.duration / 1000.0f;
                trimmer.pauseAndSeek(newSeekMs);
                trimmer.updatePlayIcon();
            }
        }
    }

    /**
     * Moves a handle to a pixel position and derives its value as position * 100 / usableWidth.
     * The left handle's value is then scaled up by handleWidth / usableWidth of itself, and the
     * right handle's is lowered by (100 - value) times the same ratio. The ends map exactly: the
     * left handle at 0 gives 0, and the right handle at usableWidth gives 100.
     */
    public final void setHandlePosition(float newPos, int handleIndex) {
        Vector localHandles = handles;
        ((Handle) localHandles.get(handleIndex)).position = newPos;

        if(handleIndex < localHandles.size() && !localHandles.isEmpty()) {
            Handle h = (Handle) localHandles.get(handleIndex);
            // Example with usableWidth 400 and handleWidth 20: the left handle at 100 gives 25,
            // then 26.25; the right handle at 200 gives 50, then 47.5.
            float val = (h.position * 100.0f) / usableWidth;
            float halfBmp = (val * handleWidth) / 100.0f;
            float halfGap = (100.0f - val) * handleWidth / 100.0f;

            if(handleIndex == 0) {
                val += halfBmp * 100.0f / usableWidth;
            } else {
                val -= halfGap * 100.0f / usableWidth;
            }

            h.value = val;

            if(timelineHolders != null) {
                Iterator it = timelineHolders.iterator();
                while(it.hasNext()) {
                    ((TimelineHolder) it.next()).trimmer.setTrimHandlePosition(val, handleIndex);
                }
            }
        }

        invalidate();
    }

    /**
     * Places a handle from a value. The target point is usableWidth * value / 100; value percent
     * of a handle width is taken off for the left handle, and (100 - value) percent is added for
     * the right. Example: usableWidth 400, handleWidth 20, value 50 puts the left handle at 190
     * and the right at 210.
     */
    public final void setHandleValue(float val, int handleIndex) {
        Vector h = handles;
        ((Handle) h.get(handleIndex)).value = val;

        if(handleIndex < h.size() && !h.isEmpty()) {
            Handle hv = (Handle) h.get(handleIndex);
            float nv = hv.value;
            float targetPoint = (usableWidth * nv) / 100.0f;
            float bitmapHalf = nv * handleWidth / 100.0f;
            float bitmapHalfO = (100.0f - nv) * handleWidth / 100.0f;

            if(handleIndex == 0) {
                hv.position = targetPoint - bitmapHalf;
            } else {
                hv.position = targetPoint + bitmapHalfO;
            }
        }

        invalidate();
    }

    /**
     * Returns the left bitmap's x, or 0 if there are not two handles.
     */
    public float getLeftHandleOuterEdge() {
        Vector localHandles = handles;
        if(localHandles != null && localHandles.size() >= 2) {
            return ((Handle) localHandles.get(0)).position;
        }
        return 0.0f;
    }

    /**
     * Returns the far side of the right bitmap, or the full view width if there are not two
     * handles.
     */
    public float getRightHandleOuterEdge() {
        Vector localHandles = handles;
        if(localHandles != null && localHandles.size() >= 2) {
            return ((Handle) localHandles.get(1)).position + handleWidth;
        }
        return (float) getWidth();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Vector h = handles;
        Iterator it = h.iterator();
        while(it.hasNext()) {
            Handle next = (Handle) it.next();
            int idx = next.index;
            float pos = next.position;

            if(idx == 0) {
                float drawPos = getPaddingLeft() + pos;
                if(drawPos > 0.0f) {
                    // The left shadow runs from handleWidth to handleWidth plus the left handle's
                    // padded x, and is drawn only when that width is positive.
                    canvas.drawRect(new Rect((int) handleWidth, 0, (int) (handleWidth + drawPos), frameHeight), shadowPaint);
                }
            } else {
                float drawPos = pos - getPaddingRight();
                if(drawPos < usableWidth) {
                    // The right shadow runs from the right handle's x minus right padding to
                    // viewWidth - handleWidth, and is drawn only while that start lies left of
                    // usableWidth.
                    canvas.drawRect(new Rect((int) drawPos, 0, (int) (viewWidth - handleWidth), frameHeight), shadowPaint);
                }
            }
        }

        it = h.iterator();
        while(it.hasNext()) {
            Handle next = (Handle) it.next();
            if(next.bitmap != null) {
                int idx = next.index;
                float pos = next.position;
                float finalPos = pos;
                if(idx == 0) {
                    finalPos = getPaddingLeft() + pos;
                } else {
                    finalPos = pos - getPaddingRight();
                }
                canvas.drawBitmap(next.bitmap, finalPos, 0.0f, null);
            }
        }

        float sw = selectionStrokeWidth;
        if(h == null || h.size() < 2) return;

        float minWidth = Math.max(sw, 1.0f);
        // Each bar reaches at least one pixel, or the stroke width, into both handles, so it joins
        // them with no gap.
        float left = ((Handle) h.get(0)).position + handleWidth - minWidth;
        float right = ((Handle) h.get(1)).position + minWidth;

        canvas.drawRect(left, 0.0f, right, selectionStrokeWidth, selectionPaint);
        float endY = (float) frameHeight;
        canvas.drawRect(left, endY - selectionStrokeWidth, right, endY, selectionPaint);

        if(h == null || h.size() < 2) return;
        float edgeHalfWidth = handleEdgeWidth / 2.0f;
        minWidth = Math.max(selectionStrokeWidth, 1.0f);
        float leftPos = ((Handle) h.get(0)).position;
        RectF leftRect = handleRect;
        // The left strip is centred on the left bitmap's right side, and both strips are inset
        // vertically so the top and bottom bars stay visible.
        leftRect.set(leftPos + handleWidth - edgeHalfWidth, minWidth, leftPos + handleWidth + edgeHalfWidth, endY - minWidth);
        canvas.drawRoundRect(leftRect, edgeHalfWidth, edgeHalfWidth, handlePaint);

        float rightPos = ((Handle) h.get(1)).position;
        leftRect.set(rightPos - edgeHalfWidth, minWidth, rightPos + edgeHalfWidth, endY - minWidth);
        canvas.drawRoundRect(leftRect, edgeHalfWidth, edgeHalfWidth, handlePaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int minW = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        viewWidth = resolveSizeAndState(minW, widthMeasureSpec, 1);

        int minH = getPaddingBottom() + getPaddingTop();
        // The height covers the padding, one handle bitmap and the frame strip.
        int totalHeight = resolveSizeAndState(minH + (int) handleHeight + frameHeight, heightMeasureSpec, 1);

        setMeasuredDimension(viewWidth, totalHeight);
        usableWidth = viewWidth - handleWidth;

        // Only the first measurement places handles, with value and position i * maxValue and i *
        // usableWidth. Later width changes keep the existing positions.
        if(needsInit) {
            int i = 0;
            while(true) {
                if(i >= handles.size()) {
                    float targetV = ((Handle) handles.get(activeHandle)).value;
                    if(timelineHolders != null) {
                        Iterator it = timelineHolders.iterator();
                        while(it.hasNext()) {
                            ((TimelineHolder) it.next()).getClass();
                        }
                    }
                    needsInit = false;
                    return;
                }
                Handle tmp = (Handle) handles.get(i);
                tmp.value = (float) i * maxValue;
                tmp.position = (float) i * usableWidth;
                i++;
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        int action = event.getAction();
        Vector h = handles;

        if(action == 0) {
            float nearestInside = Float.MAX_VALUE;
            float nearestPadded = Float.MAX_VALUE;
            int nearestId = -1;

            // First prefer a handle whose bitmap contains the touch point
            Iterator it = h.iterator();
            while(it.hasNext()) {
                Handle h1 = (Handle) it.next();
                float hpos = h1.position;

                // A touch inside a bitmap picks the handle whose centre is closest.
                if(!(x < hpos) && !(x > hpos + handleWidth)) {
                    float d = Math.abs(x - (hpos + handleWidth / 2.0f));
                    if(!(d >= nearestInside)) {
                        nearestId = h1.index;
                        nearestInside = d;
                    }
                }
            }

            if(nearestId == -1) {
                // The playhead is checked before the padded handle zones, so a touch near it but
                // outside both bitmaps grabs the playhead.
                if(!(playheadPosition < 0.0f) && viewWidth > 0
                        && Math.abs(x - (playheadPosition * (float) viewWidth)) <= playheadTouchPadding) {
                    // -2 marks a playhead drag
                    nearestId = -2;
                } else {
                    nearestId = -1;
                    it = h.iterator();
                    while(it.hasNext()) {
                        Handle next = (Handle) it.next();
                        float hpos = next.position;
                        // The padded zone widens each bitmap by handleTouchPadding on both sides,
                        // and the closest centre still wins.
                        if(x >= hpos - handleTouchPadding && x <= hpos + handleWidth + handleTouchPadding) {
                            float d = Math.abs(x - (hpos + handleWidth / 2.0f));
                            if(!(d >= nearestPadded)) {
                                nearestId = next.index;
                                nearestPadded = d;
                            }
                        }
                    }
                }
            }

            activeHandle = nearestId;
            if(nearestId == -1) {
                return false;
            }

            if(nearestId == -2) {
                if(playheadSeekListener != null) {
                    VideoTrimmer trimmer = (VideoTrimmer) ((MultiTypeHolder) playheadSeekListener).target;
                    trimmer.beginScrub();
                }
                seekToTouch(x);
                return true;
            }

            ((Handle) h.get(nearestId)).lastTouchX = x;
            float v = ((Handle) h.get(activeHandle)).value;

            // Grabbing a handle pauses every trimmer and drops its pending message 2, so playback
            // does not run while the range changes.
            if(timelineHolders != null) {
                it = timelineHolders.iterator();
                while(it.hasNext()) {
                    VideoTrimmer trimmer = ((TimelineHolder) it.next()).trimmer;
                    trimmer.playbackHandler.removeMessages(2);
                    if(trimmer.player != null) {
                        trimmer.player.pause();
                    }
                    trimmer.updatePlayIcon();
                }
            }
            return true;
        }

        if(action != 1) {
            if(action != 2) return false;
            if(activeHandle == -2) {
                seekToTouch(x);
                return true;
            }

            Handle pressed = (Handle) h.get(activeHandle);
            Vector other = h;
            Handle otherHandle = (Handle) other.get(activeHandle == 0 ? 1 : 0);

            // The delta is measured from the previous event, and lastTouchX is updated afterwards,
            // so each move adds only the new distance.
            float delta = x - pressed.lastTouchX;
            float newPos = pressed.position + delta;

            if(activeHandle == 0) {
                // The left handle stops one bitmap width before the right handle and never goes
                // below 0. Example: left at 100, width 20, right at 130, delta 15 gives a new
                // position of 115; 135 reaches 130, so the handle is set to 110.
                if(newPos + pressed.bitmapWidth >= otherHandle.position) {
                    setHandlePosition(otherHandle.position - pressed.bitmapWidth, activeHandle);
                } else if(newPos <= 0.0f) {
                    setHandlePosition(0.0f, activeHandle);
                } else {
                    pushHandles(pressed, otherHandle, delta, true);
                    setHandlePosition(pressed.position + delta, activeHandle);
                }
            } else if(newPos <= otherHandle.position + otherHandle.bitmapWidth) {
                setHandlePosition(otherHandle.position + pressed.bitmapWidth, activeHandle);
            } else if(newPos >= usableWidth) {
                setHandlePosition(usableWidth, activeHandle);
            } else {
                pushHandles(otherHandle, pressed, delta, false);
                setHandlePosition(pressed.position + delta, activeHandle);
            }

            pressed.lastTouchX = x;
            invalidate();
            return true;
        }

        // Only action 1 reaches here, and releasing with nothing grabbed is not consumed.
        int nearestId = activeHandle;
        if(nearestId == -1) return false;

        // Releasing the playhead applies the final position, then pauses and seeks at the matching
        // progress-bar time.
        if(nearestId == -2) {
            seekToTouch(x);
            if(playheadSeekListener != null) {
                float position = playheadPosition;
                VideoTrimmer trimmer = (VideoTrimmer) ((MultiTypeHolder) playheadSeekListener).target;
                trimmer.seekToFraction(position);
                ProgressBar bar = trimmer.progressBar;
                trimmer.playbackHandler.removeMessages(2);
                trimmer.pauseAndSeek(trimmer.duration * bar.getProgress() / 1000.0f);
                trimmer.updatePlayIcon();
            }
            activeHandle = -1;
            return true;
        }

        float v = ((Handle) h.get(nearestId)).value;
        // Releasing a handle seeks every idle trimmer to its progress position and clears the
        // target.
        seekTrimmers();
        activeHandle = -1;
        return true;
    }

    public void setOnPlayheadSeekListener(MultiTypeHolder listener) {
        this.playheadSeekListener = listener;
    }
}
