package unnamed;

import android.graphics.RectF;

/**
 * The crop panels' live transform of the image under the crop frame: rotation in degrees, the
 * zoom asked for (requestedScale, never below minScale) and the zoom in effect (scale, at least
 * what keeps the rotated image covering the crop rect), and the offset of the image centre, where
 * 2 units are one crop width or height and positive y is up. While a drag past the edge settles,
 * displayOffsetX/Y hold the position on screen and offsetAnimating is set.
 */
public final class CropAdjustState {
    public final float minScale;
    public float rotation;
    public float requestedScale = 1f;
    public float scale = 1f;
    public float offsetX;
    public float offsetY;
    public float displayOffsetX;
    public float displayOffsetY;
    public boolean offsetAnimating;

    public CropAdjustState(float minScale) {
        this.minScale = minScale;
    }

    public final void reset() {
        rotation = 0f;
        requestedScale = 1f;
        scale = 1f;
        offsetX = 0f;
        offsetY = 0f;
        displayOffsetX = 0f;
        displayOffsetY = 0f;
        offsetAnimating = false;
    }

    public final void rotateBy(float degrees) {
        rotation = (rotation + degrees) % 360f;
    }

    /**
     * The smallest zoom at which the image (the whole view at zoom 1), turned by rotation and
     * centred, covers every corner of the crop rect.
     */
    public final float coverScale(RectF cropRect, float viewWidth, float viewHeight) {
        if (cropRect == null || cropRect.isEmpty() || viewWidth <= 0f || viewHeight <= 0f) return 1f;
        double angle = Math.toRadians(-rotation);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float cx = viewWidth / 2f;
        float cy = viewHeight / 2f;
        float[] xs = {cropRect.left, cropRect.right, cropRect.left, cropRect.right};
        float[] ys = {cropRect.top, cropRect.top, cropRect.bottom, cropRect.bottom};
        float needed = 0f;
        for (int i = 0; i < 4; i++) {
            float px = xs[i] - cx;
            float py = ys[i] - cy;
            float rx = px * cos - py * sin;
            float ry = px * sin + py * cos;
            needed = Math.max(needed, Math.max(Math.abs(rx) / cx, Math.abs(ry) / cy));
        }
        return needed;
    }

    /** Recomputes the zoom in effect for the crop rect and pulls the offset back inside it. */
    public final void updateFromCropRect(RectF cropRect, float viewWidth, float viewHeight) {
        scale = Math.max(Math.max(requestedScale, minScale), coverScale(cropRect, viewWidth, viewHeight));
        setOffset(cropRect, viewWidth, viewHeight, offsetX, offsetY, false);
    }

    /**
     * Moves the image to (x, y), clamped so it still covers the crop rect. With elastic set, the
     * unclamped position is kept on screen (displayOffsetX/Y) until the caller animates it back.
     */
    public final void setOffset(RectF cropRect, float viewWidth, float viewHeight, float x, float y, boolean elastic) {
        // The largest fraction of the way from the centre to (x, y) that keeps the crop covered.
        float low = 0f;
        float high = 1f;
        if (!covers(cropRect, viewWidth, viewHeight, x, y)) {
            for (int i = 0; i < 20; i++) {
                float mid = (low + high) / 2f;
                if (covers(cropRect, viewWidth, viewHeight, x * mid, y * mid)) low = mid;
                else high = mid;
            }
        } else {
            low = 1f;
        }
        offsetX = x * low;
        offsetY = y * low;
        if (elastic && low < 1f) {
            displayOffsetX = x;
            displayOffsetY = y;
            offsetAnimating = true;
        } else {
            displayOffsetX = offsetX;
            displayOffsetY = offsetY;
            offsetAnimating = false;
        }
    }

    private boolean covers(RectF cropRect, float viewWidth, float viewHeight, float x, float y) {
        if (cropRect == null || cropRect.isEmpty() || viewWidth <= 0f || viewHeight <= 0f) return true;
        // The image centre moves by half a crop size per offset unit; screen y grows downward.
        float centerX = viewWidth / 2f + x * cropRect.width() / 2f;
        float centerY = viewHeight / 2f - y * cropRect.height() / 2f;
        double angle = Math.toRadians(-rotation);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float halfWidth = viewWidth / 2f * scale + 0.5f;
        float halfHeight = viewHeight / 2f * scale + 0.5f;
        float[] xs = {cropRect.left, cropRect.right, cropRect.left, cropRect.right};
        float[] ys = {cropRect.top, cropRect.top, cropRect.bottom, cropRect.bottom};
        for (int i = 0; i < 4; i++) {
            float px = xs[i] - centerX;
            float py = ys[i] - centerY;
            float rx = px * cos - py * sin;
            float ry = px * sin + py * cos;
            if (Math.abs(rx) > halfWidth || Math.abs(ry) > halfHeight) return false;
        }
        return true;
    }

    /** The transform as a saved crop, with cropRect as fractions of the view (null: whole view). */
    public final PreviewFrameInfo toSnapshot(RectF normalizedRect) {
        return new PreviewFrameInfo(normalizedRect, rotation, scale, offsetX, offsetY);
    }
}
