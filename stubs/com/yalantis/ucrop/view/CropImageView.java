// Stand-in for uCrop's CropImageView (com.yalantis.ucrop.view; the served uCrop 2.2.0 is built on
// the old support library): a TransformImageView with a crop frame. The picture always covers the
// frame (setImageToWrapCropBounds moves and scales it back when needed), its scale stays between the
// minimum that covers the frame and maxScaleMultiplier times that, and cropAndSaveImage writes the
// part under the frame (BitmapCropTask).
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.callback.CropBoundsChangeListener;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ImageState;
import com.yalantis.ucrop.task.BitmapCropTask;

public class CropImageView extends TransformImageView {
    public static final int DEFAULT_MAX_BITMAP_SIZE = 0;
    public static final int DEFAULT_IMAGE_TO_CROP_BOUNDS_ANIM_DURATION = 500;
    public static final float DEFAULT_MAX_SCALE_MULTIPLIER = 10.0f;
    public static final float SOURCE_IMAGE_ASPECT_RATIO = 0f;
    public static final float DEFAULT_ASPECT_RATIO = SOURCE_IMAGE_ASPECT_RATIO;

    private final RectF mCropRect = new RectF();
    private float mTargetAspectRatio = DEFAULT_ASPECT_RATIO;
    private float mMaxScaleMultiplier = DEFAULT_MAX_SCALE_MULTIPLIER;
    private float mMinScale, mMaxScale;
    private int mMaxResultImageSizeX, mMaxResultImageSizeY;
    private long mImageToWrapCropBoundsAnimDuration = DEFAULT_IMAGE_TO_CROP_BOUNDS_ANIM_DURATION;
    private CropBoundsChangeListener mCropBoundsChangeListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- settings ----

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        mCropBoundsChangeListener = listener;
    }

    public CropBoundsChangeListener getCropBoundsChangeListener() {
        return mCropBoundsChangeListener;
    }

    /** The wanted width/height of the frame; SOURCE_IMAGE_ASPECT_RATIO takes the picture's. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            mTargetAspectRatio = targetAspectRatio;
            return;
        }
        mTargetAspectRatio = targetAspectRatio == SOURCE_IMAGE_ASPECT_RATIO
                ? drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight() : targetAspectRatio;
        if (mCropBoundsChangeListener != null) {
            mCropBoundsChangeListener.onCropAspectRatioChanged(mTargetAspectRatio);
        }
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    /** Sets the frame (in view pixels), e.g. from the OverlayView, and fits the picture to it. */
    public void setCropRect(RectF cropRect) {
        mTargetAspectRatio = cropRect.width() / cropRect.height();
        mCropRect.set(cropRect);
        calculateImageScaleBounds();
        setImageToWrapCropBounds();
    }

    /** Stand-in only: a copy of the frame, in view pixels. */
    public RectF getCropRect() {
        return new RectF(mCropRect);
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        mMaxResultImageSizeX = maxResultImageSizeX;
    }

    public int getMaxResultImageSizeX() {
        return mMaxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        mMaxResultImageSizeY = maxResultImageSizeY;
    }

    public int getMaxResultImageSizeY() {
        return mMaxResultImageSizeY;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        mMaxScaleMultiplier = maxScaleMultiplier;
        calculateImageScaleBounds();
    }

    public void setImageToWrapCropBoundsAnimDuration(long durationMs) {
        mImageToWrapCropBoundsAnimDuration = durationMs;
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    public float getMinScale() {
        return mMinScale;
    }

    // ---- changes ----

    /** Nothing is animated here: changes are applied at once. */
    public void cancelAllAnimations() {
    }

    @Override
    public void postScale(float deltaScale, float px, float py) {
        float next = getCurrentScale() * deltaScale;
        if ((deltaScale > 1 && next <= getMaxScale()) || (deltaScale < 1 && next >= getMinScale())) {
            super.postScale(deltaScale, px, py);
        }
    }

    /** Rotates by deltaAngle degrees about the frame's centre. */
    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, mCropRect.centerX(), mCropRect.centerY());
    }

    public void zoomInImage(float scale, float centerX, float centerY) {
        if (scale <= getMaxScale()) {
            postScale(scale / getCurrentScale(), centerX, centerY);
        }
    }

    public void zoomOutImage(float scale) {
        zoomOutImage(scale, mCropRect.centerX(), mCropRect.centerY());
    }

    public void zoomOutImage(float scale, float centerX, float centerY) {
        if (scale >= getMinScale()) {
            postScale(scale / getCurrentScale(), centerX, centerY);
        }
    }

    /** Zooms to scale about the point (at once: nothing is animated here). */
    public void zoomImageToPosition(float scale, float centerX, float centerY, long durationMs) {
        float clamped = Math.max(getMinScale(), Math.min(getMaxScale(), scale));
        super.postScale(clamped / getCurrentScale(), centerX, centerY);
    }

    public void setImageToWrapCropBounds() {
        setImageToWrapCropBounds(true);
    }

    /**
     * Scales the picture up and moves it so that it covers the frame again (at once, also when
     * animate is true: nothing is animated here).
     */
    public void setImageToWrapCropBounds(boolean animate) {
        Drawable drawable = getDrawable();
        if (!mBitmapLaidOut || drawable == null || mCropRect.isEmpty() || isImageWrapCropBounds()) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth(), imageHeight = drawable.getIntrinsicHeight();
        // The frame, seen along the picture's own axes: its extent there grows with the rotation.
        double radians = Math.toRadians(getCurrentAngle());
        float cos = (float) Math.abs(Math.cos(radians)), sin = (float) Math.abs(Math.sin(radians));
        float frameWidth = mCropRect.width() * cos + mCropRect.height() * sin;
        float frameHeight = mCropRect.width() * sin + mCropRect.height() * cos;
        float scale = getCurrentScale();
        float needed = Math.max(frameWidth / (imageWidth * scale), frameHeight / (imageHeight * scale));
        if (needed > 1f) {
            super.postScale(needed, mCropRect.centerX(), mCropRect.centerY());
            scale = getCurrentScale();
        }
        // Move the picture so that the frame's centre, in picture pixels, keeps the frame inside it.
        Matrix inverse = new Matrix();
        mCurrentImageMatrix.invert(inverse);
        float[] center = {mCropRect.centerX(), mCropRect.centerY()};
        inverse.mapPoints(center);
        float halfWidth = frameWidth / scale / 2f, halfHeight = frameHeight / scale / 2f;
        float[] clamped = {
                Math.max(halfWidth, Math.min(imageWidth - halfWidth, center[0])),
                Math.max(halfHeight, Math.min(imageHeight - halfHeight, center[1]))};
        mCurrentImageMatrix.mapPoints(clamped);
        postTranslate(mCropRect.centerX() - clamped[0], mCropRect.centerY() - clamped[1]);
    }

    /** Whether the picture covers the whole frame. */
    public boolean isImageWrapCropBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return true;
        }
        Matrix inverse = new Matrix();
        if (!mCurrentImageMatrix.invert(inverse)) {
            return false;
        }
        float[] corners = {mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top,
                mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.bottom};
        inverse.mapPoints(corners);
        float slack = 0.5f;
        for (int i = 0; i < corners.length; i += 2) {
            if (corners[i] < -slack || corners[i] > drawable.getIntrinsicWidth() + slack
                    || corners[i + 1] < -slack || corners[i + 1] > drawable.getIntrinsicHeight() + slack) {
                return false;
            }
        }
        return true;
    }

    /** Writes the part of the picture under the frame (see BitmapCropTask). */
    public void cropAndSaveImage(Bitmap.CompressFormat compressFormat, int compressQuality, BitmapCropCallback cropCallback) {
        cancelAllAnimations();
        setImageToWrapCropBounds(false);
        ImageState imageState = new ImageState(new RectF(mCropRect), getCurrentImageRect(), getCurrentScale(), getCurrentAngle());
        CropParameters cropParameters = new CropParameters(mMaxResultImageSizeX, mMaxResultImageSizeY, compressFormat,
                compressQuality, getImageInputPath(), getImageOutputPath(), getExifInfo());
        new BitmapCropTask(getViewBitmap(), imageState, cropParameters, cropCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ---- layout ----

    /** Puts a frame of the target ratio in the middle of the view and fills it with the picture. */
    @Override
    protected void onImageLaidOut() {
        Drawable drawable = getDrawable();
        float imageWidth = drawable.getIntrinsicWidth(), imageHeight = drawable.getIntrinsicHeight();
        if (mTargetAspectRatio == SOURCE_IMAGE_ASPECT_RATIO) {
            mTargetAspectRatio = imageWidth / imageHeight;
        }
        if (mCropRect.isEmpty()) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            float frameHeight = width / mTargetAspectRatio;
            float frameWidth = width;
            if (frameHeight > height) {
                frameHeight = height;
                frameWidth = height * mTargetAspectRatio;
            }
            float left = getPaddingLeft() + (width - frameWidth) / 2, top = getPaddingTop() + (height - frameHeight) / 2;
            mCropRect.set(left, top, left + frameWidth, top + frameHeight);
        }
        calculateImageScaleBounds();
        float scale = Math.max(mCropRect.width() / imageWidth, mCropRect.height() / imageHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(mCropRect.centerX() - imageWidth * scale / 2, mCropRect.centerY() - imageHeight * scale / 2);
        setImageMatrix(matrix);
        if (mCropBoundsChangeListener != null) {
            mCropBoundsChangeListener.onCropAspectRatioChanged(mTargetAspectRatio);
        }
    }

    private void calculateImageScaleBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null || mCropRect.isEmpty()) {
            return;
        }
        mMinScale = Math.max(mCropRect.width() / drawable.getIntrinsicWidth(), mCropRect.height() / drawable.getIntrinsicHeight());
        mMaxScale = mMinScale * mMaxScaleMultiplier;
    }
}
