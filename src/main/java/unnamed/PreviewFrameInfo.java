package unnamed;

import android.graphics.RectF;

/**
 * A saved crop: the crop rect as fractions (0..1) of the rotated frame, or null for the whole
 * frame, plus the rotation in degrees, the zoom and the offset of the image centre (0 centred, 1
 * half a frame).
 */
public final class PreviewFrameInfo {
    public RectF cropRect;
    public float rotation;
    public float scale = 1f;
    public float offsetX;
    public float offsetY;

    public PreviewFrameInfo() {
    }

    public PreviewFrameInfo(RectF cropRect, float rotation, float scale, float offsetX, float offsetY) {
        this.cropRect = cropRect == null ? null : new RectF(cropRect);
        this.rotation = rotation;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final RectF getCropRect() {
        return cropRect == null ? null : new RectF(cropRect);
    }

    /** True when the crop differs from the untouched frame. */
    public final boolean isModified() {
        return Defaults.hasTransform(this);
    }
}
