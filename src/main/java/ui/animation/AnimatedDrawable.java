/*
 * Drawable holding a float array that animation listeners write into.
 */
package ui.animation;

import ui.drawable.BaseDrawable;

public final class AnimatedDrawable extends BaseDrawable {

    public float[] values;

}
