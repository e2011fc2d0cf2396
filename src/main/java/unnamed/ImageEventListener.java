package unnamed;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * The image view events a pager page reacts to: the full image loaded, or it failed to load. The
 * other events are ignored.
 */
public interface ImageEventListener extends SubsamplingScaleImageView.OnImageEventListener {
    void onImageReady();

    void onLoadError();

    @Override
    default void onReady() {
    }

    @Override
    default void onImageLoaded() {
        onImageReady();
    }

    @Override
    default void onPreviewLoadError(Exception e) {
    }

    @Override
    default void onImageLoadError(Exception e) {
        onLoadError();
    }

    @Override
    default void onTileLoadError(Exception e) {
    }

    @Override
    default void onPreviewReleased() {
    }
}
