// Stand-in for the outside preset library's "Lomo" photo filter (not served): a plain colour matrix, saturated and contrasty.
package filter;

public class LomoFilter extends ColorMatrixPreset {
    public LomoFilter() {
        super(new float[] {
                1.45f, -0.20f, -0.05f, -0.10f,
                -0.10f, 1.40f, -0.10f, -0.10f,
                -0.05f, -0.20f, 1.25f, -0.05f,
                0f, 0f, 0f, 1f,
        });
    }
}
