package unnamed;

import android.graphics.Matrix;

import androidx.media3.effect.MatrixTransformation;

import app.zenrodor.edit.fragment.CropVideoFragment;

/**
 * The crop panel's free rotation, zoom and offset as one media3 matrix on normalised device
 * coordinates, for angles that are not quarter turns. Media3 turns counterclockwise for positive
 * degrees, so the panel's clockwise rotation is negated. The offset is read when the frame is
 * drawn, as CropMatrixTransformation does.
 */
public final class RotateScaleEffect implements MatrixTransformation {
    public final CropVideoFragment fragment;
    public final float rotation;
    public final float scale;

    public RotateScaleEffect(CropVideoFragment fragment, float rotation, float scale) {
        this.fragment = fragment;
        this.rotation = rotation;
        this.scale = scale;
    }

    @Override
    public final Matrix getMatrix(long presentationTimeUs) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(-rotation);
        matrix.postTranslate(fragment.cropState.offsetX, fragment.cropState.offsetY);
        return matrix;
    }
}
