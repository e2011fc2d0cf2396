package unnamed;

import app.zenrodor.edit.activity.ImageEditActivity;

/**
 * Kind 0, posted when the photo editor's filter panel is shown: its thumbnails are redrawn from
 * the current crop.
 */
public final class ImageEditTask implements Runnable {
    public final ImageEditActivity activity;
    public final byte kind;

    public ImageEditTask(ImageEditActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                ImageFilterFragment fragment = activity.primaryFragment;
                if (fragment != null && fragment.isAdded()) {
                    fragment.refreshFilters();
                }
                break;
            }
        }
    }
}
