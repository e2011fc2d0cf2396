/*
 * Blends two packed ARGB colors for Android property animations. evaluate casts the boxed
 * endpoints and passes them to evaluateColor, which splits each color into 8-bit channels scaled
 * to 0..1, blends them and packs the result back into an int. The shared INSTANCE holds no state,
 * so one object can serve every animator.
 */
package unnamed;

import android.animation.TypeEvaluator;

public final class ColorEvaluator implements TypeEvaluator {
    public static final ColorEvaluator INSTANCE = new ColorEvaluator();

    // Interpolates the channels in linear space (gamma 2.2) and converts back.
    public static Integer evaluateColor(float f, Integer num, Integer num2) {
        int intValue = num.intValue();
        // Alpha is only scaled to 0..1 and not raised to 2.2, so it blends linearly while red,
        // green and blue blend after linearisation.
        float f2 = ((intValue >> 24) & 255) / 255.0f;
        int intValue2 = num2.intValue();
        float pow = (float) Math.pow(((intValue >> 16) & 255) / 255.0f, 2.2d);
        float pow2 = (float) Math.pow(((intValue >> 8) & 255) / 255.0f, 2.2d);
        float pow3 = (float) Math.pow((intValue & 255) / 255.0f, 2.2d);
        float pow4 = (float) Math.pow(((intValue2 >> 16) & 255) / 255.0f, 2.2d);
        float pow5 = (float) Math.pow(((intValue2 >> 8) & 255) / 255.0f, 2.2d);
        float pow6 = (float) Math.pow((intValue2 & 255) / 255.0f, 2.2d);
        float b = CursorUtils2.interpolate(((intValue2 >> 24) & 255) / 255.0f, f2, f, f2);
        float b2 = CursorUtils2.interpolate(pow4, pow, f, pow);
        float b3 = CursorUtils2.interpolate(pow5, pow2, f, pow2);
        float b4 = CursorUtils2.interpolate(pow6, pow3, f, pow3);
        // 0.4545... is 1/2.2, which undoes the earlier power: a channel of 128 becomes about 0.22
        // in linear space and returns to 128 here.
        float pow7 = (float) Math.pow(b2, 0.45454545454545453d);
        float pow8 = (float) Math.pow(b3, 0.45454545454545453d);
        float pow9 = (float) Math.pow(b4, 0.45454545454545453d);
        // Each channel is rounded back to 0..255 and shifted into its byte: alpha at 24, red at
        // 16, green at 8 and blue at 0.
        return Integer.valueOf((Math.round(pow9 * 255.0f) << 0) | (Math.round(pow7 * 255.0f) << 16) | (Math.round(b * 255.0f) << 24) | (Math.round(pow8 * 255.0f) << 8));
    }

    @Override
    public final Object evaluate(float f, Object obj, Object obj2) {
        // Both endpoints must be Integer, or the casts throw ClassCastException.
        return evaluateColor(f, (Integer) obj, (Integer) obj2);
    }
}
