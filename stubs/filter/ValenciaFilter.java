// Stand-in for the outside preset library's "Valencia" photo filter (not served): a plain colour matrix, a soft warm fade.
package filter;

public class ValenciaFilter extends ColorMatrixPreset {
    public ValenciaFilter() {
        super(new float[] {
                1.05f, 0.05f, 0.00f, 0.05f,
                0.02f, 0.98f, 0.02f, 0.03f,
                0.00f, 0.05f, 0.88f, 0.05f,
                0f, 0f, 0f, 1f,
        });
    }
}
