// Stand-in for the outside preset-filter library (the `filter.*` photo presets, not served): base of the
// plain presets here, each a fixed colour matrix drawn through GPUImage's public GPUImageColorMatrixFilter.
package filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

public class ColorMatrixPreset extends GPUImageColorMatrixFilter {
    /** Row-major 4x4 matrix: (r', g', b', a') = rows * (r, g, b, 1). */
    public final float[] rows;

    public ColorMatrixPreset(float[] rows) {
        // GPUImage computes textureColor * colorMatrix, which reads the uploaded array row by row.
        super(1f, rows);
        this.rows = rows;
    }

    /** The same matrix in column-major order for a matrix * vector shader (media3 RgbMatrix). */
    public final float[] toColumnMajor() {
        float[] m = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                m[col * 4 + row] = rows[row * 4 + col];
            }
        }
        return m;
    }
}
