/*
 * Sends a debounced click to one handler on the held target, chosen by the kind byte given at
 * construction. The target is cast to the type that kind expects, so a mismatched target and kind
 * fails with ClassCastException only when the click arrives. The clicked view is never used.
 */
package unnamed;

import android.view.View;

import app.zenrodor.activity.GoogleDriveBackupIntroActivity;
import app.zenrodor.activity.PrivacyDetailAlbumActivity;
import app.zenrodor.activity.SetupCodeActivity;
import app.zenrodor.activity.SetupEmailActivity;
import app.zenrodor.activity.WelcomeActivity;
import app.zenrodor.fragment.VideoFragment;

import butterknife.internal.DebouncingOnClickListener;

public final class ButterKnifeClickListener extends DebouncingOnClickListener {
    /**
     * Kinds 0 to 4 pick the sign-in, empty-view, login, next and play handlers in that order.
     */
    public final byte kind;
    public final Object target;

    public ButterKnifeClickListener(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override // butterknife.internal.DebouncingOnClickListener
    public final void doClick(View view) {
        switch (this.kind) {
            case 0:
                ((GoogleDriveBackupIntroActivity) this.target).onClickSignIn();
                return;
            case 1:
                ((PrivacyDetailAlbumActivity) this.target).onClickEmptyView();
                return;
            case 2:
                ((SetupCodeActivity) this.target).onClickBtnLogin();
                return;
            case 3:
                ((SetupEmailActivity) this.target).onClickBtnNext();
                return;
            case 4:
                ((VideoFragment) this.target).play();
                return;
            // Any kind other than 0 to 4 goes to the welcome screen's grant handler.
            default:
                ((WelcomeActivity) this.target).onClickGrant();
                return;
        }
    }
}
