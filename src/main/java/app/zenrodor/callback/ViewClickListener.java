/*
 * Debounced click handler shared by several screens, where kind picks both the target's type and
 * the call. 0 is the empty-view click on PrivacyDetailAlbumActivity, 1 is login on
 * SetupCodeActivity, 2 is next on SetupEmailActivity, 3 is grant on WelcomeActivity, and 4 is
 * reset on AdjustmentFragment. Any other kind starts playback in VideoFragment. A target that does
 * not match its kind throws ClassCastException on click.
 */
package app.zenrodor.callback;

import android.view.View;

import app.zenrodor.activity.PrivacyDetailAlbumActivity;
import app.zenrodor.activity.SetupCodeActivity;
import app.zenrodor.activity.SetupEmailActivity;
import app.zenrodor.activity.WelcomeActivity;
import app.zenrodor.fragment.AdjustmentFragment;
import app.zenrodor.fragment.VideoFragment;

import butterknife.internal.DebouncingOnClickListener;

public final class ViewClickListener extends DebouncingOnClickListener
{
    public final int kind;
    public final Object target;

    public ViewClickListener(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void doClick(View view) {
        switch (kind) {
            case 0:
                ((PrivacyDetailAlbumActivity) target).onClickEmptyView();
                break;

            case 1:
                ((SetupCodeActivity) target).onClickBtnLogin();
                break;

            case 2:
                ((SetupEmailActivity) target).onClickBtnNext();
                break;

            case 3:
                ((WelcomeActivity) target).onClickGrant();
                break;

            case 4:
                ((AdjustmentFragment) target).onClickReset();
                break;

            default:
                ((VideoFragment) target).play();
        }
    }
}
