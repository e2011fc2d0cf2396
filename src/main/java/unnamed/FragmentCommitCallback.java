package unnamed;

import app.zenrodor.edit.activity.ImageEditActivity;
import app.zenrodor.edit.image.fragment.CropImageFragment;

/**
 * Runs once a fragment transaction of an editor has been committed. Kind 1: the photo editor's
 * crop panel has been shown again, so it restores its crop from the edit state (its own restore on
 * show was skipped for this).
 */
public final class FragmentCommitCallback implements Runnable {
    public final ImageEditActivity activity;
    public final byte kind;

    public FragmentCommitCallback(ImageEditActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                CropImageFragment cropFragment = activity.cropFragment;
                if (cropFragment != null) {
                    cropFragment.restoreCropFromEdit();
                }
                break;
            }
        }
    }
}
