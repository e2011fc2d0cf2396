// Stand-in for the outside preset library's "1977" photo filter (not served): a plain colour matrix, warm and pink with lifted shadows.
package filter;

public class I1977Filter extends ColorMatrixPreset {
    public I1977Filter() {
        super(new float[] {
                1.10f, 0.05f, 0.00f, 0.05f,
                0.00f, 0.95f, 0.05f, 0.03f,
                0.05f, 0.00f, 0.85f, 0.08f,
                0f, 0f, 0f, 1f,
        });
    }
}
