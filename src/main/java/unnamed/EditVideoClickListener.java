/*
 * Forwards debounced bar clicks to EditVideoActivity, with the action fixed by the kind given at
 * construction; the butterknife base class calls doClick only for clicks it does not debounce.
 */
package unnamed;

import android.view.View;

import app.zenrodor.edit.activity.EditVideoActivity;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The video editor's bar buttons: kind 0 saves the edited video; any other kind cancels.
 */
public final class EditVideoClickListener extends DebouncingOnClickListener {
    public final EditVideoActivity activity;
    public final byte kind;

    public EditVideoClickListener(EditVideoActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void doClick(View view) {
        // Only kind 0 saves, so an unexpected kind cancels instead of doing nothing.
        switch (kind) {
            case 0:
                activity.onClickSave();
                break;
            default:
                activity.onClickCancel();
                break;
        }
    }
}
