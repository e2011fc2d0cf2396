package unnamed;

import android.graphics.RectF;

import java.util.Locale;

/**
 * Helpers for the saved crop (PreviewFrameInfo): whether it changes the frame, a key for caches,
 * and a description for logs.
 */
public final class Defaults {
    private Defaults() {
    }

    /** True for a crop rect that covers less than the whole frame. */
    public static boolean isPartialRect(RectF rect) {
        return rect != null && !rect.isEmpty()
                && (rect.left > 0.001f || rect.top > 0.001f || rect.right < 0.999f || rect.bottom < 0.999f);
    }

    /** True when the crop, rotation, zoom or offset moves away from the untouched frame. */
    public static boolean hasTransform(PreviewFrameInfo info) {
        return info != null && (isPartialRect(info.cropRect)
                || Math.abs(info.rotation % 360f) > 0.001f
                || Math.abs(info.scale - 1f) > 0.001f
                || Math.abs(info.offsetX) > 0.001f
                || Math.abs(info.offsetY) > 0.001f);
    }

    /** True when there is a saved crop to restore. */
    public static boolean hasCrop(PreviewFrameInfo info) {
        return info != null && (info.cropRect != null || hasTransform(info));
    }

    /**
     * Clamps the crop rect to 0..1, drops one that covers the whole frame, and wraps the rotation
     * into -360..360.
     */
    public static void normalize(PreviewFrameInfo info) {
        if (info == null) return;
        RectF rect = info.cropRect;
        if (rect != null) {
            rect.set(clamp01(rect.left), clamp01(rect.top), clamp01(rect.right), clamp01(rect.bottom));
            if (!isPartialRect(rect)) {
                info.cropRect = null;
            }
        }
        info.rotation = info.rotation % 360f;
    }

    private static float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /** A cache key of the whole crop; 0 for no transform. */
    public static int transformKey(PreviewFrameInfo info) {
        if (!hasTransform(info)) return 0;
        RectF rect = info.cropRect;
        int key = 17;
        if (rect != null) {
            key = key * 31 + Float.floatToIntBits(rect.left);
            key = key * 31 + Float.floatToIntBits(rect.top);
            key = key * 31 + Float.floatToIntBits(rect.right);
            key = key * 31 + Float.floatToIntBits(rect.bottom);
        }
        key = key * 31 + Float.floatToIntBits(info.rotation);
        key = key * 31 + Float.floatToIntBits(info.scale);
        key = key * 31 + Float.floatToIntBits(info.offsetX);
        key = key * 31 + Float.floatToIntBits(info.offsetY);
        return key == 0 ? 1 : key;
    }

    /** The same key as transformKey; equal keys mean the preview frame need not change. */
    public static int keyOf(PreviewFrameInfo info) {
        return transformKey(info);
    }

    public static String describe(PreviewFrameInfo info) {
        if (info == null) return "none";
        return String.format(Locale.US, "crop=%s rotation=%.1f scale=%.3f offset=%.3f,%.3f",
                info.cropRect == null ? "full" : info.cropRect.toShortString(),
                info.rotation, info.scale, info.offsetX, info.offsetY);
    }
}
