/*
 * Sends a tap on one of the photo editor's bar buttons to the activity's cancel or save handler,
 * chosen by kind.
 */
package unnamed;

import android.view.View;

import app.zenrodor.edit.activity.ImageEditActivity;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The photo editor's bar buttons: kind 0 cancels; any other kind saves the edited image.
 */
public final class ImageEditClickListener extends DebouncingOnClickListener {
    public final ImageEditActivity activity;
    public final byte kind;

    public ImageEditClickListener(ImageEditActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * DebouncingOnClickListener calls this from onClick and ignores further clicks until the next
     * frame, so a quick double tap runs the handler once.
     */
    @Override
    public final void doClick(View view) {
        switch (kind) {
            case 0:
                activity.onClickCancel();
                break;
            // Any kind other than 0, not only 1, saves.
            default:
                activity.onClickSave();
                break;
        }
    }
}
