/*
 * Dispatches debounced clicks in the image pager to the activity's share, edit, delete or restore
 * handler, picked by the kind given at construction.
 */
package app.zenrodor.callback;

import android.view.View;

import app.zenrodor.activity.BaseImagePagerActivity;

import butterknife.internal.DebouncingOnClickListener;

public final class ImagePagerClickListener extends DebouncingOnClickListener {
    public final int kind;
    public final BaseImagePagerActivity activity;

    public ImagePagerClickListener(BaseImagePagerActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        // Kinds 0, 1 and 2 are share, edit and delete. Every other value, negatives included, goes
        // to restore.
        switch (kind) {
            case 0:
                ((BaseImagePagerActivity) this.activity).onClickShare();
                return;
            case 1:
                ((BaseImagePagerActivity) this.activity).onClickEdit();
                return;
            case 2:
                ((BaseImagePagerActivity) this.activity).onClickDelete();
                return;
            default:
                ((BaseImagePagerActivity) this.activity).onClickRestore();
                return;
        }
    }
}
