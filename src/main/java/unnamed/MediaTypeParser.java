/*
 * Saves the editor's state into an instance-state Bundle and restores it from one, under fixed
 * keys that both sides must share. The overloads for image and video edits differ only in which
 * field holds the filter: filter or videoEffect. Each part is written only when it is non-null. On
 * restore, a missing crop or filter becomes null, and missing adjustments leave the existing
 * values untouched.
 */
package unnamed;

import android.graphics.RectF;
import android.os.Bundle;

/**
 * Saves the editors' state into the instance-state bundle and restores it: the selected tab, the
 * saved crop, the filter preset and the adjustment values.
 */
public final class MediaTypeParser {
    private MediaTypeParser() {
    }

    public static void saveTab(Bundle outState, EditState state, PreviewFrameInfo frameInfo, int tabId) {
        if (state != null) {
            // Edits are written only when there is a state, but the tab id is written in every
            // case.
            writeEdits(outState, frameInfo, state.filter, state.cropState);
        }
        outState.putInt("edit_tab", tabId);
    }

    public static void saveTab(Bundle outState, VideoEditState state, PreviewFrameInfo frameInfo, int tabId) {
        if (state != null) {
            writeEdits(outState, frameInfo, state.videoEffect, state.cropState);
        }
        outState.putInt("edit_tab", tabId);
    }

    /** Restores the edits into state and returns the saved tab, or defaultTab without a bundle. */
    public static int restoreTab(Bundle savedState, EditState state, int defaultTab) {
        if (savedState == null) return defaultTab;
        state.frameInfo = readFrameInfo(savedState);
        state.filter = readFilter(savedState);
        // The adjustments are copied into the existing cropState, so a null cropState skips them
        // silently.
        readAdjustments(savedState, state.cropState);
        // When the bundle has no edit_tab key, getInt returns defaultTab.
        return savedState.getInt("edit_tab", defaultTab);
    }

    public static int restoreTab(Bundle savedState, VideoEditState state, int defaultTab) {
        if (savedState == null) return defaultTab;
        state.frameInfo = readFrameInfo(savedState);
        state.videoEffect = readFilter(savedState);
        readAdjustments(savedState, state.cropState);
        return savedState.getInt("edit_tab", defaultTab);
    }

    private static void writeEdits(Bundle out, PreviewFrameInfo frameInfo, TextureHandle filter, CropState adjustments) {
        if (frameInfo != null) {
            out.putBoolean("edit_crop", true);
            out.putParcelable("edit_crop_rect", frameInfo.cropRect);
            // The order rotation, scale, offsetX, offsetY must match the indices that
            // readFrameInfo reads.
            out.putFloatArray("edit_crop_transform",
                    new float[] {frameInfo.rotation, frameInfo.scale, frameInfo.offsetX, frameInfo.offsetY});
        }
        if (filter != null) {
            // The constant is stored by its name so that readFilter can map it back with valueOf.
            out.putString("edit_filter", filter.name());
        }
        if (adjustments != null) {
            // Indices 0 to 6 must stay in this order to match readAdjustments.
            out.putFloatArray("edit_adjustments", new float[] {adjustments.brightness, adjustments.exposure,
                    adjustments.contrast, adjustments.saturation, adjustments.hue, adjustments.highlights,
                    adjustments.shadows});
        }
    }

    private static PreviewFrameInfo readFrameInfo(Bundle in) {
        // A missing edit_crop flag reads as false, so no crop is restored.
        if (!in.getBoolean("edit_crop")) return null;
        float[] transform = in.getFloatArray("edit_crop_transform");
        RectF rect = in.getParcelable("edit_crop_rect");
        // A missing or short transform falls back to rotation 0, scale 1 and no offset, while
        // keeping the saved rect, which may be null.
        if (transform == null || transform.length < 4) return new PreviewFrameInfo(rect, 0f, 1f, 0f, 0f);
        return new PreviewFrameInfo(rect, transform[0], transform[1], transform[2], transform[3]);
    }

    private static TextureHandle readFilter(Bundle in) {
        String name = in.getString("edit_filter");
        if (name == null) return null;
        try {
            return TextureHandle.valueOf(name);
        } catch (IllegalArgumentException e) {
            // A saved name that matches no constant gives no filter instead of throwing.
            return null;
        }
    }

    private static void readAdjustments(Bundle in, CropState target) {
        float[] values = in.getFloatArray("edit_adjustments");
        // A short array is ignored as a whole, so the target keeps every current value.
        if (values == null || values.length < 7 || target == null) return;
        target.brightness = values[0];
        target.exposure = values[1];
        target.contrast = values[2];
        target.saturation = values[3];
        target.hue = values[4];
        target.highlights = values[5];
        target.shadows = values[6];
    }
}
