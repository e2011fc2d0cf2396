// Stand-in for the outside preset library's "Walden" photo filter (not served): a plain colour matrix, yellow light with washed-out blues.
package filter;

public class WaldenFilter extends ColorMatrixPreset {
    public WaldenFilter() {
        super(new float[] {
                1.00f, 0.05f, 0.00f, 0.08f,
                0.00f, 1.00f, 0.05f, 0.08f,
                0.05f, 0.10f, 0.70f, 0.05f,
                0f, 0f, 0f, 1f,
        });
    }
}
