package unnamed;

import android.view.View;

import app.zenrodor.activity.PrivacyMainActivity;

/**
 * View clicks. Kind 9 is the retry button of PrivacyMainActivity's failed-load view: it loads the
 * albums again.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final byte kind;
    public final Object target;

    public ActivityClickListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:
                ((PrivacyMainActivity) target).requestAlbumLoad();
                return;
        }
    }
}
