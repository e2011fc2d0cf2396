/*
 * Interpolates a custom view attribute between keyframes. setup turns each curveBySlot entry into
 * a curve position and a row of values from its CustomAttribute, then builds the curve.
 * setProperty samples that curve into scratchValues and applies the values through the first
 * attribute, so setup must run first.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public final class CustomSplineFrame extends SplineFrame {
    public SparseArray curveBySlot;
    public float[] scratchValues;

    @Override
    public final void setPoint(float f, int i) {
        throw new RuntimeException("call of custom attribute setPoint");
    }

    @Override
    public final void setProperty(View view, float f) {
        CustomAttribute attribute = (CustomAttribute) this.curveBySlot.valueAt(0);
        this.curve.getPos(f, this.scratchValues);
        AttributeApplier.apply(attribute, view, this.scratchValues);
    }

    @Override
    public final void setup(int i) {
        SparseArray slots = this.curveBySlot;
        int size = slots.size();
        int valueCount = ((CustomAttribute) slots.valueAt(0)).getValueCount();
        double[] positions = new double[size];
        this.scratchValues = new float[valueCount];
        double[][] values = new double[size][valueCount];
        for (int slot = 0; slot < size; slot++) {
            double[] row = values[slot];
            CustomAttribute attribute = (CustomAttribute) slots.valueAt(slot);
            // Keys are hundredths, so key 25 becomes position 0.25; every row is as wide as the
            // first attribute's value count.
            positions[slot] = slots.keyAt(slot) * 0.01d;
            attribute.fillValues(this.scratchValues);
            int index = 0;
            while (true) {
                float[] scratch = this.scratchValues;
                if (index >= scratch.length) {
                    break;
                }
                row[index] = scratch[index];
                index++;
            }
        }
        this.curve = MathUtils.createCurve(i, positions, values);
    }
}
