/*
 * RecyclerView adapter for the filter strip. It keeps the filter entries, a square thumbnail of
 * the source image sized from R.dimen.item_filer_size, the selected entry and a per-filter cache
 * of rendered thumbnails that the holders fill as rows are bound. clearBitmapCache recycles and
 * drops the cached bitmaps.
 */
package app.zenrodor.edit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.TextureHandle;
import unnamed.ItemClickListener;

public final class FilterAdapter extends RecyclerView.Adapter {
 public Bitmap sourceBitmap;

  public TextureHandle selectedFilter;
 public final Context context;
  public final ItemClickListener itemListener;
 public final ArrayList filters;
 /**
  * Keys are filter entries and values their rendered thumbnails, filled lazily by
  * FilterHolder.bindFilter.
  */
 public final HashMap bitmapCache = new HashMap();


  public FilterAdapter(Context context, ArrayList arrayList, Bitmap bitmap, ItemClickListener listener) {
    this.context=context;
    filters=arrayList;
    sourceBitmap=createThumbnail(context.getResources().getDimensionPixelSize(R.dimen.item_filer_size), bitmap);
    itemListener=listener;
  }

  // scales the bitmap to cover a square of the given size, centred
  public static Bitmap createThumbnail(int i, Bitmap bitmap) {
    // A null bitmap or a non-positive size returns the input unchanged, without scaling.
    if (bitmap == null || i <= 0) {
      return bitmap;
    }
    Bitmap createBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(createBitmap);
    // Flag value 7 combines Paint.ANTI_ALIAS_FLAG, FILTER_BITMAP_FLAG and DITHER_FLAG for smooth
    // scaling.
    Paint paint = new Paint(7);
    // The larger scale makes the shorter side fill the square. For example, size 100 and a 200x400
    // bitmap give max(0.5, 0.25) = 0.5, a 100x200 draw rect and offsets 0 and -50, so the vertical
    // overflow is cut off evenly.
    float max = Math.max(((float) i) / ((float) bitmap.getWidth()), ((float) i) / ((float) bitmap.getHeight()));
    float width = ((float) bitmap.getWidth()) * max;
    float height = max * ((float) bitmap.getHeight());
    float f = (((float) i) - width) / 2.0f;
    float f2 = (((float) i) - height) / 2.0f;
    canvas.drawBitmap(bitmap, (Rect) null, new RectF(f, f2, width + f, height + f2), paint);
    return createBitmap;
  }

  public final void clearBitmapCache() {
    HashMap<TextureHandle, Bitmap> hashMap = bitmapCache;
    // Only bitmaps that are still live are recycled, and the map is emptied so the next bind
    // renders fresh thumbnails.
    for (Bitmap bitmap : hashMap.values()) {
      if (!(bitmap == null || bitmap.isRecycled())) {
        bitmap.recycle();
      }
    }
    hashMap.clear();
  }

  @Override  public final int getItemCount() {
    return filters.size();
  }

@Override  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderTo,  int i) {

   FilterAdapter$FilterHolder holder = (FilterAdapter$FilterHolder) viewHolderTo;
    // Each list element is cast to TextureHandle; a null element binds as the unfiltered item.
    holder.bindFilter((TextureHandle) filters.get(i));
  }

@Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewFrom, int i) {
    Context context=this.context;
    View view = LayoutInflater.from(context).inflate(R.layout.item_filter, viewFrom, false);
     FilterAdapter$FilterHolder holder = new FilterAdapter$FilterHolder(this, context, view);
    return holder;
  }
}
