/*
 * Receives an album's loaded media list and applies it only if the row still shows that album. The
 * list is stored as the album's cover entries, tagged with the current sort type, and the cover is
 * redrawn.
 */
package app.zenrodor.adapter;

import java.util.ArrayList;

import unnamed.GalleryAlbum;
import unnamed.ResultsListener;
import unnamed.SettingsUtil;

public final class AlbumListCallback implements ResultsListener {
   public final BaseAlbumAdapter.AlbumHolder holder;
   public final GalleryAlbum album;

   @Override
   public final void onStart2() {
   }

   @Override
   public final void onResults(ArrayList list) {
      BaseAlbumAdapter.AlbumHolder holder = this.holder;
      GalleryAlbum current = holder.album;
      GalleryAlbum album = this.album;
      // Only apply results if the holder still shows the same album
      if (current == album && list != null && list.size() > 0) {
         album.entries = list;
         // Tagging with the sort type lets AlbumHolder.bind reuse these entries until the sort
         // setting changes.
         album.flags = SettingsUtil.getMediaSortType();
         holder.bindEntries(album.entries);
      }
   }

   public AlbumListCallback(BaseAlbumAdapter.AlbumHolder holder, GalleryAlbum album) {
      this.holder = holder;
      this.album = album;
   }
}
