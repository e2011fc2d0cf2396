package app.zenrodor.edit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.BindView;

import java.util.HashMap;

import unnamed.BaseViewHolder;
import unnamed.EditUtils;
import unnamed.FilterType;

/**
 * Binds one filter thumbnail. A null filter is the unfiltered entry titled "normal".
 */
class FilterAdapter$FilterHolder extends BaseViewHolder {

 @BindView(R.id.ivImage)  ImageView mIvImage;
 @BindView(R.id.tvTitle)  TextView mTvTitle;
 @BindView(R.id.viewSelected)  View mViewSeleted;

 public final  FilterAdapter adapter;

   public FilterAdapter$FilterHolder( FilterAdapter filterAdapter,  Context context,  View view) {
      super(context, view);
    adapter = filterAdapter;
  }

@Override public final void bindItem( final Object obj) {
    bindFilter((FilterType) obj);
  }

@Override public final void onItemClick(int i,  View view) {
    adapter.itemListener.onItemClick(i, view);
  }

@Override public final void onItemLongClick(int i,  View view) {
     // long clicks have no action; only the listener is required
     FilterAdapter filterAdapter = adapter;
    filterAdapter.itemListener.getClass();
  }

  public final void bindFilter( final FilterType filter) {
     FilterAdapter filterAdapter = adapter;
     HashMap<FilterType, Bitmap> hashMap = filterAdapter.bitmapCache;
    // Until a source thumbnail exists, binding leaves the row as it was.
    if (filterAdapter.sourceBitmap == null) {
      return;
    }
    int i2 = R.string.normal;

    // 0 is View.VISIBLE and 8 is View.GONE. Filters are compared by reference.
    mViewSeleted.setVisibility(filterAdapter.selectedFilter == filter ? 0 : 8);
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
        // Without a context, the unfiltered source is cached under this filter and shown as its
        // thumbnail.
        if (context2 != null && bitmap != null) {
          bitmap = EditUtils.applyFilter(context2, bitmap, filter);
        }
        hashMap.put(filter, bitmap);
      } else {
        bitmap = bitmap2;

      }
      hashMap.put(filter, bitmap);
    }
    mIvImage.setImageBitmap(bitmap);

    TextView textView = mTvTitle;
    // Titles are keyed by enum ordinal, so only ordinals 48 to 57 get their own names and every
    // other filter shows "normal". Reordering FilterType changes these labels.
    switch (filter.ordinal()) {
      case 48:
        i2 = R.string.filter_1977;
        break;
      case 49:
        i2 = R.string.filter_brannan;
        break;
      case 50:
        i2 = R.string.filter_earlbird;
        break;
      case 51:
        i2 = R.string.filter_inkwell;
        break;
      case 52:
        i2 = R.string.filter_lomo;
        break;
      case 53:
        i2 = R.string.filter_lord_kelvin;
        break;
      case 54:
        i2 = R.string.filter_nash_ville;
        break;
      case 55:
        i2 = R.string.filter_valencia;
        break;
      case 56:
        i2 = R.string.filter_walden;
        break;
      case 57:
        i2 = R.string.filter_xproii;
        break;
      default:

        break;
    }
    textView.setText(i2);
  }
}
