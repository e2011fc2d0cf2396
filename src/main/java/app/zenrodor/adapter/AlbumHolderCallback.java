/*
 * Counts an album's items in the background for one grid row and applies the count when done. The
 * constructor snapshots the holder's current album. doInBackground asks the adapter for the count.
 * onPostExecute then either stores the count on the album and shows it, or removes an empty type-1
 * album from the adapter's list.
 */
package app.zenrodor.adapter;

import unnamed.GalleryAlbum;
import unnamed.TaskCallback;

public final class AlbumHolderCallback implements TaskCallback {
   public final BaseAlbumAdapter.AlbumHolder holder;
   public final GalleryAlbum album;

   @Override
   public final void onPreExecute() {
   }

   @Override
   public final void onPostExecute(Object result) {
      BaseAlbumAdapter.AlbumHolder holder = this.holder;
      BaseAlbumAdapter adapter = holder.adapter;
      try {
         // A null or non-Integer result throws here, and the catch below discards it, leaving the
         // row unchanged.
         int count = (Integer) result;
         GalleryAlbum album = this.album;
         if (count > 0) {
            album.position = (Integer) result;
            // A holder re-bound to another album meanwhile is left to that album's own count.
            if (holder.album == album) holder.updatePosition(album.position);
            return;
         }
         // Empty albums of type 1 are dropped from the list
         if (album.type == 1 && holder.album == album) {
            int adapterPosition = holder.getAdapterPosition();
            // getAdapterPosition is negative while the holder is not laid out, so nothing is
            // removed then.
            if (adapterPosition >= 0) {
               adapter.items.remove(adapterPosition);
               adapter.notifyItemRemoved(adapterPosition);
            }
         }
      } catch (Exception e) {
      }
   }

   @Override
   public final Object doInBackground() {
      BaseAlbumAdapter.AlbumHolder holder = this.holder;
      return holder.adapter.getThumbnailSize(album);
   }

   public AlbumHolderCallback(BaseAlbumAdapter.AlbumHolder holder) {
      this.holder = holder;
      // Captured now so that onPostExecute can tell, by identity, whether the holder has since
      // been re-bound.
      this.album = holder.album;
   }
}
