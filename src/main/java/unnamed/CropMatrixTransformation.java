/*
 * Supplies media3 with a crop transform for every video frame. It scales by a fixed factor, then
 * shifts by the offsets currently held in the fragment's crop state.
 */
package unnamed;

import android.graphics.Matrix;

import androidx.media3.effect.MatrixTransformation;

import app.zenrodor.edit.fragment.CropVideoFragment;

public final class CropMatrixTransformation implements MatrixTransformation {

    public final CropVideoFragment fragment;
    public final float scale;

    public CropMatrixTransformation(CropVideoFragment cropVideoFragment, float f) {
        this.fragment = cropVideoFragment;
        this.scale = f;
    }

    @Override // androidx.media3.effect.MatrixTransformation
    public final Matrix getMatrix(long j) {
        CropVideoFragment cropVideoFragment = this.fragment;
        // Throws `NullPointerException` at once if no fragment was given.
        cropVideoFragment.getClass();
        Matrix matrix = new Matrix();
        float f = cropVideoFragment.cropState.offsetX;
        float f2 = cropVideoFragment.cropState.offsetY;
        float f3 = this.scale;
        // Row-major 3×3 matrix: uniform scale on the diagonal and translation in the third column.
        // With scale 2 and offsets (10, 5), point (x, y) maps to (2x+10, 2y+5). The frame time `j`
        // is ignored.
        matrix.setValues(new float[]{f3, 0.0f, f, 0.0f, f3, f2, 0.0f, 0.0f, 1.0f});
        return matrix;
    }
}
