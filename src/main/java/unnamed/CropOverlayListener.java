package unnamed;

import android.graphics.RectF;

/**
 * Told when the user has changed the crop rectangle of an overlay, in view coordinates.
 */
public interface CropOverlayListener {
    void onCropRectChanged(RectF rect);

    // The aspect ratio the overlay keeps, 0 when free.
    float getAspectRatio();
}
