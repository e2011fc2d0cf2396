/*
 * Passes every argument straight to BasePrivacyAdapter and adds nothing of its own, so all binding
 * and item handling come from that base class.
 */
package unnamed;

import android.content.res.Configuration;

import app.zenrodor.GlideRequests;
import app.zenrodor.activity.BaseActivity;

/**
 * The album grid of PrivacyMainActivity's first page.
 */
public final class SecureAlbumAdapter extends BasePrivacyAdapter {

    public SecureAlbumAdapter(BaseActivity activity, GlideRequests requestManager, Configuration configuration,
                              boolean enabled, ItemListener itemListener) {
        super(activity, requestManager, configuration, enabled, itemListener);
    }
}
