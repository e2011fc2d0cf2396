/*
 * Adapts either a Distribution or an AnimationHolder to Android's Interpolator, chosen by the kind
 * fixed at construction.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class SwitchingInterpolator implements Interpolator {
    public final byte kind;
    public final Object target;

    public SwitchingInterpolator(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final float getInterpolation(float f) {
        byte kind = this.kind;
        Object target = this.target;
        // The kind selects how the wrapped target is interpreted.
        switch (kind) {
            case 0:
                // Kinds 0 to 2 evaluate the Distribution at the input fraction and narrow the
                // result to float.
                return (float) ((Distribution) target).valueAt(f);
            case 1:
                return (float) ((Distribution) target).valueAt(f);
            case 2:
                return (float) ((Distribution) target).valueAt(f);
            default:
                // Any other kind delegates to the holder's interpolator, so target must then be an
                // AnimationHolder or the cast throws.
                return ((AnimationHolder) target).interpolator.getInterpolation(f);
        }
    }
}
