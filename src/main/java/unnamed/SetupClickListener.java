/*
 * Handles clicks on the setup-code screen, with kind picking the action. Kind 0 resends the access
 * code to the activity's stored email through its callback. Any other kind opens a confirm dialog
 * offering to change the email, and its confirm press goes to an ActionClickListener built with
 * kind 17.
 */
package unnamed;

import android.view.View;

import app.zenrodor.R;
import app.zenrodor.activity.SetupCodeActivity;
import app.zenrodor.activity.SetupEmailActivity;

public final class SetupClickListener implements View.OnClickListener {
    public final byte kind;
    public final SetupCodeActivity activity;

    public SetupClickListener(SetupCodeActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                SetupEmailActivity.sendAccessCode(activity.hostActivity, activity.email, activity.emailCallback);
                return;
            default:
                DialogHelper.getInstance().showConfirmDialog(activity.hostActivity, activity.getString(R.string.change_email) + "?", activity.getString(R.string.mgs_setup_new_email), activity.getString(R.string.change_email), true, new ActionClickListener(this, (byte) 17));
        }
    }
}
