// Stand-in for the outside preset library's "Lord Kelvin" photo filter (not served): a plain colour matrix, a strong orange glow.
package filter;

public class LordKelvinFilter extends ColorMatrixPreset {
    public LordKelvinFilter() {
        super(new float[] {
                1.20f, 0.10f, 0.00f, 0.10f,
                0.05f, 0.95f, 0.00f, 0.05f,
                0.00f, 0.00f, 0.60f, 0.00f,
                0f, 0f, 0f, 1f,
        });
    }
}
