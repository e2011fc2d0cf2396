package unnamed;

import android.view.View;

import app.zenrodor.fragment.GifFragment;
import app.zenrodor.fragment.ImageFragment;

/**
 * Glide listener chosen by kind. Kind 2 follows a GifFragment's GIF, kind 3 the Drive thumbnail
 * of an ImageFragment. Both start a pending enter transition once something can be shown, and
 * leave the result to the target.
 */
public final class FragmentLoadListener implements LoadCallback {
    public final BaseMediaFragment fragment;
    public final byte kind;

    public FragmentLoadListener(BaseMediaFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final boolean onResourceReady(Object resource) {
        switch (kind) {
            case 2:
                ((GifFragment) fragment).playIfReady();
                return false;
            default:
                ImageFragment imageFragment = (ImageFragment) fragment;
                // Once the full preview is shown the thumbnail is not needed.
                if (imageFragment.previewShown) {
                    return true;
                }
                imageFragment.hasThumbnail = true;
                if (imageFragment.mAvLoading != null) {
                    imageFragment.mAvLoading.setVisibility(View.GONE);
                }
                imageFragment.playIfReady();
                return false;
        }
    }

    @Override
    public final boolean onLoadFailed() {
        // A failed GIF still lets a pending transition run; a failed thumbnail waits for the
        // full preview.
        if (kind == 2) {
            fragment.playIfReady();
        }
        return false;
    }
}
