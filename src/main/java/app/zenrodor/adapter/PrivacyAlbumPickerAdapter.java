/*
 * Picker variant of BasePrivacyAdapter. It adds one column to the base count and uses the picker
 * layouts: a header holder for view type 0 and an album row for every other type. Header taps go
 * straight to the adapter's eventSink.
 */
package app.zenrodor.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import app.zenrodor.adapter.holder.BaseHolder;
import unnamed.BasePrivacyAdapter;
import app.zenrodor.GlideRequests;
import unnamed.ItemListener;

public final class PrivacyAlbumPickerAdapter extends BasePrivacyAdapter {
   @Override
   public final int getColumnCount(Configuration configuration) {
      // Example: a base count of 3 columns gives 4 here.
      return super.getColumnCount(configuration) + 1;
   }

    @Override
    public final BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseActivity activity = this.activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Only type 0 gets the header; every other type, including 2, becomes an album row.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_album_picker_header, parent, false);
            return new PrivacyAlbumPickerAdapter$AlbumPickerHeaderHolder(this, activity, view);
        }
        View view = inflater.inflate(R.layout.item_album_picker, parent, false);
        return new AlbumHolder(this, activity, view);
    }

   public PrivacyAlbumPickerAdapter(BaseActivity activity, GlideRequests requestManager, Configuration configuration, boolean enabled, ItemListener settingsProvider) {
      super(activity, requestManager, configuration, enabled, settingsProvider);
   }
}
