// Stand-in for uCrop's OverlayView (com.yalantis.ucrop.view; the served uCrop 2.2.0 is built on the
// old support library): dims the view outside the crop frame and draws the frame and its grid. The
// frame takes the target aspect ratio in the middle of the view; in a freestyle mode its corners can
// be dragged (mode 2 lets touches that miss the corners pass to the views below). Frame changes go to
// the OverlayViewChangeListener.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;

public class OverlayView extends View {
    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;
    public static final int FREESTYLE_CROP_MODE_ENABLE = 1;
    public static final int FREESTYLE_CROP_MODE_ENABLE_WITH_PASS_THROUGH = 2;
    public static final int DEFAULT_FREESTYLE_CROP_MODE = FREESTYLE_CROP_MODE_DISABLE;
    public static final boolean DEFAULT_SHOW_CROP_FRAME = true;
    public static final boolean DEFAULT_SHOW_CROP_GRID = true;
    public static final boolean DEFAULT_CIRCLE_DIMMED_LAYER = false;
    public static final int DEFAULT_CROP_GRID_ROW_COUNT = 2;
    public static final int DEFAULT_CROP_GRID_COLUMN_COUNT = 2;

    private final RectF mCropViewRect = new RectF();
    private final Paint mDimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTouchThreshold, mMinFrameSize;
    private float mTargetAspectRatio;
    private int mFreestyleCropMode = DEFAULT_FREESTYLE_CROP_MODE;
    private boolean mShowCropFrame = DEFAULT_SHOW_CROP_FRAME, mShowCropGrid = DEFAULT_SHOW_CROP_GRID;
    private boolean mCircleDimmedLayer = DEFAULT_CIRCLE_DIMMED_LAYER;
    private int mRowCount = DEFAULT_CROP_GRID_ROW_COUNT, mColumnCount = DEFAULT_CROP_GRID_COLUMN_COUNT;
    private OverlayViewChangeListener mCallback;
    /** The dragged corner (0 to 3, clockwise from top left), 4 for the whole frame, -1 for none. */
    private int mCurrentTouchCornerIndex = -1;
    private float mPreviousTouchX, mPreviousTouchY;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchThreshold = 30 * density;
        mMinFrameSize = 50 * density;
        mDimmedPaint.setColor(0x8c000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(density);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(0x80ffffff);
        mGridPaint.setStrokeWidth(density);
    }

    // ---- settings ----

    public OverlayViewChangeListener getOverlayViewChangeListener() {
        return mCallback;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener callback) {
        mCallback = callback;
    }

    public RectF getCropViewRect() {
        return mCropViewRect;
    }

    public int getFreestyleCropMode() {
        return mFreestyleCropMode;
    }

    public void setFreestyleCropMode(int mode) {
        mFreestyleCropMode = mode;
        postInvalidate();
    }

    public void setFreestyleCropEnabled(boolean enabled) {
        setFreestyleCropMode(enabled ? FREESTYLE_CROP_MODE_ENABLE : FREESTYLE_CROP_MODE_DISABLE);
    }

    public boolean isFreestyleCropEnabled() {
        return mFreestyleCropMode != FREESTYLE_CROP_MODE_DISABLE;
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        mCircleDimmedLayer = circleDimmedLayer;
        postInvalidate();
    }

    public void setShowCropFrame(boolean show) {
        mShowCropFrame = show;
        postInvalidate();
    }

    public void setShowCropGrid(boolean show) {
        mShowCropGrid = show;
        postInvalidate();
    }

    public void setDimmedColor(int color) {
        mDimmedPaint.setColor(color);
        postInvalidate();
    }

    public void setCropFrameColor(int color) {
        mFramePaint.setColor(color);
        postInvalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        mFramePaint.setStrokeWidth(width);
        postInvalidate();
    }

    public void setCropGridColor(int color) {
        mGridPaint.setColor(color);
        postInvalidate();
    }

    public void setCropGridStrokeWidth(int width) {
        mGridPaint.setStrokeWidth(width);
        postInvalidate();
    }

    public void setCropGridRowCount(int rowCount) {
        mRowCount = rowCount;
        postInvalidate();
    }

    public void setCropGridColumnCount(int columnCount) {
        mColumnCount = columnCount;
        postInvalidate();
    }

    /** Puts a frame of this width/height ratio in the middle of the view. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (getWidth() > 0) {
            setupCropBounds();
        } else {
            requestLayout();
        }
    }

    /** The largest frame of the target ratio that fits inside the padding, centred. */
    public void setupCropBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0 || mTargetAspectRatio <= 0) {
            return;
        }
        float frameHeight = width / mTargetAspectRatio, frameWidth = width;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = height * mTargetAspectRatio;
        }
        float left = getPaddingLeft() + (width - frameWidth) / 2, top = getPaddingTop() + (height - frameHeight) / 2;
        mCropViewRect.set(left, top, left + frameWidth, top + frameHeight);
        if (mCallback != null) {
            mCallback.onCropRectUpdated(mCropViewRect);
        }
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && mTargetAspectRatio > 0) {
            setupCropBounds();
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCropViewRect.isEmpty() || mFreestyleCropMode == FREESTYLE_CROP_MODE_DISABLE) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentTouchCornerIndex = cornerAt(x, y);
                if (mCurrentTouchCornerIndex == -1 && mFreestyleCropMode == FREESTYLE_CROP_MODE_ENABLE_WITH_PASS_THROUGH) {
                    return false;
                }
                mPreviousTouchX = x;
                mPreviousTouchY = y;
                return mCurrentTouchCornerIndex != -1;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && mCurrentTouchCornerIndex != -1) {
                    // Here a corner moves by the finger's change since the last event; uCrop puts
                    // the dragged corner on the finger itself, so a gap between finger and corner
                    // at touch-down is kept here but not there.
                    moveFrame(x - mPreviousTouchX, y - mPreviousTouchY);
                    mPreviousTouchX = x;
                    mPreviousTouchY = y;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentTouchCornerIndex != -1) {
                    mCurrentTouchCornerIndex = -1;
                    if (mCallback != null) {
                        mCallback.onCropRectUpdated(mCropViewRect);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private int cornerAt(float x, float y) {
        float[][] corners = {{mCropViewRect.left, mCropViewRect.top}, {mCropViewRect.right, mCropViewRect.top},
                {mCropViewRect.right, mCropViewRect.bottom}, {mCropViewRect.left, mCropViewRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // The first corner in clockwise order that lies within mTouchThreshold wins here;
            // uCrop takes the nearest corner within the threshold, which differs when the frame is
            // small enough for two corners to be in reach.
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= mTouchThreshold) {
                return i;
            }
        }
        return mFreestyleCropMode == FREESTYLE_CROP_MODE_ENABLE && mCropViewRect.contains(x, y) ? 4 : -1;
    }

    private void moveFrame(float dx, float dy) {
        RectF rect = new RectF(mCropViewRect);
        switch (mCurrentTouchCornerIndex) {
            case 0:
                rect.left += dx;
                rect.top += dy;
                break;
            case 1:
                rect.right += dx;
                rect.top += dy;
                break;
            case 2:
                rect.right += dx;
                rect.bottom += dy;
                break;
            case 3:
                rect.left += dx;
                rect.bottom += dy;
                break;
            default:
                rect.offset(dx, dy);
                break;
        }
        float minLeft = getPaddingLeft(), minTop = getPaddingTop();
        float maxRight = getWidth() - getPaddingRight(), maxBottom = getHeight() - getPaddingBottom();
        // A whole-frame drag that would cross the padding is slid back to the edge here; uCrop
        // instead ignores a move that would take the frame out of the view's bounds.
        if (mCurrentTouchCornerIndex == 4) {
            rect.offset(Math.max(0, minLeft - rect.left) - Math.max(0, rect.right - maxRight),
                    Math.max(0, minTop - rect.top) - Math.max(0, rect.bottom - maxBottom));
        } else {
            rect.set(Math.max(minLeft, rect.left), Math.max(minTop, rect.top), Math.min(maxRight, rect.right), Math.min(maxBottom, rect.bottom));
        }
        // Here a drag is dropped unless both width and height stay at least mMinFrameSize; uCrop
        // keeps whichever of the two is still large enough and rejects only the other.
        if (rect.width() >= mMinFrameSize && rect.height() >= mMinFrameSize) {
            mCropViewRect.set(rect);
            postInvalidate();
        }
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCropViewRect.isEmpty()) {
            return;
        }
        canvas.save();
        Path hole = new Path();
        if (mCircleDimmedLayer) {
            hole.addCircle(mCropViewRect.centerX(), mCropViewRect.centerY(),
                    Math.min(mCropViewRect.width(), mCropViewRect.height()) / 2, Path.Direction.CW);
        } else {
            hole.addRect(mCropViewRect, Path.Direction.CW);
        }
        canvas.clipPath(hole, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mDimmedPaint);
        canvas.restore();
        if (mShowCropGrid) {
            for (int i = 1; i <= mRowCount; i++) {
                float y = mCropViewRect.top + mCropViewRect.height() * i / (mRowCount + 1);
                canvas.drawLine(mCropViewRect.left, y, mCropViewRect.right, y, mGridPaint);
            }
            for (int i = 1; i <= mColumnCount; i++) {
                float x = mCropViewRect.left + mCropViewRect.width() * i / (mColumnCount + 1);
                canvas.drawLine(x, mCropViewRect.top, x, mCropViewRect.bottom, mGridPaint);
            }
        }
        // In a freestyle mode uCrop also draws corner marks on the frame; this stub draws only the
        // outline.
        if (mShowCropFrame) {
            canvas.drawRect(mCropViewRect, mFramePaint);
        }
    }
}
