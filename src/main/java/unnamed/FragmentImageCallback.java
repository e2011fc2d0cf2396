/*
 * Receives the outcome of an image load for either an ImageFragment or a VideoFragment and updates
 * that fragment. The mode byte is set by the constructor that was used and decides how target is
 * cast in each callback. When the fragment still needs a further request (source is not null), the
 * work is posted to the view rather than done inline. Each callback returns false after it has
 * applied the result, and true when it has deferred the result or ignored it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

import app.zenrodor.fragment.ImageFragment;
import app.zenrodor.fragment.PreviewCheckTask;
import app.zenrodor.fragment.VideoFragment;

public final class FragmentImageCallback implements LoadCallback {
    /**
     * 0 means target is an ImageFragment and 1 means a VideoFragment; each callback relies on this
     * value to cast target correctly.
     */
    public final byte mode;
    /**
     * May be null; both callbacks branch on whether it is present.
     */
    public final RequestBuilder source;
    public final BaseMediaFragment target;
    public final ImageView view;

    public FragmentImageCallback(RequestBuilder imageResource, ImageView imageView, ImageFragment imageFragment) {
        this.mode = 0;
        this.target = imageFragment;
        this.source = imageResource;
        this.view = imageView;
    }

    public FragmentImageCallback(VideoFragment videoFragment, ImageView imageView, RequestBuilder imageResource) {
        this.mode = 1;
        this.target = videoFragment;
        this.view = imageView;
        this.source = imageResource;
    }

    @Override
    public final boolean onResourceReady(Object obj) {
        switch (this.mode) {
            case 0:
                Drawable drawable = (Drawable) obj;
                ImageFragment imageFragment = (ImageFragment) this.target;
                // Once the preview has been shown, nothing changes and true is returned.
                if (!imageFragment.previewShown) {
                    boolean closing = imageFragment.closing;
                    RequestBuilder imageResource = this.source;
                    // A closing fragment with a pending source skips the state update and instead
                    // posts a check task; every other case records the source and marks the
                    // preview as loaded.
                    if (!closing || imageResource == null) {
                        imageFragment.pendingLoad = imageResource;
                        imageFragment.previewDisplayed = imageResource != null;
                        imageFragment.previewLoaded = true;
                        // The image is fitted only when there is no further source and no overlay,
                        // and the fragment is closing, not set to reopen, or already dismissed.
                        if (imageResource == null && !imageFragment.overlayShown && (closing || !imageFragment.shouldReopen || imageFragment.dismissed)) {
                            imageFragment.showPreviewFit(this.view);
                        }
                        imageFragment.startPreviewMonitor();
                        return false;
                    }
                    // Posting runs the check on the view's message queue after the current
                    // callback returns.
                    this.view.post(new PreviewCheckTask(imageResource, this.view, imageFragment));
                }
                return true;
            default:
                Drawable drawable2 = (Drawable) obj;
                VideoFragment videoFragment = (VideoFragment) this.target;
                // The result only counts when the view is still this fragment's preview image;
                // otherwise true is returned and nothing changes.
                if (videoFragment.isPreviewImage(this.view)) {
                    if (videoFragment.shouldReopen) {
                        // Reopening fragments get a task posted to the view that carries this
                        // callback and its source.
                        this.view.post(new DispatchingTask(this, this.view, this.source, (byte) 21));
                    }
                    return false;
                }
                return true;
        }
    }

    @Override
    public final boolean onLoadFailed() {
        RequestBuilder imageResource = this.source;
        switch (this.mode) {
            case 0:
                ImageFragment imageFragment = (ImageFragment) this.target;
                boolean previewShown = imageFragment.previewShown;
                if (!previewShown) {
                    // A failure with no further source marks the thumbnail as handled, fits the
                    // preview if the fragment is closing, and lets playback start.
                    if (imageResource == null) {
                        imageFragment.hasThumbnail = true;
                        if (imageFragment.closing && !previewShown) {
                            imageFragment.showPreviewFit(this.view);
                        }
                        imageFragment.playIfReady();
                        return false;
                    }
                    // A failure that still has a source posts the same check task that the success
                    // path uses.
                    this.view.post(new PreviewCheckTask(imageResource, this.view, imageFragment));
                }
                return true;
            default:
                VideoFragment videoFragment = (VideoFragment) this.target;
                if (videoFragment.isPreviewImage(this.view)) {
                    // With no source left, the video fragment only gets a playIfReady call;
                    // otherwise a dispatching task is posted.
                    if (imageResource == null) {
                        videoFragment.playIfReady();
                        return false;
                    }
                    this.view.post(new DispatchingTask(this, this.view, imageResource, (byte) 21));
                }
                return true;
        }
    }
}
