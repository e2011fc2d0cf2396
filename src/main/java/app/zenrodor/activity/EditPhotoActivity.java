/*
 * Hosts a photo editor with three switchable fragments (filter, adjustment and crop) that work on
 * one bitmap held in the Dispatcher memory cache. The bottom navigation drives
 * onNavigationItemSelected. It hides the other two fragments, creates the chosen one on first use,
 * and otherwise shows it and feeds it a fresh preview. Leaving the crop fragment first applies the
 * crop to a copy of the original bitmap and switches tabs only from the crop callback. Cancel
 * checks the filter, adjustment and crop state to decide between finishing at once or asking for
 * confirmation. Save reloads the media through the encrypted Glide builder, and returnResult
 * closes the editor with the saved URI or an error toast.
 */
package app.zenrodor.activity;

import app.dispatch.Dispatcher;

import app.zenrodor.R;

import app.zenrodor.task.BitmapSizeOf;
import app.zenrodor.task.StorageHelper;

import app.zenrodor.settings.BitmapCacheListener;

import app.zenrodor.callback.ResultActionCallback;

import app.zenrodor.player.PlayerDialogs;

import app.gallery.media.MediaStoreQuery;

import app.model.MediaItem;

import app.glide.encrypt.EncryptedRequestBuilder;
import app.glide.encrypt.EncryptedRequestManager;

import cache.DiskCacheStrategies;

import compat.ContextColors;

import geometry.MatrixUtils;

import helper.ExceptionHelper;

import navigation.BottomNavigationListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.zenrodor.fragment.AdjustmentFragment;
import app.zenrodor.fragment.FilterFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yalantis.ucrop.view.GestureCropImageView;

import java.io.File;

public class EditPhotoActivity extends BaseEditActivity implements BottomNavigationListener {
    public static final int DEFAULT_TAB = 0;
    /**
     * Item being edited; its title is used as a file path for cropping and saving, so initData
     * finishes the activity when the item or its title is missing.
     */
    public MediaItem media;
    /**
     * Each of the three fragments stays null until its tab is first opened, then is kept and
     * toggled with hide and show rather than recreated, so its edits survive tab switches.
     */
    public AdjustmentFragment adjustmentFragment;
    public FilterFragment filterFragment;
    public BitmapCacheListener cropFragment;
    @BindView(R.id.container_content)
    View mRootContent;
    /**
     * Fragment last chosen in onNavigationItemSelected; when it is the crop fragment, the next tab
     * change applies the crop before showing the new tab.
     */
    public Fragment currentFragment;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_edit_photo;
    }

    @Override
    public final void setupContent() {

    }

    @Override
    public final void initData() {
        // Media comes from the extra_media parcelable when present, else it is looked up from the
        // intent data URI; with neither, media stays null and the check below closes the activity.
        Intent intent = getIntent();
        if (intent.hasExtra("extra_media")) {
            media = intent.getParcelableExtra("extra_media");
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                media = MediaStoreQuery.instance.getItemFromUri(uri);
            }
        }

        if (media == null || TextUtils.isEmpty(media.title)) {
            finish();
            return;
        }

        mBottomNavigationView.setDefaultItem(DEFAULT_TAB);
        mBottomNavigationView.setOnSelectedItemChangeListener(this);
        // Offsets the content container by the status bar height.
        mRootContent.setPaddingRelative(0, getStatusBarHeight(), 0, 0);
    }

    @Override
    public final int getBarColor() {
        return ContextColors.getColor(this, R.color.colorDarkActionBar);
    }

    public final void showAdjustmentFragment() {
        // Starts from the shared result bitmap and, if the filter fragment exists, runs it through
        // that filter so the adjustment preview includes the chosen filter.
        Bitmap bitmap = Dispatcher.obtainMemoryCache().getResultBitmap();
        if (filterFragment != null) {
            bitmap = filterFragment.applyFilter(bitmap);
        }
        // A null bitmap means nothing is ready yet: the user gets a still-loading toast and no
        // fragment is created or shown.
        if (bitmap == null) {
            PlayerDialogs.getInstance()
                    .showToast(0, activity, getString(R.string.still_loading));
            return;
        }
        // On first use the fragment gets only the media through its arguments; later visits show
        // it again and push the current bitmap through showPreview.
        if (adjustmentFragment == null) {
            AdjustmentFragment fragment = new AdjustmentFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("arg_media", media);
            fragment.setArguments(bundle);
            adjustmentFragment = fragment;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_fragment, adjustmentFragment)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(adjustmentFragment)
                    .commit();
            adjustmentFragment.showPreview(bitmap);
        }

    }

    public final void showFilterFragment() {
        // Mirrors showAdjustmentFragment, with the result bitmap passed through the adjustment
        // fragment's GPU filter so the filter preview reflects current adjustments.
        Bitmap bitmap = Dispatcher.obtainMemoryCache().getResultBitmap();
        if (adjustmentFragment != null) {
            bitmap = adjustmentFragment.applyGpuFilter(bitmap);
        }
        if (bitmap == null) {
            PlayerDialogs.getInstance()
                    .showToast(0, activity, getString(R.string.still_loading));
            return;
        }
        if (filterFragment == null) {
            FilterFragment fragment = new FilterFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("arg_media", media);
            fragment.setArguments(bundle);
            filterFragment = fragment;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_fragment, filterFragment)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(filterFragment)
                    .commit();
            filterFragment.updatePreview(bitmap);
        }
    }

    @Override
    public final void onNavigationItemSelected(int itemId) {
        switch (itemId) {
            case R.id.action_filter:
                if (cropFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(cropFragment)
                            .commit();
                }
                if (adjustmentFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(adjustmentFragment)
                            .commit();
                }
                // When leaving the crop tab, the crop is applied to a copy of the original bitmap,
                // and the filter fragment is shown only from the callback after the crop
                // completes.
                if (currentFragment instanceof BitmapCacheListener) {
                    cropFragment.applyCrop(Dispatcher.obtainMemoryCache().copyOriginalBitmap(), result -> showFilterFragment());
                } else {
                    showFilterFragment();
                }
                // Set at once, possibly before the applyCrop callback has run.
                currentFragment = filterFragment;
                break;
            case R.id.action_adjust:
                if (this.filterFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(filterFragment)
                            .commit();
                }
                if (this.cropFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(cropFragment)
                            .commit();
                }
                // Same ordering as the filter tab: the crop result must be in place before the
                // adjustment preview is built.
                if (currentFragment instanceof BitmapCacheListener) {
                    cropFragment.applyCrop(Dispatcher.obtainMemoryCache().copyOriginalBitmap(), result -> showAdjustmentFragment());
                } else {
                    showAdjustmentFragment();
                }

                currentFragment = adjustmentFragment;
                break;
            case R.id.action_crop:
                if (adjustmentFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(adjustmentFragment)
                            .commit();
                }
                if (filterFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(filterFragment)
                            .commit();
                }
                if (cropFragment == null) {
                    BitmapCacheListener fragment = new BitmapCacheListener();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("arg_media", media);
                    // media.title is used as the input path; the output is a file that
                    // StorageHelper.createOutputFile derives from the input with a .jpg suffix.
                    File inputFile = new File(media.title);
                    File outputFile = StorageHelper.createOutputFile(inputFile, ".jpg");
                    // The crop fragment receives both locations as file URIs, plus the item type
                    // name mapped from media.type.
                    bundle.putParcelable("com.yalantis.ucrop.InputUri", Uri.fromFile(inputFile));
                    bundle.putParcelable("extra_output_uri", Uri.fromFile(outputFile));
                    bundle.putString("com.yalantis.ucrop.ItemType", ExceptionHelper.itemTypeName(media.type));
                    fragment.setArguments(bundle);
                    cropFragment = fragment;
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.content_fragment, cropFragment)
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .show(cropFragment)
                            .commit();
                    // Revisiting crop rebuilds its image from a copy of the original, with
                    // adjustments applied first and the filter second, so the crop view shows both
                    // edits; a null or recycled result leaves the view unchanged.
                    Bitmap bitmap = Dispatcher.obtainMemoryCache().copyOriginalBitmap();
                    if (adjustmentFragment != null) {
                        bitmap = adjustmentFragment.applyGpuFilter(bitmap);
                    }
                    if (filterFragment != null) {
                        bitmap = filterFragment.applyFilter(bitmap);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        cropFragment.gestureCropImageView.setImageBitmap(bitmap);
                    }
                }
                currentFragment = cropFragment;
                break;
        }
    }

    /**
     * Static so callbacks can close a given editor: it dismisses the current dialog, then either
     * sets RESULT_OK with the URI as data and notifies the media scanner, or shows an error toast
     * for a null URI; the activity finishes either way.
     */
    public static void returnResult(EditPhotoActivity activity, Uri uri) {
        PlayerDialogs.getInstance().dismissDialog();
        if (uri != null) {
            Intent intent = new Intent();
            intent.setData(uri);
            activity.setResult(Activity.RESULT_OK, intent);
            StorageHelper.notifyMediaScanner(activity, uri);
        } else {
            PlayerDialogs.getInstance()
                    .showToast(1, activity.activity,
                            activity.getString(R.string.error_editing));
        }
        activity.finish();
    }

    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        // Closes at once only when no filter is selected, adjustments report no changes and the
        // crop is absent or unchanged; every other path falls through to the confirmation dialog.
        if (filterFragment == null || filterFragment.selectedFilter == null) {
            if (adjustmentFragment == null || !adjustmentFragment.hasChanges()) {
                if (cropFragment == null) {
                    activity.finish();
                    return;
                }
                // The crop is unchanged when the crop rect still matches the image bounds and nothing is rotated
                GestureCropImageView cropView = cropFragment.gestureCropImageView;
                RectF imageBounds = MatrixUtils.cornersToRect(cropView.D);
                float currentScale = cropView.getCurrentScale();
                float currentAngle = cropView.getCurrentAngle();
                RectF cropRect = cropView.R;
                // Pixel tolerance grows with crop size in image units: a 3000 by 2000 rect at
                // scale 1 gives round(3000 / 1000.0) + 1 = 4, so each edge may differ from the
                // image bounds by up to 4.
                int tolerance = Math.round(Math.max(Math.round(cropRect.width() / currentScale),
                        Math.round(cropRect.height() / currentScale)) / 1000.0F) + 1;
                // The bounds check runs only when d0 or e0 is not positive; otherwise the crop
                // counts as changed and the dialog appears.
                if (cropView.d0 <= 0 || cropView.e0 <= 0) {
                    if (!(Math.abs(cropRect.left - imageBounds.left) > tolerance)
                            && !(Math.abs(cropRect.top - imageBounds.top) > tolerance)
                            && !(Math.abs(cropRect.bottom - imageBounds.bottom) > tolerance)
                            && !(Math.abs(cropRect.right - imageBounds.right) > tolerance)
                            && currentAngle == 0.0F) {
                        activity.finish();
                        return;
                    }
                }
            }
        }

        // Only the dialog's action callback finishes the activity here.
        String title = activity.getString(R.string.warning);
        String message = activity.getString(R.string.detect_changes_on_save);
        String ok = activity.getString(R.string.ok);
        String cancel = activity.getString(R.string.no);
        PlayerDialogs.getInstance()
                .showConfirmDialog(activity, title, message, ok, cancel,
                        false, action -> activity.finish());
    }

    @OnClick(R.id.btn_save)
    public void onClickSave() {
        // The info dialog stays up while the save request runs; returnResult dismisses the current
        // dialog.
        PlayerDialogs.getInstance().showInfoDialog(activity, activity.getString(R.string.still_loading), false, null);
        RequestBuilder requestBuilder = ((EncryptedRequestManager) Glide.with(this)).asEncryptedBuilder();
        // Type 2 loads the title as a File, other types as a plain string model; memory and disk
        // caching are both switched off so the source is decoded afresh, and ResultActionCallback
        // receives the outcome.
        RequestBuilder saveRequest = ((EncryptedRequestBuilder) requestBuilder.load(
                media.type == 2 ? new File(media.title) : media.title))
                .skipMemoryCache()
                .diskCacheStrategy(DiskCacheStrategies.NONE)
                .addRequestListener(new ResultActionCallback(0, this))
                .overrideSize(Integer.MIN_VALUE, Integer.MIN_VALUE);
        saveRequest.submit();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Trims the shared bitmap cache with -1 once the editor is destroyed; any failure,
        // including a cache that is not a BitmapSizeOf, is swallowed.
        Dispatcher memoryCache = Dispatcher.obtainMemoryCache();
        try {
            ((BitmapSizeOf) memoryCache.bitmapCache).trimToSize(-1);
        } catch (Exception ignored) {
        }
    }
}
