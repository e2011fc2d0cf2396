/*
 * Debounced click handler for EditVideoActivity's buttons. Kind 0 calls onClickSave and any other
 * kind calls onClickCancel, so one class serves both buttons through the kind passed to the
 * constructor.
 */
package app.zenrodor.callback;

import android.view.View;

import app.zenrodor.activity.EditVideoActivity;

import butterknife.internal.DebouncingOnClickListener;

public final class EditVideoClickListener extends DebouncingOnClickListener
{
    public final int kind;
    public final EditVideoActivity activity;

    public EditVideoClickListener(EditVideoActivity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view)
    {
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
