/*
 * Constant-valued curve: every query ignores its input d, values are returned as stored, and all
 * derivatives are zero.
 */
package unnamed;

public final class CurveFunction extends MathUtils {
    public double constant;
    public double[] values;

    @Override // unnamed.MathUtils
    public final double getValue(double d) {
        // Only the first component is returned, so values must hold at least one element.
        return this.values[0];
    }

    @Override // unnamed.MathUtils
    public final void getValues(double d, double[] dArr) {
        // The output array must be at least values.length long; for values {2.0, 5.0}, any d
        // yields {2.0, 5.0}.
        System.arraycopy(this.values, 0, dArr, 0, this.values.length);
    }

    @Override // unnamed.MathUtils
    public final void getFloatValues(double d, float[] fArr) {
        for (int i = 0; i < this.values.length; i++) {
            fArr[i] = (float) this.values[i];
        }
    }

    @Override // unnamed.MathUtils
    public final void getDerivatives(double d, double[] dArr) {
        for (int i = 0; i < this.values.length; i++) {
            dArr[i] = 0.0d;
        }
    }

    @Override // unnamed.MathUtils
    public final double[] getParams() {
        // Only the constant field is reported as a parameter, not the values array.
        return new double[]{this.constant};
    }
}
