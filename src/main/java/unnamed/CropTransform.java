package unnamed;

/**
 * The scale and translation (in pixels) that fit a crop rect into the preview surface.
 */
public final class CropTransform {
    public final float scale;
    public final float translateX;
    public final float translateY;

    public CropTransform(float scale, float translateX, float translateY) {
        this.scale = scale;
        this.translateX = translateX;
        this.translateY = translateY;
    }
}
