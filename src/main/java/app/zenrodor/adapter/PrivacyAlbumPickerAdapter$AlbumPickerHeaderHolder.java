/*
 * Header row of the privacy album picker. It binds nothing and forwards taps to the adapter's
 * eventSink. That sink must be set, since the call is made with no null check.
 */
package app.zenrodor.adapter;

import android.view.View;
import android.widget.ImageView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import butterknife.BindView;

import app.zenrodor.adapter.holder.BaseHolder;

class PrivacyAlbumPickerAdapter$AlbumPickerHeaderHolder extends BaseHolder {
   @BindView(R.id.ivMedia) ImageView ivMedia;
   public final PrivacyAlbumPickerAdapter adapter;

   @Override
   public final void bind(Object item) {
   }

   @Override
   public final void onItemClick(View view, int position) {
      adapter.eventSink.onItemClick(position, view);
   }

   @Override
   public final void onItemLongClick(View view, int position) {
   }

   public PrivacyAlbumPickerAdapter$AlbumPickerHeaderHolder(PrivacyAlbumPickerAdapter adapter, BaseActivity activity, View view) {
      super(activity, view);
      this.adapter = adapter;
   }
}
