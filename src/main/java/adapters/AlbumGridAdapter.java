/*
 * Grid variant of the album adapter that always takes the base class's cover and
 * background-loading path. It inflates a header layout for view type 0 and a grid cell for every
 * other type, and recomputes the column count and cell width on each configuration change.
 */
package adapters;

import recycler.ViewHolder;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.adapter.AlbumLisAdapter$AlbumHolder;
import app.zenrodor.adapter.BaseAlbumAdapter$AlbumHeaderHolder;

import app.glide.encrypt.EncryptedRequestManager;
import listener.OnItemSelectListener;
import app.gallery.media.AppSettings;

public final class AlbumGridAdapter extends AbstractAlbumAdapter {

    /**
     * Cell width in pixels, derived in onConfigurationChanged.
     */
    public float itemWidth;

    public AlbumGridAdapter(BaseActivity activity, EncryptedRequestManager requestManager, Configuration configuration,
                            boolean hasPrivateAlbum, OnItemSelectListener listener) {
        super(activity, requestManager, configuration, hasPrivateAlbum, listener);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        View rootView;
        LayoutInflater inflater;
        if (viewType == 0) {
            inflater = LayoutInflater.from(context);
            if (viewType != 0) return null;
            rootView = inflater.inflate(R.layout.album_header_item, parent, false);
            return new BaseAlbumAdapter$AlbumHeaderHolder(this, context, rootView);
        } else {
            inflater = LayoutInflater.from(context);
            rootView = inflater.inflate(R.layout.album_grid_item, parent, false);
            return new AlbumLisAdapter$AlbumHolder(this, context, rootView);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        int width;
        // Landscape uses the long screen side and the landscape span count; portrait uses the
        // short side. The border is removed from both edges before the integer division. For 1080
        // px, a 24 px border and 3 columns, the width is (1080 - 48) / 3 = 344, and any remainder
        // is dropped before the value is stored as float.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = AppSettings.instance.context.getResources().getInteger(R.integer.album_list_span_count_landscape);
            width = AppSettings.instance.longSide;
        } else {
            spanCount = AppSettings.instance.context.getResources().getInteger(R.integer.album_list_span_count);
            width = AppSettings.instance.shortSide;
        }
        width -= (thumbnailSize * 2);
        itemWidth = width / spanCount;
    }

    @Override
    public final boolean hasCoverItem() {
        return true;
    }
}
