// Stand-in for the outside preset library's "Earlybird" photo filter (not served): a plain colour matrix, faded sepia warmth.
package filter;

public class EarlybirdFilter extends ColorMatrixPreset {
    public EarlybirdFilter() {
        super(new float[] {
                0.60f, 0.35f, 0.10f, 0.08f,
                0.30f, 0.55f, 0.10f, 0.05f,
                0.20f, 0.25f, 0.40f, 0.02f,
                0f, 0f, 0f, 1f,
        });
    }
}
