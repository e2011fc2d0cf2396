// Stand-in for the outside preset library's "Nashville" photo filter (not served): a plain colour matrix, pink highlights over faded blue shadows.
package filter;

public class NashvilleFilter extends ColorMatrixPreset {
    public NashvilleFilter() {
        super(new float[] {
                1.05f, 0.05f, 0.00f, 0.08f,
                0.00f, 0.90f, 0.05f, 0.06f,
                0.00f, 0.05f, 0.80f, 0.20f,
                0f, 0f, 0f, 1f,
        });
    }
}
