// Stand-in for the outside preset library's "Brannan" photo filter (not served): a plain colour matrix, high contrast with a yellow-brown cast.
package filter;

public class BrannanFilter extends ColorMatrixPreset {
    public BrannanFilter() {
        super(new float[] {
                1.25f, 0.10f, 0.00f, -0.10f,
                0.05f, 1.15f, 0.00f, -0.10f,
                0.00f, 0.05f, 0.90f, -0.05f,
                0f, 0f, 0f, 1f,
        });
    }
}
