/*
 * Binds one entry of FilterAdapter's filter list to a row showing a filtered thumbnail, a title
 * and a selection marker. Every piece of state it reads (source thumbnail, selected entry,
 * thumbnail cache, listener) belongs to the owning adapter, so all holders share one cache. Clicks
 * are forwarded to the adapter's listener together with the row position.
 */
package app.zenrodor.edit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.adapter.holder.BaseHolder;

import butterknife.BindView;

import java.util.HashMap;

import unnamed.EffectRenderer;
import unnamed.TextureHandle;

class FilterAdapter$FilterHolder extends BaseHolder<TextureHandle> {

 @BindView(R.id.ivImage)  ImageView mIvImage;
 @BindView(R.id.tvTitle)  TextView mTvTitle;
 @BindView(R.id.viewSelected)  View mViewSeleted;

 /**
  * Owning adapter, read on every bind and click; holders keep no state of their own beyond their
  * views.
  */
 public final  FilterAdapter adapter;

   public FilterAdapter$FilterHolder( FilterAdapter filterAdapter,  Context context,  View view) {
      super(context, view);
    adapter = filterAdapter;
  }

@Override public final void bind( final TextureHandle obj) {
    bindFilter(obj);
  }

@Override public final void onItemClick( View view, int i) {
    adapter.itemListener.onItemClick(i, view);
  }

@Override public final void onItemLongClick( View view, int i) {
     // long clicks have no action; only the listener is required
     FilterAdapter filterAdapter = adapter;
    filterAdapter.itemListener.getClass();
  }

  public final void bindFilter( final TextureHandle filter) {
     FilterAdapter filterAdapter = adapter;
     HashMap<TextureHandle, Bitmap> hashMap = filterAdapter.bitmapCache;
    // Until the adapter has a source thumbnail nothing is bound, so a recycled row keeps whatever
    // it last showed.
    if (filterAdapter.sourceBitmap == null) {
      return;
    }
    // "normal" stays as the title for any entry that the switch below does not list.
    int i2 = R.string.normal;

    // 0 and 8 are View.VISIBLE and View.GONE; the identity comparison shows the marker only on the
    // selected entry, or on the null entry when nothing is selected.
    mViewSeleted.setVisibility(filterAdapter.selectedFilter == filter ? 0 : 8);
    // A null entry stands for the unfiltered item: it shows the source thumbnail itself and never
    // enters the cache.
    if (filter == null) {
      mIvImage.setImageBitmap(filterAdapter.sourceBitmap);
      mTvTitle.setText(R.string.normal);
      return;
    }

    // filtered thumbnails are rendered once and cached per filter
     Bitmap bitmap = hashMap.get(filter);
    if (bitmap == null) {
      bitmap = filterAdapter.sourceBitmap;
       Bitmap bitmap2 = hashMap.get(filter);
      if (bitmap2 == null) {
        Context context2 = filterAdapter.context;
        // Without a context the source thumbnail itself is stored for this filter.
        if (context2 != null && bitmap != null) {
          bitmap = EffectRenderer.applyEffect(context2, bitmap, filter);
        }
        hashMap.put(filter, bitmap);
      } else {
        bitmap = bitmap2;

      }
      hashMap.put(filter, bitmap);
    }
    mIvImage.setImageBitmap(bitmap);

    TextView textView = mTvTitle;
    // Each preset gets its own title; any other value shows "normal".
    switch (filter) {
      case I_1977:
        i2 = R.string.filter_1977;
        break;
      case I_BRANNAN:
        i2 = R.string.filter_brannan;
        break;
      case I_EARLYBIRD:
        i2 = R.string.filter_earlbird;
        break;
      case I_INKWELL:
        i2 = R.string.filter_inkwell;
        break;
      case I_LOMO:
        i2 = R.string.filter_lomo;
        break;
      case I_LORDKELVIN:
        i2 = R.string.filter_lord_kelvin;
        break;
      case I_NASHVILLE:
        i2 = R.string.filter_nash_ville;
        break;
      case I_VALENCIA:
        i2 = R.string.filter_valencia;
        break;
      case I_WALDEN:
        i2 = R.string.filter_walden;
        break;
      case I_XPROII:
        i2 = R.string.filter_xproii;
        break;
      default:

        break;
    }
    textView.setText(i2);
  }
}
