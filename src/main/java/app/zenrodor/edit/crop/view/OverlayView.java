/*
 * Keeps one crop rectangle in view pixels and draws it as a dimmed layer with a hole, grid lines
 * and a frame. The setters only change appearance, except the aspect ratio setters, which size the
 * rectangle at once or defer that to onLayout through shouldSetupCropBounds. A drag runs through
 * onTouchEvent: DOWN picks a touch index with getCurrentTouchIndex, MOVE clamps the point to the
 * padded area and hands it to updateCropViewRect, and UP or CANCEL clears the gesture state. The
 * callback hears of the new rectangle only at the end of a drag that hit something, not on each
 * move.
 */
package app.zenrodor.edit.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.CropOverlayListener;

/**
 * Crop overlay: dims the area outside the crop rectangle and draws its frame and grid. With a
 * freestyle mode other than 0 the rectangle can be resized by its corners (touch indexes 0 to 3,
 * clockwise from top left) and moved from inside (index 4). Mode 2 lets touches that hit neither
 * pass through to the views below.
 */
public class OverlayView extends View {
    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;
    public static final int FREESTYLE_CROP_MODE_ENABLE = 1;
    public static final int FREESTYLE_CROP_MODE_ENABLE_WITH_PASS_THROUGH = 2;

    /**
     * Coordinates include the padding offsets; while it is empty only the dim layer is drawn and
     * every touch is refused.
     */
    public final RectF cropViewRect = new RectF();
    /**
     * Scratch rectangle where a drag step's candidate is built, so cropViewRect changes only once
     * the bounds and size checks pass.
     */
    public final RectF tempRect = new RectF();
    public final Paint cropGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cropFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int dimmedColor = 0x8c000000;
    /**
     * These count grid lines, not cells: 2 rows of lines split the rectangle into 3 bands.
     */
    public int cropGridRowCount = 2;
    public int cropGridColumnCount = 2;
    public boolean showCropFrame = true;
    public boolean showCropGrid = true;
    public int freestyleCropMode = FREESTYLE_CROP_MODE_DISABLE;
    public boolean keepAspectRatioOnResize;
    public float targetAspectRatio;
    public boolean shouldSetupCropBounds;
    /**
     * Pixel values set from dp in the constructor; the setter below takes pixels directly.
     */
    public int cropRectCornerTouchThreshold;
    public int cropRectMinSize;
    /**
     * -1 marks that no drag is in progress.
     */
    public float previousTouchX = -1f;
    public float previousTouchY = -1f;
    /**
     * The corner being dragged (0 to 3), 4 while the whole rectangle moves, -1 otherwise.
     */
    public int touchCornerIndex = -1;
    /**
     * Called with the live rectangle at the end of a drag, not on each move step.
     */
    public CropOverlayListener callback;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // 30 dp in pixels, e.g. 60 px at density 2.
        cropRectCornerTouchThreshold = Math.round(30 * density);
        // Minimum side of a resized rectangle, 100 dp, e.g. 200 px at density 2.
        cropRectMinSize = Math.round(100 * density);
        cropGridPaint.setStyle(Paint.Style.STROKE);
        cropGridPaint.setColor(0x80ffffff);
        cropGridPaint.setStrokeWidth(density);
        cropFramePaint.setStyle(Paint.Style.STROKE);
        cropFramePaint.setColor(Color.WHITE);
        cropFramePaint.setStrokeWidth(density);
    }

    /**
     * Returns the live rectangle, not a copy; a caller changing it alters the crop without a
     * redraw.
     */
    public RectF getCropViewRect() {
        return cropViewRect;
    }

    /**
     * RectF.set copies the values, so later changes to the passed rectangle do not reach the
     * overlay.
     */
    public void setCropViewRect(RectF rect) {
        cropViewRect.set(rect);
        invalidate();
    }

    public void setOverlayViewChangeListener(CropOverlayListener callback) {
        this.callback = callback;
    }

    public void setFreestyleCropMode(int mode) {
        freestyleCropMode = mode;
        postInvalidate();
    }

    public void setKeepAspectRatioOnResize(boolean keep) {
        keepAspectRatioOnResize = keep;
    }

    public void setCropRectCornerTouchThreshold(int threshold) {
        cropRectCornerTouchThreshold = threshold;
    }

    public void setDimmedColor(int color) {
        dimmedColor = color;
        invalidate();
    }

    /**
     * This and the following appearance setters do not invalidate; their values show on the next
     * draw.
     */
    public void setCropFrameColor(int color) {
        cropFramePaint.setColor(color);
    }

    public void setCropFrameStrokeWidth(int width) {
        cropFramePaint.setStrokeWidth(width);
    }

    public void setCropGridColor(int color) {
        cropGridPaint.setColor(color);
    }

    public void setCropGridStrokeWidth(int width) {
        cropGridPaint.setStrokeWidth(width);
    }

    public void setCropGridRowCount(int count) {
        cropGridRowCount = count;
    }

    public void setCropGridColumnCount(int count) {
        cropGridColumnCount = count;
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
    }

    /**
     * Centres the largest rectangle of this ratio in the padded view. A ratio of 0 or less uses
     * the whole padded area. Before the first layout the bounds are set up on layout.
     */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        // Width is 0 before the first layout, when setupCropBounds would have nothing to measure.
        if (getWidth() > 0) {
            setupCropBounds();
            postInvalidate();
        } else {
            shouldSetupCropBounds = true;
        }
    }

    /**
     * Like setTargetAspectRatio, but fits the new ratio inside the current rectangle around its
     * centre, so the crop keeps its place.
     */
    public void setTargetAspectRatioPreservingCrop(float ratio) {
        targetAspectRatio = ratio;
        // With no rectangle yet, or no positive ratio, there is nothing to fit inside, so the
        // plain setter sizes it.
        if (cropViewRect.isEmpty() || ratio <= 0f) {
            setTargetAspectRatio(ratio);
            return;
        }
        float width = cropViewRect.width();
        float height = cropViewRect.height();
        // E.g. a 400x300 rectangle with ratio 1: 400/300 is above 1, so the width becomes 300 and
        // a 300x300 square is centred where the old rectangle was.
        if (width / height > ratio) {
            width = height * ratio;
        } else {
            height = width / ratio;
        }
        float cx = cropViewRect.centerX();
        float cy = cropViewRect.centerY();
        cropViewRect.set(cx - width / 2f, cy - height / 2f, cx + width / 2f, cy + height / 2f);
        postInvalidate();
    }

    public void setupCropBounds() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Leaves the rectangle as it was when padding fills the view.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (targetAspectRatio <= 0f) {
            cropViewRect.set(left, top, left + width, top + height);
            return;
        }
        // E.g. a 1000x800 padded area with ratio 1 gives height 1000, too tall, so the width
        // becomes 800 with 100 px on each side; with ratio 2 the height is 500 and 150 px is left
        // above and below. Casts truncate, so a pixel may be lost.
        int rectHeight = (int) (width / targetAspectRatio);
        if (rectHeight > height) {
            int rectWidth = (int) (height * targetAspectRatio);
            int halfDiff = (width - rectWidth) / 2;
            cropViewRect.set(left + halfDiff, top, left + halfDiff + rectWidth, top + height);
        } else {
            int halfDiff = (height - rectHeight) / 2;
            cropViewRect.set(left, top + halfDiff, left + width, top + halfDiff + rectHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flag is cleared first so the deferred setup runs once, on the first layout that
        // changes the view.
        if (changed && shouldSetupCropBounds) {
            shouldSetupCropBounds = false;
            setupCropBounds();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDimmedLayer(canvas);
        drawCropGrid(canvas);
    }

    /**
     * Dims everything outside the crop rectangle.
     */
    public void drawDimmedLayer(Canvas canvas) {
        // save and restore keep the clip from reaching the grid and frame drawn after it; with an
        // empty rectangle the whole view is dimmed.
        canvas.save();
        if (!cropViewRect.isEmpty()) {
            canvas.clipOutRect(cropViewRect);
        }
        canvas.drawColor(dimmedColor);
        canvas.restore();
    }

    public void drawCropGrid(Canvas canvas) {
        if (cropViewRect.isEmpty()) {
            return;
        }
        if (showCropGrid) {
            for (int i = 1; i <= cropGridRowCount; i++) {
                // E.g. height 300 and 2 rows: lines at top + 100 and top + 200.
                float y = cropViewRect.top + cropViewRect.height() * i / (cropGridRowCount + 1);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, cropGridPaint);
            }
            for (int i = 1; i <= cropGridColumnCount; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / (cropGridColumnCount + 1);
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, cropGridPaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropViewRect, cropFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on DOWN means the view receives no further events of that gesture.
        if (cropViewRect.isEmpty() || freestyleCropMode == FREESTYLE_CROP_MODE_DISABLE) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchCornerIndex = getCurrentTouchIndex(x, y);
                // Without a hit in pass-through mode the gesture goes to the views below.
                if (touchCornerIndex == -1 && freestyleCropMode == FREESTYLE_CROP_MODE_ENABLE_WITH_PASS_THROUGH) {
                    return false;
                }
                previousTouchX = x;
                previousTouchY = y;
                // A miss in mode 1 also returns false, so that gesture is dropped here as well.
                return touchCornerIndex != -1;
            case MotionEvent.ACTION_MOVE:
                // A second finger stops resizing until the gesture ends.
                if (event.getPointerCount() == 1 && touchCornerIndex != -1) {
                    // Clamping keeps a dragged corner inside the padded area even when the finger
                    // leaves it.
                    x = Math.min(Math.max(x, getPaddingLeft()), getWidth() - getPaddingRight());
                    y = Math.min(Math.max(y, getPaddingTop()), getHeight() - getPaddingBottom());
                    updateCropViewRect(x, y);
                    previousTouchX = x;
                    previousTouchY = y;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before the reset, since the reset clears the index that tells whether a
                // drag was running.
                boolean wasTouching = touchCornerIndex != -1;
                previousTouchX = -1f;
                previousTouchY = -1f;
                touchCornerIndex = -1;
                if (wasTouching && callback != null) {
                    callback.onCropRectChanged(cropViewRect);
                }
                return wasTouching;
            default:
                return false;
        }
    }

    /**
     * The corner within the touch threshold (0 top left, 1 top right, 2 bottom right, 3 bottom
     * left), 4 inside the rectangle, or -1.
     */
    public int getCurrentTouchIndex(float x, float y) {
        // The array order fixes the corner indexes: 0 top left, 1 top right, 2 bottom right, 3
        // bottom left.
        float[] cornersX = {cropViewRect.left, cropViewRect.right, cropViewRect.right, cropViewRect.left};
        float[] cornersY = {cropViewRect.top, cropViewRect.top, cropViewRect.bottom, cropViewRect.bottom};
        int closest = -1;
        // Starting at the threshold means only corners strictly closer count, and on a small
        // rectangle the nearest of several corners wins.
        double closestDistance = cropRectCornerTouchThreshold;
        for (int i = 0; i < 4; i++) {
            double distance = Math.hypot(x - cornersX[i], y - cornersY[i]);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = i;
            }
        }
        // A corner hit takes priority over the inside, so a touch near a corner resizes rather
        // than moves.
        if (closest < 0 && cropViewRect.contains(x, y)) {
            return 4;
        }
        return closest;
    }

    public void updateCropViewRect(float touchX, float touchY) {
        tempRect.set(cropViewRect);
        switch (touchCornerIndex) {
            case 0:
                // If the finger crosses the opposite edge, that width or height turns negative,
                // fails the minimum size check below, and that axis is left unchanged.
                tempRect.set(touchX, touchY, cropViewRect.right, cropViewRect.bottom);
                break;
            case 1:
                tempRect.set(cropViewRect.left, touchY, touchX, cropViewRect.bottom);
                break;
            case 2:
                tempRect.set(cropViewRect.left, cropViewRect.top, touchX, touchY);
                break;
            case 3:
                tempRect.set(touchX, cropViewRect.top, cropViewRect.right, touchY);
                break;
            case 4:
                // Moves by the distance since the last MOVE event, keeping the rectangle's size.
                tempRect.offset(touchX - previousTouchX, touchY - previousTouchY);
                // A step that would push any edge past the padding is dropped whole, and since
                // onTouchEvent still updates the previous point, that distance is not made up
                // later.
                if (tempRect.left >= getPaddingLeft() && tempRect.top >= getPaddingTop()
                        && tempRect.right <= getWidth() - getPaddingRight()
                        && tempRect.bottom <= getHeight() - getPaddingBottom()) {
                    cropViewRect.set(tempRect);
                    postInvalidate();
                }
                return;
            default:
                return;
        }
        if (keepAspectRatioOnResize && cropViewRect.height() > 0f) {
            // The rectangle keeps its ratio: the height follows the new width, anchored at the
            // corner opposite the dragged one.
            float ratio = cropViewRect.width() / cropViewRect.height();
            // E.g. a 400x200 rectangle (ratio 2) dragged at corner 2 to width 500 gets height 250,
            // so bottom becomes top + 250.
            float height = tempRect.width() / ratio;
            if (touchCornerIndex == 0 || touchCornerIndex == 1) {
                tempRect.top = tempRect.bottom - height;
            } else {
                tempRect.bottom = tempRect.top + height;
            }
            // A kept ratio that would leave the padded area drops the whole step rather than
            // distorting the rectangle.
            if (tempRect.top < getPaddingTop() || tempRect.bottom > getHeight() - getPaddingBottom()) {
                return;
            }
        }
        // Each axis is checked alone, so without a kept ratio one axis can resize while the other,
        // below the minimum, stays as it was.
        boolean widthOk = tempRect.width() >= cropRectMinSize;
        boolean heightOk = tempRect.height() >= cropRectMinSize;
        // With a kept ratio both axes must pass, since changing only one would break the ratio.
        if (keepAspectRatioOnResize && !(widthOk && heightOk)) {
            return;
        }
        cropViewRect.set(widthOk ? tempRect.left : cropViewRect.left,
                heightOk ? tempRect.top : cropViewRect.top,
                widthOk ? tempRect.right : cropViewRect.right,
                heightOk ? tempRect.bottom : cropViewRect.bottom);
        // Redraws only when at least one axis actually changed.
        if (widthOk || heightOk) {
            postInvalidate();
        }
    }
}
