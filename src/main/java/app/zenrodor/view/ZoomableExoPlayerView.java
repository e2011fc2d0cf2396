/*
 * Lets the user zoom and pan the video inside a PlayerView by pinching, dragging and
 * double-tapping, by setting scale and translation on the TextureView the player draws into.
 * Touches that begin on the visible centre controls or the progress view go straight to the
 * superclass. Other touches go first to a gesture detector, then to normal dispatch, where
 * onInterceptTouchEvent claims pinches and zoomed drags and onTouchEvent updates the shared scale
 * and translation fields. computeZoomTranslation and clampTranslation derive the translation for
 * each new scale, and applyTransform writes the fields to the texture. Ancestors are told whether
 * they may intercept, so at 1x a mostly vertical drag can go to them; when the video surface is
 * not a TextureView, no zoom is applied.
 */
package app.zenrodor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.zenrodor.R;
import unnamed.GestureDispatcher;
import unnamed.ZoomAnimationListener;

public class ZoomableExoPlayerView extends PlayerView {

    private static final String TAG = "VideoZoomProbe";

    /**
     * Upper bound for pinch zoom; the lower bound is 1x, and a double tap never goes above 2x.
     */
    private static final float MAX_SCALE = 5f;

    /**
     * Distance in pixels a finger must move from its reference point before a move counts as a pan
     * or a vertical pull.
     */
    public final int touchSlop;
    public final GestureDetector gestureDetector;
    public final int[] viewLocation = new int[2];
    public final int[] textureLocation = new int[2];

    /**
     * Current zoom and pan written to the texture by applyTransform; translation is measured from
     * a zoom pivoted on the texture's centre.
     */
    public float scale = 1f;
    public float translateX;
    public float translateY;
    /**
     * Snapshot taken at the start of a gesture; pinch math always works from this snapshot rather
     * than from the previous frame, so rounding does not build up over a long pinch.
     */
    public float startScale = 1f;
    public float startTranslateX;
    public float startTranslateY;
    /**
     * Midpoint of the first two pointers when the pinch began, in this view's coordinates.
     */
    public float pinchFocusX;
    public float pinchFocusY;
    public float touchDownX;
    public float touchDownY;
    public float lastTouchX;
    public float lastTouchY;
    public float pinchSpanStart;

    public boolean pinching;
    public boolean dragging;
    public boolean gestureActive;
    public boolean gestureConsumed;
    /**
     * Set on ACTION_DOWN when the touch starts on a visible control; it stays set until UP or
     * CANCEL so the whole gesture bypasses zoom handling.
     */
    public boolean controllerTouched;

    /**
     * Non-null only while a double-tap zoom runs; cancelZoomAnimation clears it whenever a new
     * touch or pinch begins.
     */
    @Nullable
    public ValueAnimator zoomAnimator;

    public ZoomableExoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDispatcher(this, (byte) 6));
        setClipChildren(false);
        setClipToPadding(false);

        // Turns off clipping on every ancestor so the scaled texture can draw past its own bounds;
        // onAttachedToWindow repeats the walk once the view has a parent.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.setClipChildren(false);
                group.setClipToPadding(false);
            }
        }
    }

    public ZoomableExoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public ZoomableExoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every new or removed player starts unzoomed; the animation is cancelled before the reset so
     * a running double-tap zoom does not carry on afterwards.
     */
    @Override
    public void setPlayer(@Nullable Player newPlayer) {
        super.setPlayer(newPlayer);
        cancelZoomAnimation();
        scale = 1f;
        translateX = 0f;
        translateY = 0f;
        startScale = 1f;
        startTranslateX = 0f;
        startTranslateY = 0f;
        applyTransform();
    }

    public void setExoPlayer(@Nullable ExoPlayer exoPlayer) {
        setPlayer(exoPlayer);
    }

    /**
     * Animates to a new zoom level around the tapped point, keeping that point under the finger;
     * it does nothing when the surface is not a TextureView.
     */
    public final void animateDoubleTapZoom(float focusX, float focusY) {
        TextureView textureView = getTextureView();
        if (textureView == null) return;
        cancelZoomAnimation();
        float fromScale = scale;
        float fromTranslateX = translateX;
        float fromTranslateY = translateY;
        // Сильно увеличенное видео возвращаем к 1x, иначе приближаем до 2x.
        float toScale;
        // A zoom above 1.8x returns to 1x, and anything else goes to 2x: at 1.5x a double tap
        // zooms to 2x, while at 2.5x it zooms back out.
        if (!(fromScale <= 1.8f) && isZoomed()) {
            toScale = 1f;
        } else {
            toScale = 2f;
        }
        logDebug("doubleTap animate startScale=" + fromScale + " targetScale=" + toScale
                + " focus=" + focusX + "," + focusY);
        // Current and target focus are the same point, so the tapped spot stays fixed. For a 2x
        // target the translation is clamped; for a 1x target it comes back as zero.
        float[] target = computeZoomTranslation(textureView, toScale, Math.max(1f, scale), translateX,
                translateY, focusX, focusY, focusX, focusY);
        // Runs from 0 to 1 over 250 ms; the start and end scale and translation are handed to the
        // listener.
        zoomAnimator = ValueAnimator.ofFloat(0f, 1f);
        zoomAnimator.setDuration(250L);
        zoomAnimator.addUpdateListener(new ZoomAnimationListener(this, fromScale, toScale, fromTranslateX,
                target, fromTranslateY));
        zoomAnimator.start();
    }

    /**
     * Decides when this view takes the touch stream away from its children, such as the player
     * controls. A tap at 1x is never intercepted here, so the controls still get it.
     */
    @Override
    public final boolean onInterceptTouchEvent(@NonNull MotionEvent event) {
        int action = event.getActionMasked();
        // A fresh gesture resets all per-gesture state and snapshots the transform, so later pinch
        // and pan math starts from where the content is now.
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            lastTouchX = touchDownX;
            lastTouchY = touchDownY;
            startScale = scale;
            startTranslateX = translateX;
            startTranslateY = translateY;
            pinchFocusX = touchDownX;
            pinchFocusY = touchDownY;
            dragging = false;
            pinching = false;
            gestureActive = false;

            // While zoomed, ancestors are stopped from intercepting at once, before any movement,
            // so a scrolling parent cannot take the drag first.
            if (isZoomed()) {
                setParentInterceptAllowed(false);
            }
        }

        View textureView = getTextureView();
        if (textureView == null) {
            logDebug("intercept pass no texture action=" + actionName(action));
            return super.onInterceptTouchEvent(event);
        }

        // Once a second finger is down, the stream is claimed. After this returns true, later
        // events go straight to onTouchEvent, so beginPinch here runs once per interception.
        if (event.getPointerCount() > 1) {
            beginPinch(event);
            gestureActive = true;
            setParentInterceptAllowed(false);
            logDebug("intercept pinch action=" + actionName(action)
                    + " pointers=" + event.getPointerCount()
                    + " scale=" + scale);
            return true;
        }

        // When zoomed, a single finger is taken only after it moves past the slop from its down
        // point; until then children still see it, so taps on the controls work.
        if (isZoomed()) {
            setParentInterceptAllowed(false);

            if (action == MotionEvent.ACTION_MOVE) {
                float dx = Math.abs(event.getX() - touchDownX);
                float dy = Math.abs(event.getY() - touchDownY);
                if (dx > touchSlop || dy > touchSlop) {
                    dragging = true;
                    setParentInterceptAllowed(false);
                    logDebug("intercept pan zoomed dx=" + dx + " dy=" + dy + " scale=" + scale);
                    return true;
                }
            }

            return false;
        }

        // В 1x преимущественно вертикальное перемещение отдаём родителю.
        if (action == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - touchDownX);
            float dy = Math.abs(event.getY() - touchDownY);
            // The pull must be mostly vertical and past the slop: a move of dx 5, dy 20 with a
            // slop of 8 is released to the parent, while dx 20, dy 5 is not.
            if (dy > dx && dy > touchSlop) {
                setParentInterceptAllowed(true);
                logDebug("intercept release vertical pull dx=" + dx + " dy=" + dy);
                return false;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Handles the claimed stream along three routes: pinch, pan while zoomed, and plain handling
     * at 1x. Every route writes the shared fields and calls applyTransform itself.
     */
    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        int action = event.getActionMasked();
        View textureView = getTextureView();

        // Without a TextureView every event is consumed and nothing changes.
        if (textureView == null) {
            logDebug("touch no texture action=" + actionName(action));
            return true;
        }

        // The pinch route stays active after the second finger lifts while pinching is still set,
        // so the next move can end the pinch cleanly.
        if (event.getPointerCount() > 1 || pinching || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            int localAction = event.getActionMasked();
            gestureActive = true;
            setParentInterceptAllowed(false);

            if (localAction == MotionEvent.ACTION_MOVE) {
                // One finger left during a pinch ends it, and its translation is clamped; that
                // move is not used as a pan.
                if (event.getPointerCount() < 2) {
                    if (pinching) {
                        finishPinch("move_single_pointer");
                        return true;
                    }
                    return false;
                }

                if (!pinching) {
                    beginPinch(event);
                }

                // Both spans are floored at 1 so the ratio never divides by zero. Example: a start
                // span of 200 and a current span of 300 give a factor of 1.5.
                float span = Math.max(1f, getPinchSpan(event));
                float factor = span / Math.max(1f, pinchSpanStart);
                float focusX = event.getPointerCount() < 2 ? event.getX() : (event.getX(0) + event.getX(1)) / 2f;
                float focusY = event.getPointerCount() < 2 ? event.getY() : (event.getY(0) + event.getY(1)) / 2f;

                TextureView zoomedView = getTextureView();
                if (zoomedView != null) {
                    float oldScale = scale;
                    // Scale is computed from the start snapshot: a startScale of 2 with a factor
                    // of 1.5 gives 3, and a startScale of 4 with the same factor gives 6, which is
                    // held at 5.
                    float targetScale = clamp(startScale * factor, 1f, MAX_SCALE);
                    // Changes under 0.01 leave scale and translation untouched.
                    if (Math.abs(targetScale - oldScale) < 0.01f) {
                        logDebug("scale skip old=" + oldScale + " new=" + targetScale + " factor=" + factor);
                    } else {
                        // The point under the original midpoint follows the current midpoint, so
                        // moving both fingers together also pans while scaling.
                        float[] next = computeZoomTranslation(zoomedView, targetScale, startScale, startTranslateX,
                                startTranslateY, pinchFocusX, pinchFocusY, focusX, focusY);
                        scale = targetScale;
                        translateX = next[0];
                        translateY = next[1];
                        if (!isZoomed()) {
                            translateX = 0f;
                            translateY = 0f;
                        }
                        applyTransform();
                        logDebug("scale apply factor=" + factor
                                + " start=" + startScale
                                + " old=" + oldScale
                                + " new=" + scale
                                + " focus=" + focusX + "," + focusY
                                + " tx=" + translateX + " ty=" + translateY);
                    }
                }
                logDebug("manual pinch move span=" + span + " factor=" + factor
                        + " focus=" + focusX + "," + focusY);
                return true;
            }

            // A finger added to a running pinch restarts it from the current transform; beginPinch
            // always measures pointers 0 and 1.
            if (localAction == MotionEvent.ACTION_POINTER_DOWN) {
                if (event.getPointerCount() >= 2) {
                    beginPinch(event);
                }
                return true;
            }

            // The pointer count still includes the lifting finger, so 2 or more here means at
            // least one finger remains. That finger becomes the pan reference, so the content does
            // not jump when single-finger panning starts.
            if (localAction == MotionEvent.ACTION_POINTER_UP) {
                finishPinch("pointer_up");

                if (event.getPointerCount() >= 2) {
                    // Picks a pointer other than the lifting one: lifting index 0 of two uses
                    // index 1, and lifting index 1 uses index 0.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    lastTouchX = event.getX(index);
                    lastTouchY = event.getY(index);
                    touchDownX = lastTouchX;
                    touchDownY = lastTouchY;
                    dragging = false;
                    setParentInterceptAllowed(false);
                    logDebug("pinch seed pan pointer=" + index + " x=" + lastTouchX + " y=" + lastTouchY);
                    return true;
                }
                return true;
            }

            // At the end of the stream ancestors may intercept again.
            if (localAction == MotionEvent.ACTION_UP || localAction == MotionEvent.ACTION_CANCEL) {
                if (pinching) {
                    finishPinch(actionName(localAction).toLowerCase());
                }
                setParentInterceptAllowed(true);
                return true;
            }

            // Other actions stay consumed only while more than one pointer is down.
            return event.getPointerCount() > 1;
        }

        // Single-finger pan while zoomed.
        if (isZoomed()) {
            logDebug("touch zoomed route action=" + actionName(action));
            int localAction = event.getActionMasked();
            if (localAction == MotionEvent.ACTION_DOWN) {
                cancelZoomAnimation();
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                dragging = false;
                setParentInterceptAllowed(false);
                return true;
            }

            if (localAction == MotionEvent.ACTION_MOVE) {
                // Deltas are taken from the last applied position. Until dragging starts that
                // position is not updated, so the first applied step includes the whole distance
                // since down. With a slop of 8, moves of 3, 6 and 10 pixels do nothing, nothing,
                // then shift by 10.
                float dx = event.getX() - lastTouchX;
                float dy = event.getY() - lastTouchY;

                if (!dragging) {
                    float moveDx = Math.abs(dx);
                    float moveDy = Math.abs(dy);
                    if (moveDx > touchSlop || moveDy > touchSlop) {
                        dragging = true;
                        gestureActive = true;
                    }
                }

                if (dragging) {
                    translateX += dx;
                    translateY += dy;

                    TextureView zoomedView = getTextureView();
                    if (zoomedView != null) {
                        // Keeps the scaled texture covering the view after each step, so panning
                        // stops at the video edge.
                        float[] clamped = clampTranslation(zoomedView, scale, translateX, translateY);
                        translateX = clamped[0];
                        translateY = clamped[1];
                    }

                    applyTransform();
                    logDebug("pan dx=" + dx + " dy=" + dy + " tx=" + translateX + " ty=" + translateY + " scale=" + scale);

                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    return true;
                }
            }

            // A zoomed tap that never passed the slop still ends here as consumed.
            if (localAction == MotionEvent.ACTION_UP || localAction == MotionEvent.ACTION_CANCEL) {
                setParentInterceptAllowed(true);
                dragging = false;
                return true;
            }
        } else {
            // At 1x, DOWN is consumed so the rest of the stream reaches this view, and any running
            // zoom animation stops where it is.
            int localAction = event.getActionMasked();
            if (localAction == MotionEvent.ACTION_DOWN) {
                cancelZoomAnimation();
                return true;
            }

            if (localAction == MotionEvent.ACTION_UP || localAction == MotionEvent.ACTION_CANCEL) {
                return true;
            }

            return super.onTouchEvent(event);
        }

        // Zoomed moves that have not yet passed the slop are consumed without effect.
        return true;
    }

    /**
     * Runs before interception. It routes touches on the controls, then tries the gesture
     * detector, then falls back to normal dispatch.
     */
    @Override
    public final boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        int action = event.getActionMasked();

        // Only the centre controls and progress view count, and only while the controller is fully
        // visible; a touch elsewhere goes to the zoom handling even with controls showing.
        if (action == MotionEvent.ACTION_DOWN) {
            controllerTouched = isControllerFullyVisible() && (
                    isEventInView(findViewById(R.id.exo_center_controls), event)
                            || isEventInView(findViewById(R.id.viewProgress), event));
            logDebug("dispatch down controller=" + controllerTouched
                    + " visible=" + isControllerFullyVisible()
                    + " scale=" + scale);
        }

        // Each event re-shows the controller while it is fully visible, and the event goes to the
        // superclass untouched.
        if (controllerTouched) {
            if (isControllerFullyVisible()) {
                showController();
            }
            boolean handled = super.dispatchTouchEvent(event);
            logDebug("dispatch controller action=" + actionName(action) + " handled=" + handled);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                controllerTouched = false;
            }
            return handled;
        }

        // Cleared before the detector sees the event and read straight after, so only a value set
        // while this event is handled stops normal dispatch.
        gestureConsumed = false;
        if (hasTexture()) {
            gestureDetector.onTouchEvent(event);
        }

        if (gestureConsumed) {
            logDebug("dispatch gesture consumed action=" + actionName(action));
            return true;
        }

        boolean handled = super.dispatchTouchEvent(event);
        logDebug("dispatch super action=" + actionName(action) + " pointers=" + event.getPointerCount()
                + " handled=" + handled + " pinching=" + pinching + " dragging=" + dragging);
        return handled;
    }

    /**
     * Repeats the constructor's ancestor walk now that the view has parents.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.setClipChildren(false);
                group.setClipToPadding(false);
            }
        }
    }

    /**
     * Snapshots scale, translation, midpoint and span from pointers 0 and 1; every pinch move is
     * computed relative to these values.
     */
    public final void beginPinch(@NonNull MotionEvent event) {
        cancelZoomAnimation();
        pinching = true;
        startScale = scale;
        startTranslateX = translateX;
        startTranslateY = translateY;
        pinchFocusX = event.getPointerCount() < 2 ? event.getX() : (event.getX(0) + event.getX(1)) / 2f;
        pinchFocusY = event.getPointerCount() < 2 ? event.getY() : (event.getY(0) + event.getY(1)) / 2f;
        pinchSpanStart = Math.max(1f, getPinchSpan(event));
        logDebug("manual pinch begin spanStart=" + pinchSpanStart
                + " scaleStart=" + startScale
                + " focus=" + pinchFocusX + "," + pinchFocusY
                + " tx=" + startTranslateX + " ty=" + startTranslateY);
    }

    /**
     * Clamps the final translation and applies it whether or not the last move changed anything;
     * the source only labels the log line.
     */
    public final void finishPinch(String source) {
        pinching = false;
        TextureView zoomedView = getTextureView();
        if (zoomedView != null) {
            float[] clamped = clampTranslation(zoomedView, scale, translateX, translateY);
            translateX = clamped[0];
            translateY = clamped[1];
        }
        applyTransform();
        logDebug("pinch finish reason=" + source + " scale=" + scale + " tx=" + translateX + " ty=" + translateY);
    }

    public final void cancelZoomAnimation() {
        if (zoomAnimator == null) return;
        zoomAnimator.cancel();
        zoomAnimator = null;
    }

    /**
     * Also disables clipping from the texture's parent up to this view, since the scaled texture
     * may sit inside nested groups.
     */
    public final void applyTransform() {
        View zoomedView = getTextureView();
        if (zoomedView == null) return;

        ViewParent parent = zoomedView.getParent();
        while (parent != null) {
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.setClipChildren(false);
                group.setClipToPadding(false);
            }
            if (parent == this) break;
            parent = parent.getParent();
        }

        // A centred pivot matches the centre used by computeZoomTranslation; a different pivot
        // would shift the focus point.
        zoomedView.setPivotX(zoomedView.getWidth() / 2f);
        zoomedView.setPivotY(zoomedView.getHeight() / 2f);
        zoomedView.setScaleX(scale);
        zoomedView.setScaleY(scale);
        zoomedView.setTranslationX(translateX);
        zoomedView.setTranslationY(translateY);
        zoomedView.invalidate();
    }

    public final boolean hasTexture() {
        return getTextureView() != null;
    }

    /**
     * The small margin above 1 makes a scale of about 1 count as unzoomed, so tiny pinch changes
     * do not switch routes.
     */
    public final boolean isZoomed() {
        return scale > 1.01f;
    }

    @Nullable
    private TextureView getTextureView() {
        View child = getVideoSurfaceView();
        if (child instanceof TextureView) {
            return (TextureView) child;
        }
        return null;
    }

    /**
     * Distance between pointers 0 and 1; with fewer than two pointers it returns 1 so callers can
     * divide by it.
     */
    public static float getPinchSpan(@NonNull MotionEvent event) {
        if (event.getPointerCount() < 2) return 1f;
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns translation bounds for a scale, so the scaled texture's edges never pull inside this
     * view's edges.
     */
    public final float[] clampTranslation(@NonNull TextureView child, float candidateScale, float candidateX, float candidateY) {
        float left = getAccumulatedOffset(child, true);
        float top = getAccumulatedOffset(child, false);
        // Scaling about the centre grows each side by half the extra size: a 1000-pixel-wide
        // texture at 2x overflows by 500 on each side.
        float overflowX = (child.getWidth() * candidateScale - child.getWidth()) / 2f;
        float overflowY = (child.getHeight() * candidateScale - child.getHeight()) / 2f;

        // With the texture at 0,0 filling a 1000-pixel view at 2x, minX is -500 and maxX is 500.
        float minX = getWidth() - (left + child.getWidth() + overflowX);
        float maxX = -left + overflowX;
        float minY = getHeight() - (top + child.getHeight() + overflowY);
        float maxY = -top + overflowY;

        // When the texture is smaller than the view on an axis, the range flips. For an 800-pixel
        // texture at left 100 in a 1000-pixel view at 1x, minX is 100 and maxX is -100, so both
        // become 0 and the texture stays centred.
        if (minX > maxX) {
            minX = (minX + maxX) / 2f;
            maxX = minX;
        }
        if (minY > maxY) {
            minY = (minY + maxY) / 2f;
            maxY = minY;
        }

        return new float[]{clamp(candidateX, minX, maxX), clamp(candidateY, minY, maxY)};
    }

    /**
     * Finds the translation that puts the content point under currentFocus at targetFocus after
     * scaling from currentScale to targetScale.
     */
    public final float[] computeZoomTranslation(@NonNull TextureView child, float targetScale, float currentScale, float currentTranslateX,
                                                float currentTranslateY, float currentFocusX, float currentFocusY,
                                                float targetFocusX, float targetFocusY) {
        // At 1x or below the pan is always reset.
        if (targetScale <= 1.01f) {
            return new float[]{0f, 0f};
        }

        float childLeft = getAccumulatedOffset(child, true);
        float centerX = childLeft + child.getWidth() / 2f;
        float childTop = getAccumulatedOffset(child, false);
        float centerY = childTop + child.getHeight() / 2f;

        float scaleFactor = targetScale / Math.max(1f, currentScale);
        // Example: texture 1000 wide at 0, centre 500, tap at 700, 1x to 2x: nextX is 200 - 200 *
        // 2 = -200. The tapped pixel then lands at 500 + 200 * 2 - 200 = 700, still under the
        // finger.
        float nextX = targetFocusX - centerX - (currentFocusX - centerX - currentTranslateX) * scaleFactor;
        float nextY = targetFocusY - centerY - (currentFocusY - centerY - currentTranslateY) * scaleFactor;
        return clampTranslation(child, targetScale, nextX, nextY);
    }

    /**
     * Sums layout positions from the child up to, but not including, this view, giving the child's
     * origin in this view's coordinates. Translations and scroll offsets of intermediate parents
     * are not counted.
     */
    public final float getAccumulatedOffset(@NonNull View child, boolean horizontal) {
        float offset = horizontal ? child.getLeft() : child.getTop();
        ViewParent parent = child.getParent();
        while (parent instanceof View && parent != this) {
            View parentView = (View) parent;
            offset += horizontal ? parentView.getLeft() : parentView.getTop();
            parent = parentView.getParent();
        }
        return offset;
    }

    /**
     * Sends the flag to every ancestor, not just the direct parent; false keeps scrolling
     * containers from stealing the gesture.
     */
    public final void setParentInterceptAllowed(boolean allow) {
        ViewParent parent = getParent();
        logDebug("parentIntercept allow=" + allow);
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(!allow);
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.setClipChildren(false);
                group.setClipToPadding(false);
            }
            parent = parent.getParent();
        }
    }

    /**
     * Inclusive screen-space hit test; a missing or non-visible view never matches.
     */
    public final boolean isEventInView(@Nullable View view, @NonNull MotionEvent event) {
        if (view == null || view.getVisibility() != VISIBLE) return false;

        getLocationOnScreen(viewLocation);
        view.getLocationOnScreen(textureLocation);

        // The event's local coordinates are moved to screen coordinates with this view's position,
        // then compared with the tested view's screen rectangle.
        float x = viewLocation[0] + event.getX();
        float y = viewLocation[1] + event.getY();

        return x >= textureLocation[0]
                && x <= textureLocation[0] + view.getWidth()
                && y >= textureLocation[1]
                && y <= textureLocation[1] + view.getHeight();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static void logDebug(@NonNull String message) {
        Log.e(TAG, message);
    }

    /**
     * Unknown action codes are returned as their number.
     */
    public static String actionName(int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return "DOWN";
            case MotionEvent.ACTION_POINTER_DOWN:
                return "POINTER_DOWN";
            case MotionEvent.ACTION_MOVE:
                return "MOVE";
            case MotionEvent.ACTION_POINTER_UP:
                return "POINTER_UP";
            case MotionEvent.ACTION_UP:
                return "UP";
            case MotionEvent.ACTION_CANCEL:
                return "CANCEL";
            default:
                return String.valueOf(action);
        }
    }

}
