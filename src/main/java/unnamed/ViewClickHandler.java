package unnamed;

import android.view.View;

import app.zenrodor.activity.RecyclerViewActivity;

/**
 * View clicks. Kind 6 is the close icon of a RecyclerViewActivity's action toolbar: it leaves
 * action mode.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final byte kind;
    public final Object target;

    public ViewClickHandler(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:
                ((RecyclerViewActivity) target).exitActionMode();
                return;
        }
    }
}
