// Stand-in for the outside preset library's "X-Pro II" photo filter (not served): a plain colour matrix, cross-processed contrast with blue shadows.
package filter;

public class XproIIFilter extends ColorMatrixPreset {
    public XproIIFilter() {
        super(new float[] {
                1.30f, 0.00f, -0.05f, -0.12f,
                0.00f, 1.20f, 0.00f, -0.08f,
                0.00f, 0.00f, 0.80f, 0.15f,
                0f, 0f, 0f, 1f,
        });
    }
}
