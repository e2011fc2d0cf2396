/*
 * Album grid used as a picker. It reuses BaseAlbumAdapter's loading and rows but adds one column
 * to the configured count. View type 0 gets a picker header layout and every other type gets the
 * picker row layout. Header taps are forwarded to the screen's ItemListener.
 */
package app.zenrodor.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import app.zenrodor.adapter.holder.BaseHolder;
import unnamed.GalleryAlbum;
import app.zenrodor.GlideRequests;
import unnamed.ItemListener;

import butterknife.BindView;

public final class AlbumPickerAdapter extends BaseAlbumAdapter {

    @Override
    public final GalleryAlbum createPicturesHeader() {
        GalleryAlbum album = new GalleryAlbum();
        album.type = 5;
        return album;
    }

    @Override
    public final int getColumnCount(Configuration configuration) {
        // Example: a configured album grid of 3 columns becomes 4 in the picker.
        return super.getColumnCount(configuration) + 1;
    }

    @Override
    public final BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseActivity activity = this.activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Unlike the base adapter, type 2 also gets an album row here.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_album_picker_header, parent, false);
            return new AlbumPickerHeaderHolder(this, activity, view);
        }
        View view = inflater.inflate(R.layout.item_album_picker, parent, false);
        return new AlbumHolder(this, activity, view);
    }

    public AlbumPickerAdapter(BaseActivity activity,
                              GlideRequests requestManager,
                              Configuration configuration,
                              boolean enabled,
                              ItemListener settingsProvider) {
        super(activity, requestManager, configuration, enabled, settingsProvider);
    }

    /**
     * Header row of the album picker. It binds nothing per item and passes taps to the screen's
     * ItemListener.
     */
    public static final class AlbumPickerHeaderHolder extends BaseHolder {
        public final AlbumPickerAdapter adapter;
        @BindView(R.id.ivMedia) ImageView ivMedia;

        public AlbumPickerHeaderHolder(AlbumPickerAdapter adapter, BaseActivity activity, View view) {
            super(activity, view);
            this.adapter = adapter;
        }

        @Override
        public void bind(Object item) {
        }

        @Override
        public void onItemClick(View view, int position) {
            // Taps are dropped when no listener was given.
            if (adapter.eventSink != null) {
                adapter.eventSink.onItemClick(position, view);
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }
    }
}
