// Stand-in for the outside preset library's "Inkwell" photo filter (not served): a plain colour matrix, black and white with extra contrast.
package filter;

public class InkwellFilter extends ColorMatrixPreset {
    public InkwellFilter() {
        super(new float[] {
                0.36f, 0.71f, 0.07f, -0.07f,
                0.36f, 0.71f, 0.07f, -0.07f,
                0.36f, 0.71f, 0.07f, -0.07f,
                0f, 0f, 0f, 1f,
        });
    }
}
