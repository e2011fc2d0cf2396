/*
 * Lets the user tune brightness, contrast, exposure, gamma, sharpen, temperature, saturation and
 * hue of the photo held in the shared memory cache, and previews the result on a GPUImageView.
 * Each bottom-navigation tab id keys two maps: progressValues holds that tab's ruler value and
 * filters holds a filter object that is created the first time the tab is shown. Selecting a tab
 * goes through showAdjustment, which loads the saved value into the ruler and rebuilds one
 * FilterGroup from every filter created so far. Moving the ruler goes through updateProgress,
 * which stores the value and retunes only the current tab's filter through applyAdjustment. The
 * preview source is the cached result bitmap, first passed through the sibling FilterFragment when
 * the activity has one, and applyGpuFilter lets that fragment apply these adjustments in turn.
 */
package app.zenrodor.fragment;

import app.dispatch.Dispatcher;

import effect.TemperatureFilter;

import filter.BrightnessFilter;
import filter.ContrastFilter;
import filter.DualValueFilter;
import filter.ExposureFilter;
import filter.FilterGroup;
import filter.GammaFilter;
import filter.HueFilter;
import filter.ImageFilter;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.activity.EditPhotoActivity;

import app.zenrodor.settings.ConfigAwareFragment;

import app.model.MediaItem;

import navigation.BottomNavigationListener;

import butterknife.BindView;
import butterknife.OnClick;

import com.kevalpatel2106.rulerpicker.RulerValuePicker;
import com.kevalpatel2106.rulerpicker.c_2;
import com.kevalpatel2106.rulerpicker.e_2;
import com.ss.bottomnavigation.BottomNavigation;

import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.l_2;

/**
 * Passed to the ruler picker as its value-picker listener and to the bottom navigation as its
 * selection listener, so both controls report into this fragment.
 */
public class AdjustmentFragment extends ConfigAwareFragment implements e_2, BottomNavigationListener {

    @BindView(R.id.bottom_navigation)
    BottomNavigation mBottomNavigationView;
    @BindView(R.id.ruler_picker)
    RulerValuePicker mRulerValuePicker;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.iv)
    GPUImageView mIvGPUImageView;
    
    /**
     * Source of the orientation used by showPreview; it is read at bind time and replaced in
     * onConfigurationChanged.
     */
    public Configuration configuration;
    /**
     * Ruler value per tab id; a tab that was never moved has no entry, and getSavedProgress
     * supplies its default instead.
     */
    public final HashMap<Integer, Integer> progressValues = new HashMap<>();
    /**
     * One filter per tab id, made on the tab's first showing and reused afterwards, so a tab's
     * setting survives switching to other tabs.
     */
    public final HashMap<Integer, ImageFilter> filters = new HashMap<>();
    
    @Override
    public final int getLayoutId() {
        return R.layout.fragment_adjustment;
    }
    
    @Override
    public final void initArguments(Bundle arguments) {
        if (arguments != null) {
            MediaItem mediaItem = (MediaItem) arguments.getParcelable("arg_media");
        }
    }
    
    @Override
    public final void onConfigChanged() {
    
    }
    
    /**
     * Shows whichever tab the navigation has selected, which also builds the first filter group on
     * the preview.
     */
    @Override
    public final void setupListeners() {
        showAdjustment(mBottomNavigationView.getSelectedItemId());
    }
    
    @Override
    public final void bindViews(View view) {
        configuration = Z().getConfiguration();
        mBottomNavigationView.setOnSelectedItemChangeListener(this);
        mBottomNavigationView.setType(1);
    
        mRulerValuePicker.setValuePickerListener(this);
        mRulerValuePicker.b(1.0f, 0.75f);
        mRulerValuePicker.setNotchColorRes(R.color.colorBlack);
    
        // Queued with post so it runs later from the view's message queue rather than during
        // binding; the reset handler posts the same task with true instead of false.
        mRulerValuePicker.D_3.post(new c_2(mRulerValuePicker, 0, false));
    
        mIvGPUImageView.setScaleType(l_2.CENTER_INSIDE);
    
        mBottomNavigationView.setSelectedItem(0);
        // Throws ClassCastException if the host activity is not an EditPhotoActivity.
        EditPhotoActivity parent = (EditPhotoActivity) actionBar;
        Bitmap bitmap = Dispatcher.obtainMemoryCache().getResultBitmap();
        // When the filter fragment exists, its chosen preset is applied to the source first, so
        // the preview shows the preset plus the adjustments.
        if (parent.filterFragment != null) {
            bitmap = parent.filterFragment.applyFilter(bitmap);
        }
        // The cache may hold no result bitmap, and in that case nothing is shown.
        if (bitmap != null)
            showPreview(bitmap);
    }
    
    @OnClick(R.id.tv_reset)
    public void onClickReset(){
        //Set ruler picker to 0.
        mRulerValuePicker.D_3.post(new c_2(mRulerValuePicker, 0, true));
    }
    
    /**
     * Returns true as soon as any stored tab value is nonzero; tabs that were never touched have
     * no entry and never count, and an empty map gives false.
     */
    public final boolean hasChanges() {
        for (Map.Entry<Integer, Integer> entry : progressValues.entrySet()) {
            if (entry.getValue() != 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Stores the ruler value for the selected tab, shows it as text and retunes that one filter in
     * place inside the group already set on the view.
     */
    public final void updateProgress(int newProgressValue) {
        // A repeated nonzero value is ignored: with 20 saved, a new 20 returns early. Zero always
        // goes through, so a reset re-applies it even when it is already zero.
        if (getSavedProgress(mBottomNavigationView.getSelectedItemId()) == newProgressValue &&
            newProgressValue != 0) {
            return;
        }
        
        // Update progress and remember value
        progressValues.put(mBottomNavigationView.getSelectedItemId(), newProgressValue);
        mTvProgress.setText(String.valueOf(newProgressValue));
        
        applyAdjustment(mBottomNavigationView.getSelectedItemId(), newProgressValue);
        
        // Update filter
        mIvGPUImageView.b();
    }
    
    /**
     * Maps a ruler value onto the filter stored for the given tab and does nothing if that filter
     * has not been created yet. Most tabs divide by 50, so a ruler value of 50 becomes 1.0.
     */
    public final void applyAdjustment(int selectedItemId, int newProgressValue) {
        float realProgress;
        switch (selectedItemId) {
            case R.id.tab_brightness:
                if (filters.containsKey(R.id.tab_brightness)) {
                    BrightnessFilter filter = (BrightnessFilter) filters.get(R.id.tab_brightness);
                    float progress = newProgressValue / 50.0f;
    
                    // Both branches come to 1 + value/50: -25 gives 0.5, 0 gives 1.0 and 50 gives
                    // 2.0.
                    if (newProgressValue >= 0) {
                        progress = 1.0f + progress;
                    } else {
                        progress = 1.0f - Math.abs(progress);
                    }
    
                    filter.value = progress;
                    // The value is kept in the field and also sent to the shader location through
                    // setFloat.
                    filter.setFloat(filter.location, progress);
                }
                break;
    
            case R.id.tab_contrast:
                if (filters.containsKey(R.id.tab_contrast)) {
                    ContrastFilter filter = (ContrastFilter) filters.get(R.id.tab_contrast);
                    // Uses the same mapping as brightness: -50 gives 0.0 and 50 gives 2.0.
                    float progress = newProgressValue / 50.0f;
    
                    if (newProgressValue >= 0) {
                        progress = 1.0f + progress;
                    } else {
                        progress = 1.0f - Math.abs(progress);
                    }
    
                    filter.value = progress;
                    filter.setFloat(filter.location, progress);
                }
                break;
    
            case R.id.tab_exposure:
                if (filters.containsKey(R.id.tab_exposure)) {
                    ExposureFilter filter = (ExposureFilter) filters.get(R.id.tab_exposure);
                    // Exposure takes value/50 directly, so -25 gives -0.5.
                    realProgress = (newProgressValue / 50.0f);
                    filter.value = realProgress;
                    filter.setFloat(filter.location, realProgress);
                }
                break;
    
            // Any id that no case matches lands here and retunes the gamma entry; the value is
            // also halved, so 50 gives 0.5.
            default:
                if (filters.containsKey(R.id.tab_gamma)) {
                    GammaFilter filter = (GammaFilter) filters.get(R.id.tab_gamma);
                    realProgress = (newProgressValue / 2.0f / 50.0f);
                    filter.value = realProgress;
                    filter.setFloat(filter.location, realProgress);
                }
                break;
    
            // Sharpen drives the second value of its DualValueFilter; with no value saved, the
            // default of 50 maps to 1.0.
            case R.id.tab_sharpen:
                if (filters.containsKey(R.id.tab_sharpen)) {
                    DualValueFilter filter = (DualValueFilter) filters.get(R.id.tab_sharpen);
                    realProgress = (newProgressValue / 50.0f);
                    filter.secondValue = realProgress;
                    filter.setFloat(filter.secondLocation, realProgress);
                }
                break;
    
            case R.id.tab_temperature:
                if (filters.containsKey(R.id.tab_temperature)) {
                    TemperatureFilter filter = (TemperatureFilter) filters.get(R.id.tab_temperature);
                    // Applied through setTemperature rather than a field write; 25 gives 0.5.
                    realProgress = (newProgressValue / 50.0f);
                    filter.setTemperature(realProgress);
                }
                break;
    
            // Saturation uses the first value slot of its DualValueFilter, while sharpen uses the
            // second.
            case R.id.tab_saturation:
                if (filters.containsKey(R.id.tab_saturation)) {
                    DualValueFilter filter = (DualValueFilter) filters.get(R.id.tab_saturation);
                    realProgress = (newProgressValue / 50.0f);
                    filter.firstValue = realProgress;
                    filter.setFloat(filter.firstLocation, realProgress);
                }
                break;
    
            case R.id.tab_hue:
                if (filters.containsKey(R.id.tab_hue)) {
                    HueFilter filter = (HueFilter) filters.get(R.id.tab_hue);
                    realProgress = (newProgressValue / 50.0f);
                    // Kept in degrees and sent in radians after wrapping: 25 gives 180 degrees,
                    // about 3.14 radians, and 50 gives 360 degrees, which wraps to 0.
                    filter.value = realProgress * 360;
                    filter.setFloat(filter.location, filter.value % 360 * 3.1415927f / 180);
                }
                break;
        }
    }
    
    /**
     * Sets the view's aspect ratio before the image: width over height in portrait and height over
     * width otherwise, so a 4000x3000 bitmap gives 1.33 in portrait and 0.75 in landscape. The
     * bitmap must not be null.
     */
    public final void showPreview(Bitmap resultBitmap) {
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIvGPUImageView.setRatio((float) resultBitmap.getWidth() / resultBitmap.getHeight());
        }
        else {
            mIvGPUImageView.setRatio((float) resultBitmap.getHeight() / resultBitmap.getWidth());
        }
        mIvGPUImageView.setImage(resultBitmap);
        mIvGPUImageView.b();
    }
    
    /**
     * Falls back to 50 for sharpen and 0 for every other tab while nothing is stored yet.
     */
    public final int getSavedProgress(int selectedItemId) {
        return progressValues.containsKey(selectedItemId) ?
            progressValues.get(selectedItemId) : (selectedItemId == R.id.tab_sharpen ? 50 : 0);
    }
    
    /**
     * Lets FilterFragment run a bitmap through the GPUImage behind this preview, which holds this
     * fragment's current filter group.
     */
    public final Bitmap applyGpuFilter(Bitmap bitmap) {
        return mIvGPUImageView.getGPUImage().a(bitmap);
    }
    
    /**
     * Keeps the new configuration so that showPreview picks the ratio for the new orientation,
     * then rebuilds the preview the same way bindViews does.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configuration = newConfig;
        
        EditPhotoActivity parent = (EditPhotoActivity) actionBar;
        Bitmap bitmap = Dispatcher.obtainMemoryCache().getResultBitmap();
        if (parent.filterFragment != null) bitmap = parent.filterFragment.applyFilter(bitmap);
        if (bitmap != null)
            showPreview(bitmap);
    }
    
    @Override
    public final void onNavigationItemSelected(int selectedItemId) {
        showAdjustment(selectedItemId);
    }
    
    /**
     * Runs on every tab switch: it loads the saved value into the ruler, creates the tab's filter
     * on its first visit and rebuilds the preview's filter group.
     */
    public final void showAdjustment(int selectedItemId) {
        int progress = getSavedProgress(selectedItemId);
        
        // Hue, temperature, saturation and sharpen pass 0 as the first argument to the ruler's c,
        // and all other tabs pass -50.
        if (selectedItemId == R.id.tab_hue || selectedItemId == R.id.tab_temperature || selectedItemId == R.id.tab_saturation ||
            selectedItemId == R.id.tab_sharpen) {
            mRulerValuePicker.c(0, progress);
        }
        else {
            mRulerValuePicker.c(-50, progress);
        }
        
        if (!filters.containsKey(selectedItemId)) {
            ImageFilter filter;
        
            switch (selectedItemId) {
                case R.id.tab_brightness:
                    filter = new BrightnessFilter();
                    break;
                
                case R.id.tab_contrast:
                    filter = new ContrastFilter();
                    break;
                
                case R.id.tab_exposure:
                    filter = new ExposureFilter(1.0f);
                    break;
                
                // Gamma, and any id not listed, gets a GammaFilter stored under that id.
                default:
                    filter = new GammaFilter(0.0f);
                    break;
                
                case R.id.tab_sharpen:
                    filter = new DualValueFilter();
                    break;
                
                case R.id.tab_temperature:
                    filter = new TemperatureFilter();
                    break;
                
                case R.id.tab_saturation:
                    filter = new DualValueFilter();
                    break;
                
                case R.id.tab_hue:
                    filter = new HueFilter();
                    break;
            }
        
            filters.put(selectedItemId, filter);
        }
        
        // A fresh group is built on every switch from all filters created so far, and each is
        // retuned from its saved value first, so the preview reflects every tab rather than only
        // the current one.
        FilterGroup filterGroup = new FilterGroup(null);
        for (Map.Entry<Integer, ImageFilter> entry : filters.entrySet()) {
            int type = entry.getKey();
            applyAdjustment(type, getSavedProgress(type));
            
            ImageFilter f = filters.get(type);
            if (f == null) {
                continue;
            }
            
            filterGroup.filters.add(f);
            filterGroup.updateFilters();
        }
        
        mIvGPUImageView.setFilter(filterGroup);
        mTvProgress.setText(String.valueOf(progress));
    }
}
