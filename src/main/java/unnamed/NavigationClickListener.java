package unnamed;

import android.view.View;

import app.zenrodor.activity.BaseActivity;

/**
 * Toolbar navigation click. Kind 2 hands it to the screen's onToolbarNavigation, which acts as the
 * back key unless the screen overrides it.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final byte kind;
    public final BaseActivity activity;

    public NavigationClickListener(BaseActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:
                activity.onToolbarNavigation();
                return;
        }
    }
}
