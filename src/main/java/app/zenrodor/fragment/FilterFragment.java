/*
 * Shows the photo with one preset from a fixed list, next to a strip of preset thumbnails to pick
 * from. The source is the cached result bitmap, first run through the sibling AdjustmentFragment's
 * GPU filter when the activity has one, and is kept in sourceBitmap so that each new choice is
 * filtered from it. applyFilter renders the chosen preset offscreen, and AdjustmentFragment also
 * calls it to include the preset in its own preview.
 */
package app.zenrodor.fragment;

import app.dispatch.Dispatcher;

import task.RendererTask;

import filter.ImageFilter;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.i_2;
import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.activity.EditPhotoActivity;
import app.zenrodor.adapter.FilterAdapter;

import app.zenrodor.settings.ConfigAwareFragment;

import butterknife.BindView;

import com.google.android.gms.internal.measurement.c2_2;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.m_2;
import jp.co.cyberagent.android.gpuimage.n_2;

import listener.OnItemSelectListener;

import preset.FilterPreset;

public class FilterFragment extends ConfigAwareFragment implements OnItemSelectListener {

    @BindView(R.id.filterImage)
    ImageView mImageView;
    @BindView(R.id.filter_recycler)
    RecyclerView mRecyclerView;
    
    public FilterAdapter adapter;
    public Bitmap sourceBitmap;
    /**
     * Null means no preset; applyFilter then returns its input unchanged.
     */
    public FilterPreset selectedFilter;
    
    @Override
    public final int getLayoutId() {
        return R.layout.fragment_filter;
    }
    
    @Override
    public final void initArguments(Bundle arguments) {
        
    }
    
    @Override
    public final void onConfigChanged() {
    
    }
    
    @Override
    public final void setupListeners() {
        ArrayList<FilterPreset> items = new ArrayList<>();
        // The leading null is the no-preset entry, so picking position 0 clears the preset.
        items.add(null);
        
        items.add(FilterPreset.I_1977);
        items.add(FilterPreset.I_BRANNAN);
        items.add(FilterPreset.I_EARLYBIRD);
        items.add(FilterPreset.I_INKWELL);
        items.add(FilterPreset.I_LOMO);
        items.add(FilterPreset.I_LORDKELVIN);
        items.add(FilterPreset.I_NASHVILLE);
        items.add(FilterPreset.I_VALENCIA);
        items.add(FilterPreset.I_WALDEN);
        items.add(FilterPreset.I_XPROII);
        
        i_2 activity = actionBar;
        Bitmap bitmap = Dispatcher.obtainMemoryCache().getResultBitmap();
        FilterAdapter filterAdapter = new FilterAdapter();
        filterAdapter.context = activity;
        filterAdapter.items = items;
        // Makes a square thumbnail of the raw cached result, centre-cropped and scaled to a
        // dimension resource; updatePreview later rebuilds it from the adjusted source.
        int thumbnailSize = activity.getResources().getDimensionPixelSize(2131165413);
        filterAdapter.thumbnail = ThumbnailUtils.extractThumbnail(bitmap, thumbnailSize, thumbnailSize);
        filterAdapter.listener = this;
        adapter = filterAdapter;
        mRecyclerView.setAdapter(filterAdapter);
    }
    
    @Override
    public final void bindViews(View view) {
        Z().getConfiguration();
        
        EditPhotoActivity parent = (EditPhotoActivity) actionBar;
        Bitmap bitmap = Dispatcher.obtainMemoryCache().getResultBitmap();
        // Works like AdjustmentFragment.bindViews in the other direction: each fragment previews
        // the cached result with the other fragment's work applied.
        if (parent.adjustmentFragment != null) {
            bitmap = parent.adjustmentFragment.applyGpuFilter(bitmap);
        }
        updatePreview(bitmap);
    }
    
    /**
     * Without a preset, the same bitmap object is returned. With one, each call builds a new
     * GPUImage on the application context, sets the preset's filter, queues it on the renderer and
     * returns the rendered copy.
     */
    public final Bitmap applyFilter(Bitmap bitmap) {
        if (selectedFilter == null) {
            return bitmap;
        } else {
            m_2 gpuImage = new m_2(actionBar.getApplicationContext());
            ImageFilter filter = gpuImage.f = c2_2.n(actionBar, selectedFilter);
            n_2 renderer = gpuImage.b;
            renderer.d(new RendererTask(27, renderer, filter, false));
            gpuImage.b();
            return gpuImage.a(bitmap);
        }
    }
    
    /**
     * Stores the source for later selections, shows it filtered and, once the adapter exists,
     * rebuilds the thumbnail from it so the strip reflects the adjustments.
     */
    public final void updatePreview(Bitmap bitmap) {
        sourceBitmap = bitmap;
        mImageView.setImageBitmap(applyFilter(bitmap));
        
        if (adapter != null) {
            int thumbnailSize = adapter.context.getResources().getDimensionPixelSize(2131165413);
            adapter.thumbnail = ThumbnailUtils.extractThumbnail(sourceBitmap, thumbnailSize, thumbnailSize);
            adapter.d();
        }
    }
    
    /**
     * Repeats the bindViews path so that the preview and the thumbnail are recomputed after a
     * configuration change.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EditPhotoActivity parent = (EditPhotoActivity) actionBar;
        Bitmap bitmap = Dispatcher.obtainMemoryCache().getResultBitmap();
        if (parent.adjustmentFragment != null) {
            bitmap = parent.adjustmentFragment.applyGpuFilter(bitmap);
        }
        updatePreview(bitmap);
    }
    
    @Override
    public final void onItemClicked(View view, int position) { }
    
    @Override
    public final void onItemSelected(View view, int position) {
        // Filters again from sourceBitmap rather than from the image on screen, so presets never
        // stack; position 0 yields null and shows the source unfiltered.
        selectedFilter = (FilterPreset) adapter.items.get(position);
        mImageView.setImageBitmap(applyFilter(sourceBitmap));
        adapter.selectedFilter = selectedFilter;
        adapter.d();
    }
}
