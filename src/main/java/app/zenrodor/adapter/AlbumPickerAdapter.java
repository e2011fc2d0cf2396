package app.zenrodor.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import app.zenrodor.adapter.holder.BaseHolder;
import unnamed.ChatSession;
import app.zenrodor.GlideRequests;
import unnamed.ItemListener;

/**
 * Album picker. It has one more column than the main grid and its own header for type 0.
 */
public final class AlbumPickerAdapter extends BaseAlbumAdapter {

    @Override
    public final ChatSession createPicturesHeader() {
        ChatSession album = new ChatSession();
        album.type = 5;
        return album;
    }

    @Override
    public final int getColumnCount(Configuration configuration) {
        // For example, a grid setting of 3 columns gives 4 in the picker.
        return super.getColumnCount(configuration) + 1;
    }

    @Override
    public final BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseActivity activity = this.activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Type 0 is the picker header. Every other type, 2 included, becomes an album row here.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_album_picker_header, parent, false);
            return new AlbumPickerAdapter$AlbumPickerHeaderHolder(this, activity, view);
        }
        View view = inflater.inflate(R.layout.item_album_picker, parent, false);
        return new AlbumGridAdapter$AlbumHolder(this, activity, view);
    }

    public AlbumPickerAdapter(BaseActivity activity,
                              GlideRequests requestManager,
                              Configuration configuration,
                              boolean enabled,
                              ItemListener settingsProvider) {
        super(activity, requestManager, configuration, enabled, settingsProvider);
    }
}
