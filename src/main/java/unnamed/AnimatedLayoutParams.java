/*
 * LinearLayout layout parameters that also carry per-child animation data: a VariantHolder
 * transition, an int order and an Interpolator. Every constructor only passes its arguments to the
 * matching LinearLayout.LayoutParams constructor, so these extra fields start as null and 0 and
 * must be set afterwards.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public final class AnimatedLayoutParams extends LinearLayout.LayoutParams {
    public VariantHolder transition;
    public int order;
    public Interpolator interpolator;

    public AnimatedLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AnimatedLayoutParams(int width, int height) {
        super(width, height);
    }

    public AnimatedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public AnimatedLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }

    public AnimatedLayoutParams(LinearLayout.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
