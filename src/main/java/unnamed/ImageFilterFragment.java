/*
 * Gives the base filter panel three things, all through the host ImageEditActivity's edit state:
 * the source image, the selected filter, and a place to store a new choice.
 */
package unnamed;

import android.graphics.Bitmap;

import app.zenrodor.edit.activity.ImageEditActivity;

/**
 * The photo editor's filter panel. Thumbnails are drawn from the cropped preview, which the
 * activity keeps cached, so it is not recycled here.
 */
public class ImageFilterFragment extends BaseFilterFragment {
    @Override
    public final Bitmap getSourceBitmap() {
        // Outside the photo editor there is no source, so the panel gets null.
        if (!(hostActivity instanceof ImageEditActivity)) return null;
        ImageEditActivity activity = (ImageEditActivity) hostActivity;
        // The crop preview is asked for only after the image has loaded and a source bitmap
        // exists; otherwise the result is null.
        return activity.imageLoaded && activity.editState != null && activity.editState.sourceBitmap != null
                ? activity.getCropPreview() : null;
    }

    @Override
    public final TextureHandle getSelectedFilter() {
        return hostActivity instanceof ImageEditActivity && ((ImageEditActivity) hostActivity).editState != null
                ? ((ImageEditActivity) hostActivity).editState.filter : null;
    }

    @Override
    public final void onFilterSelected(TextureHandle filter) {
        if (hostActivity instanceof ImageEditActivity) {
            ImageEditActivity activity = (ImageEditActivity) hostActivity;
            // With no edit state the choice is dropped and no preview update runs.
            if (activity.editState == null) return;
            activity.editState.filter = filter;
            // The filter is stored before updatePreview so that the redraw uses it.
            activity.updatePreview();
        }
    }
}
