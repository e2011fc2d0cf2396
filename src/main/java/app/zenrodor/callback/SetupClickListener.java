/*
 * Handles two buttons on the setup-code screen. Kind 0 sends the access code to the entered email
 * through SetupEmailActivity. Any other kind shows a confirm dialog whose action is an
 * ActionClickListener wrapping this listener.
 */
package app.zenrodor.callback;

import android.view.View;

import app.zenrodor.R;
import app.zenrodor.activity.SetupCodeActivity;
import app.zenrodor.activity.SetupEmailActivity;
import app.zenrodor.player.PlayerDialogs;
import app.zenrodor.task.ActionClickListener;

public final class SetupClickListener implements View.OnClickListener {
    public final SetupCodeActivity activity;
    public final int kind;

    public SetupClickListener(SetupCodeActivity activity, int i) {
        kind = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                SetupCodeActivity setupCodeActivity = (SetupCodeActivity) this.activity;
                // Reads the activity's stored email and callback, so both must be set before this
                // button is clicked.
                SetupEmailActivity.sendAccessCode(setupCodeActivity.activity, setupCodeActivity.email, setupCodeActivity.emailCallback);
                return;
            default:
                SetupCodeActivity setupCodeActivity2 = (SetupCodeActivity) this.activity;
                // The dialog's button runs this ActionClickListener. It receives this listener
                // and, through it, the activity it holds.
                final ActionClickListener permissionListener = new ActionClickListener(16, this);
                final PlayerDialogs playerDialog = PlayerDialogs.getInstance();
                playerDialog.showSimpleDialog(setupCodeActivity2.activity, setupCodeActivity2.getString(R.string.setup_code_title) + "?", setupCodeActivity2.getString(R.string.dialog_warning), setupCodeActivity2.getString(R.string.setup_code_title), true, permissionListener);
        }
    }
}
