/*
 * Sums the byte sizes of an album's media in the background and shows the total beside the header
 * title as "title | size". The int passed as position is a snapshot of the adapter's revision. A
 * result that arrives after the revision has moved on is ignored.
 */
package app.zenrodor.adapter;

import java.util.ArrayList;

import unnamed.MediaAlbumAdapter;
import unnamed.MediaItem2;
import unnamed.MediaUtils;
import unnamed.TaskCallback;

public final class AlbumSizeCallback implements TaskCallback {
   public final MediaAlbumAdapter.MediaViewHeaderHolder holder;
   public final ArrayList list;
   public final int position;

   @Override
   public final void onPreExecute() {
   }

   @Override
   public final void onPostExecute(Object result) {
      MediaAlbumAdapter.MediaViewHeaderHolder holder = this.holder;
      MediaAlbumAdapter adapter = holder.adapter;
      int revision = adapter.revision;
      // Ignore results from an outdated load
      if (position != revision) {
         return;
      }
      // The total is kept on the adapter as well as shown.
      adapter.lastStableId = (Long) result;
      holder.tvAlbumInfo.setText(holder.title + " | " + MediaUtils.formatFileSize(adapter.lastStableId));
   }

   @Override
   public final Object doInBackground() {
      long total = 0L;
      // Entries that are not MediaItem2, such as headers, add nothing; e.g. sizes 1000 and 2500
      // plus one header give 3500.
      for (int i = 0; i < list.size(); i++) {
         if (list.get(i) instanceof MediaItem2) {
            total += ((MediaItem2) list.get(i)).size;
         }
      }
      return total;
   }

   public AlbumSizeCallback(MediaAlbumAdapter.MediaViewHeaderHolder holder, ArrayList list, int position) {
      this.holder = holder;
      this.list = list;
      this.position = position;
   }
}
