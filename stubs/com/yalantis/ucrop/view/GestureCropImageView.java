// Stand-in for uCrop's GestureCropImageView (com.yalantis.ucrop.view; the served uCrop 2.2.0 is
// built on the old support library): a CropImageView moved by a drag, scaled by a pinch or a double
// tap and rotated by a two-finger turn; when the touch ends, the picture covers the frame again.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureCropImageView extends CropImageView {
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private boolean mIsScaleEnabled = true, mIsRotateEnabled = true;
    private int mDoubleTapScaleSteps = 5;
    private float mMidPntX, mMidPntY;
    private float mLastAngle = Float.NaN;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                postScale(detector.getScaleFactor(), mMidPntX, mMidPntY);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The duration has no effect here, as this stub's zoomImageToPosition scales at
                // once; uCrop animates the double-tap zoom over that time.
                zoomImageToPosition(getDoubleTapTargetScale(), e.getX(), e.getY(), DEFAULT_IMAGE_TO_CROP_BOUNDS_ANIM_DURATION);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        }, null, true);
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        mIsScaleEnabled = scaleEnabled;
    }

    public boolean isScaleEnabled() {
        return mIsScaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        mIsRotateEnabled = rotateEnabled;
    }

    public boolean isRotateEnabled() {
        return mIsRotateEnabled;
    }

    public void setDoubleTapScaleSteps(int doubleTapScaleSteps) {
        mDoubleTapScaleSteps = doubleTapScaleSteps;
    }

    public int getDoubleTapScaleSteps() {
        return mDoubleTapScaleSteps;
    }

    /** One of mDoubleTapScaleSteps equal steps (on a log scale) from the minimum to the maximum scale. */
    public float getDoubleTapTargetScale() {
        if (getMinScale() <= 0) {
            return getCurrentScale();
        }
        return getCurrentScale() * (float) Math.pow(getMaxScale() / getMinScale(), 1.0f / mDoubleTapScaleSteps);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((event.getActionMasked() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // cancelAllAnimations is empty in this stub, which animates nothing; uCrop stops a
            // running zoom or wrap-to-frame animation here.
            cancelAllAnimations();
        }
        if (event.getPointerCount() > 1) {
            mMidPntX = (event.getX(0) + event.getX(1)) / 2;
            mMidPntY = (event.getY(0) + event.getY(1)) / 2;
        }
        mGestureDetector.onTouchEvent(event);
        if (mIsScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        if (mIsRotateEnabled) {
            if (event.getPointerCount() > 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                if (!Float.isNaN(mLastAngle)) {
                    float delta = angle - mLastAngle;
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    postRotate(delta, mMidPntX, mMidPntY);
                }
                mLastAngle = angle;
            } else if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                mLastAngle = Float.NaN;
            }
        }
        if ((event.getActionMasked() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // In this stub the picture jumps back over the frame at once, where uCrop animates the
            // move.
            setImageToWrapCropBounds();
        }
        return true;
    }
}
