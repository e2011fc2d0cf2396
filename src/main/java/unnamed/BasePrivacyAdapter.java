package unnamed;

import android.content.res.Configuration;

import app.zenrodor.GlideRequests;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.adapter.BaseAlbumAdapter;
import app.zenrodor.helper.PrivacyContentResolver;

/**
 * Album adapter over the private vault's albums. An album is a folder of encrypted files, so its
 * item count comes from the folder rather than from MediaStore.
 */
public class BasePrivacyAdapter extends BaseAlbumAdapter {

    public BasePrivacyAdapter(BaseActivity activity, GlideRequests requestManager, Configuration configuration,
                              boolean enabled, ItemListener itemListener) {
        super(activity, requestManager, configuration, enabled, itemListener);
    }

    @Override
    public int getThumbnailSize(GalleryAlbum album) {
        return PrivacyContentResolver.count(album.path);
    }
}
