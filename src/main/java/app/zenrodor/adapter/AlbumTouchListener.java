/*
 * Intercepts touches on an album row's inner RecyclerView. Lifting a finger over empty space in it
 * opens that album, using the given view as the transition source. Touches over a child view are
 * left to the child.
 */
package app.zenrodor.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.activity.DetailAlbumActivity;

import unnamed.RecyclerTouchListener;

public final class AlbumTouchListener implements RecyclerTouchListener {
   public final AlbumLisAdapter$AlbumHolder holder;
   public final View view;

   @Override
   public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
      // A release on empty space inside the row opens the album
      if (event.getAction() == 1) {
         AlbumLisAdapter$AlbumHolder holder = this.holder;
         if (holder.album != null && holder.recyclerViewAlbum.findChildViewUnder(event.getX(), event.getY()) == null) {
            DetailAlbumActivity.startWithTransition(holder.adapter.activity, view, holder.album);
            return true;
         }
      }
      return false;
   }

   @Override
   public final void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
   }

   public AlbumTouchListener(AlbumLisAdapter$AlbumHolder holder, View view) {
      this.holder = holder;
      this.view = view;
   }
}
