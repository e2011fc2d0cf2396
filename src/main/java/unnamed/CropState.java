package unnamed;

/**
 * The adjustment values of an edit, each from -50 to 50 with 0 meaning unchanged. The photo
 * preview feeds them to its adjustment shader (EditorUtils.applyEditParamsToProgramId), saving
 * renders them through ConfigProvider, and video export turns them into media3 effects
 * (EditorUtils.buildEffects).
 */
public final class CropState {
    public float brightness;
    public float exposure;
    public float contrast;
    public float saturation;
    public float hue;
    public float highlights;
    public float shadows;

    public CropState() {
    }

    public CropState(CropState other) {
        brightness = other.brightness;
        exposure = other.exposure;
        contrast = other.contrast;
        saturation = other.saturation;
        hue = other.hue;
        highlights = other.highlights;
        shadows = other.shadows;
    }

    /** True when any value moves away from 0. */
    public final boolean isActive() {
        return brightness != 0f || exposure != 0f || contrast != 0f || saturation != 0f
                || hue != 0f || highlights != 0f || shadows != 0f;
    }

    public final void reset() {
        brightness = 0f;
        exposure = 0f;
        contrast = 0f;
        saturation = 0f;
        hue = 0f;
        highlights = 0f;
        shadows = 0f;
    }
}
