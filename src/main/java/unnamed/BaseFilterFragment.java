/*
 * Base fragment that lists filter previews built from a bitmap the subclass supplies, and reports
 * taps to the subclass. initData puts the adapter on recyclerView, so it needs initViews to have
 * found that view first. The adapter's sourceBitmap is released both when refreshFilters replaces
 * it and when the view is destroyed. After destruction the adapter field is null, so
 * refreshFilters does nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.edit.adapter.FilterAdapter;

import java.util.ArrayList;

public abstract class BaseFilterFragment extends TransitionHelper implements ItemClickListener {
    public FilterAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public final void onDestroyView() {
        // Recycles the bitmap the adapter holds and clears its cache before dropping the adapter,
        // so its pixel memory is not kept after the view is gone.
        if (adapter != null) {
            FilterAdapter filterAdapter = adapter;
            Bitmap sourceBitmap = filterAdapter.sourceBitmap;
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            filterAdapter.sourceBitmap = null;
            filterAdapter.clearBitmapCache();
            adapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.edit_filter_fragment;
    }

    @Override
    public void readArguments(Bundle savedInstanceState) {
    }

    public abstract Bitmap getSourceBitmap();

    public abstract TextureHandle getSelectedFilter();

    @Override
    public final void initData() {
        ArrayList<TextureHandle> filters = new ArrayList<>();
        // The null first entry takes position 0 like any filter; tapping it passes null to
        // onFilterSelected and marks null as selected.
        filters.add(null);
        filters.add(TextureHandle.I_1977);
        filters.add(TextureHandle.I_BRANNAN);
        filters.add(TextureHandle.I_EARLYBIRD);
        filters.add(TextureHandle.I_INKWELL);
        filters.add(TextureHandle.I_LOMO);
        filters.add(TextureHandle.I_LORDKELVIN);
        filters.add(TextureHandle.I_NASHVILLE);
        filters.add(TextureHandle.I_VALENCIA);
        filters.add(TextureHandle.I_WALDEN);
        filters.add(TextureHandle.I_XPROII);
        Bitmap srcBitmap = getSourceBitmap();
        // Without a source bitmap, a 1x1 ARGB_8888 placeholder keeps the adapter and
        // onBitmapChanged from receiving null.
        if (srcBitmap == null) {
            srcBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        adapter = new FilterAdapter(context, filters, srcBitmap, this);
        onBitmapChanged(srcBitmap);
        adapter.selectedFilter = getSelectedFilter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void initViews(View rView) {
        recyclerView = rView.findViewById(R.id.recyclerView);
    }

    @Override
    public final void initEvents() {
    }

    @Override
    public final void refreshTransition() {
        refreshFilters();
    }

    /**
     * Skipped when there is no adapter or the current source bitmap is null or recycled. Otherwise
     * the old thumbnail is recycled and the cache is cleared before a new thumbnail, sized by
     * item_filer_size, is set and every row is rebound.
     */
    public final void refreshFilters() {
        if (adapter != null) {
            Bitmap bitmap = getSourceBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                FilterAdapter filterAdapter = adapter;
                int dimensionPixelSize = filterAdapter.context.getResources().getDimensionPixelSize(R.dimen.item_filer_size);
                if (filterAdapter.sourceBitmap != null && !filterAdapter.sourceBitmap.isRecycled()) {
                    filterAdapter.sourceBitmap.recycle();
                }
                filterAdapter.clearBitmapCache();
                filterAdapter.sourceBitmap = FilterAdapter.createThumbnail(dimensionPixelSize, bitmap);
                filterAdapter.notifyDataSetChanged();
                onBitmapChanged(bitmap);
            }
        }
    }

    public void onBitmapChanged(Bitmap srcBitmap) {
    }

    public abstract void onFilterSelected(TextureHandle filter);

    @Override
    public final void onItemClick(int i, View view) {
        // The click position indexes adapter.filters directly, so positions follow the order built
        // in initData. The subclass hears about the choice before the selection mark is redrawn.
        TextureHandle textureHandle = (TextureHandle) adapter.filters.get(i);
        onFilterSelected(textureHandle);
        FilterAdapter filterAdapter = adapter;
        filterAdapter.selectedFilter = textureHandle;
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemLongClick(int i, View view) {
    }
}
