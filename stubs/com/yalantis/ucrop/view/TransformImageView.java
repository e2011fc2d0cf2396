// Stand-in for uCrop's TransformImageView (com.yalantis.ucrop.view; the served uCrop 2.2.0 is built
// on the old support library): an ImageView that shows its picture through a matrix that can be
// scaled, rotated and moved, and reports scale and angle to its TransformImageListener.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.yalantis.ucrop.model.ExifInfo;

import java.io.InputStream;

public class TransformImageView extends AppCompatImageView {

    /** Told when the picture has been laid out or failed, and of each change of angle or scale. */
    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix mCurrentImageMatrix = new Matrix();
    protected TransformImageListener mTransformImageListener;
    protected boolean mBitmapLaidOut;
    private String mImageInputPath, mImageOutputPath;
    private ExifInfo mExifInfo;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The picture is always placed by the matrix.
        if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
        }
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mTransformImageListener = listener;
    }

    /** Shows the image at imageUri (a file or content URI); a crop is written to outputUri. */
    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        mImageInputPath = imageUri.getPath();
        mImageOutputPath = outputUri != null ? outputUri.getPath() : null;
        Bitmap bitmap;
        try (InputStream in = getContext().getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            Exception e = new IllegalArgumentException("Cannot decode " + imageUri);
            if (mTransformImageListener != null) {
                mTransformImageListener.onLoadFailure(e);
            }
            throw e;
        }
        setImageBitmap(bitmap);
    }

    public String getImageInputPath() {
        return mImageInputPath;
    }

    /** Stand-in only: the path of the source image, when the picture is set by other means. */
    public void setImageInputPath(String path) {
        mImageInputPath = path;
    }

    public String getImageOutputPath() {
        return mImageOutputPath;
    }

    /** Stand-in only: where a crop is written, when the picture is set by other means. */
    public void setImageOutputPath(String path) {
        mImageOutputPath = path;
    }

    public ExifInfo getExifInfo() {
        return mExifInfo;
    }

    /** Stand-in only: the EXIF orientation of the source image. */
    public void setExifInfo(ExifInfo exifInfo) {
        mExifInfo = exifInfo;
    }

    public Bitmap getViewBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mBitmapLaidOut = false;
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            layOutImage();
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if ((changed || !mBitmapLaidOut) && getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            layOutImage();
        }
    }

    private void layOutImage() {
        mBitmapLaidOut = true;
        onImageLaidOut();
        if (mTransformImageListener != null) {
            mTransformImageListener.onLoadComplete();
            mTransformImageListener.onScale(getCurrentScale());
            mTransformImageListener.onRotate(getCurrentAngle());
        }
    }

    /** Fits the picture into the view; subclasses place it otherwise. */
    protected void onImageLaidOut() {
        Drawable drawable = getDrawable();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(width / drawable.getIntrinsicWidth(), height / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + (width - drawable.getIntrinsicWidth() * scale) / 2,
                getPaddingTop() + (height - drawable.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        mCurrentImageMatrix.set(matrix);
    }

    public float getCurrentScale() {
        return getMatrixScale(mCurrentImageMatrix);
    }

    public float getMatrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** The rotation in degrees, from -180 to 180. */
    public float getCurrentAngle() {
        return getMatrixAngle(mCurrentImageMatrix);
    }

    public float getMatrixAngle(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) -(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    /** The bounding box, in view pixels, of the picture as it is shown (scaled and rotated). */
    public RectF getCurrentImageRect() {
        Drawable drawable = getDrawable();
        RectF rect = drawable == null ? new RectF() : new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mCurrentImageMatrix.mapRect(rect);
        return rect;
    }

    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale != 0) {
            mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(mCurrentImageMatrix);
            if (mTransformImageListener != null) {
                mTransformImageListener.onScale(getCurrentScale());
            }
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            mCurrentImageMatrix.postRotate(deltaAngle, px, py);
            setImageMatrix(mCurrentImageMatrix);
            if (mTransformImageListener != null) {
                mTransformImageListener.onRotate(getCurrentAngle());
            }
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            mCurrentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(mCurrentImageMatrix);
        }
    }
}
