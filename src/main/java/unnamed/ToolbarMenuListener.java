package unnamed;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.PasswordActivity;
import app.zenrodor.activity.ResetPasswordActivity;

/**
 * Toolbar menu clicks. Kind 14 is the lock screen's menu (menu_pass): its forgot-password item
 * opens ResetPasswordActivity.
 */
public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    public final byte kind;
    public final Object target;

    public ToolbarMenuListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * False is returned for every item, so no click is consumed here.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {
            default:
                if (item.getItemId() == R.id.action_forgot_password) {
                    BaseActivity.launch((PasswordActivity) target, ResetPasswordActivity.class);
                }
                return false;
        }
    }
}
