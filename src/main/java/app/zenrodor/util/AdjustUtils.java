/*
 * Converts integer slider values into filter strengths by dividing by MAX_ADJUST_STRENGTH, with
 * some results scaled further.
 */
package app.zenrodor.util;

public class AdjustUtils {
    public static final int MAX_ADJUST_STRENGTH = 50;

    /**
     * Half the scale of the others: 50 gives 0.5 and -50 gives -0.5.
     */
    public static float rangeBrightness(int adjust) {
        float value = adjust / 2f / (float) MAX_ADJUST_STRENGTH;
        return value;
    }

    public static float rangeExposure(int adjust) {
        float value = adjust / (float) MAX_ADJUST_STRENGTH;
        return value;
    }

    public static float rangeHighlight(int adjust) {
        float value = adjust / (float) MAX_ADJUST_STRENGTH;
        return value;
    }

    public static float rangeShadow(int adjust) {
        float value = adjust / (float) MAX_ADJUST_STRENGTH;
        return value;
    }

    /**
     * Scaled to degrees: 25 gives 180 and 50 gives 360.
     */
    public static float rangeHue(int adjust) {
        float value = adjust / (float) MAX_ADJUST_STRENGTH * 360;
        return value;
    }

    public static float rangeBeauty(int adjust) {
        float value = adjust / (float) MAX_ADJUST_STRENGTH;
        return value;
    }

    /**
     * Centred on 1.0 as a multiplier: -25 gives 0.5, 0 gives 1.0, 25 gives 1.5.
     */
    public static float rangeContrast(int adjust) {
        float value = adjust / (float) MAX_ADJUST_STRENGTH;
        return adjust < 0 ? 1.0f - Math.abs(value) : 1.0f + value;
    }
}
