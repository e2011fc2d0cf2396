/*
 * Base screen that slides up on open, slides down on finish, and closes when its PullBackLayout
 * reports a completed pull. It fixes the theme to the transparent variants so the screen below
 * stays visible through it.
 */
package app.zenrodor.activity;

import android.os.Bundle;

import app.zenrodor.R;
import app.zenrodor.view.PullBackLayout;

import butterknife.BindView;

import unnamed.PullCallback;

public abstract class PullBackActivity extends BaseActivity implements PullCallback {
    @BindView(R.id.pullBackLayout) PullBackLayout mPullBackLayout;

    @Override
    public final void applyThemeByMode(int theme, int darkTheme) {
        // The passed theme ids are ignored. The method is final, so subclasses always get the
        // transparent light and dark pair.
        super.applyThemeByMode(R.style.AppTheme_Transparent, R.style.AppTheme_Dark_Transparent);
    }

    @Override
    public final void onPullStart() {}
    @Override
    public final void onPullCancel() {}

    @Override
    public final void onPullComplete() {
        finishAfterTransition();
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        // The theme is set before super.onCreate so the window is created with the dark
        // transparent style.
        setTheme(R.style.AppTheme_Dark_Transparent);
        super.onCreate(bundle);
        // The slide-up enter animation replaces the default, and exit 0 leaves the outgoing screen
        // unanimated.
        overridePendingTransition(R.anim.slide_up, 0);
        mPullBackLayout.setPullUp(false);
    }

    @Override
    public final void finish() {
        super.finish();
        // Called after super.finish so the slide-down exit animation applies to this close.
        overridePendingTransition(0, R.anim.slide_bottom);
    }
}
