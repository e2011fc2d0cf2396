/*
 * Success and error callback for image and bitmap loads, where kind selects both the target type
 * and the action. Kind 0 takes a loaded bitmap for EditPhotoActivity, applies the adjustment and
 * filter edits and saves the result. Kinds 1 and 2 serve WallpaperActivity: kind 2 saves the
 * bitmap, and kind 1 sets it as the wallpaper. Kinds 3, 4 and the default tell a GIF, image or
 * video fragment that loading ended. accept and acceptError cast target the same way for each
 * kind, so the kind and target given to the constructor must match.
 */
package app.zenrodor.callback;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.EditPhotoActivity;
import app.zenrodor.activity.WallpaperActivity;
import app.zenrodor.fragment.GifFragment;
import app.zenrodor.fragment.ImageFragment;
import app.zenrodor.fragment.VideoFragment;
import app.zenrodor.player.PlayerDialogs;
import errors.ErrorInfo;
import app.zenrodor.task.StorageHelper;
import helpers.ActivityCallbackHolder;
import helpers.BitmapResult;
import loading.LoadCallback;
import app.zenrodor.support.MultiRoleHandler;

import java.io.File;

public final class ResultActionCallback implements LoadCallback
{
    public final int kind;
    public final Object target;

    public ResultActionCallback(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        Object obj = target;

        switch (kind) {
            case 0: {
                Bitmap bitmap = (Bitmap) object;
                // The copy is mutable (second argument true), so the edits never change the bitmap
                // handed in by the loader.
                Bitmap clonedBitmap = bitmap.copy(bitmap.getConfig(), true);
                EditPhotoActivity targetObj = (EditPhotoActivity) obj;

                Bitmap processedBitmap = null;

                if (targetObj.adjustmentFragment != null && targetObj.adjustmentFragment.hasChanges()) {
                    processedBitmap = targetObj.adjustmentFragment.applyGpuFilter(clonedBitmap);
                }

                // When an adjusted bitmap exists the filter is applied to it, so the adjustment
                // and the filter stack in that order. With neither edit, the plain copy is what
                // gets saved.
                if (targetObj.filterFragment != null && targetObj.filterFragment.selectedFilter != null) {
                    Bitmap sourceForFilter = processedBitmap != null ? processedBitmap : clonedBitmap;
                    processedBitmap = targetObj.filterFragment.applyFilter(sourceForFilter);
                }

                if (processedBitmap == null) {
                    processedBitmap = clonedBitmap;
                }

                targetObj.cropFragment.saveBitmap(targetObj.media.imageFormat, processedBitmap, new MultiRoleHandler(14, this));
                break;
            }

            case 1: {
                Bitmap bitmap2 = (Bitmap) object;
                // For kind 1 the target is an ActivityCallbackHolder whose host is the
                // WallpaperActivity; for kind 2 the target is the activity itself.
                WallpaperActivity wallpaperActivity = (WallpaperActivity) ((ActivityCallbackHolder) obj).host;

                try {
                    WallpaperManager.getInstance(wallpaperActivity.activity).setBitmap(bitmap2);
                    wallpaperActivity.runOnUiThread(new androidx.fragment.app.i_2(19, this));
                } catch (Exception e) {
                    int defaultValue = WallpaperActivity.DEFAULT_VALUE;
                    BaseActivity baseActivity = wallpaperActivity.activity;
                    File file = StorageHelper.externalStorageDir;
                    File cacheDir = ZenroDorApplication.instance.getCacheDir();
                    File fallback = new File(cacheDir, "1gallery_temp_");
                    if (fallback.exists()) {
                        fallback.delete();
                    }
                    StorageHelper.deleteFile(baseActivity, fallback);
                    PlayerDialogs.getInstance().dismissDialog();
                }
                break;
            }

            case 2: {
                Bitmap bitmap3 = (Bitmap) object;
                WallpaperActivity wallpaperActivity2 = (WallpaperActivity) obj;
                // Kind 2 saves with format 1 and chains an ActivityCallbackHolder with role 13,
                // which carries the same bitmap on to the next step.
                wallpaperActivity2.cropFragment.saveBitmap(1, bitmap3, new ActivityCallbackHolder(13, wallpaperActivity2, bitmap3, false));
                break;
            }

            case 3: {
                // The loaded value is only cast; the fragment learns that loading finished but
                // does not receive the value.
                BitmapResult result = (BitmapResult) object;
                ((GifFragment) obj).onLoadComplete();
                break;
            }

            case 4: {
                Drawable drawable = (Drawable) object;
                ((ImageFragment) obj).onLoadComplete();
                break;
            }

            default: {
                Drawable drawable2 = (Drawable) object;
                ((VideoFragment) obj).onLoadComplete();
                break;
            }
        }
    }

    @Override
    public final void acceptError(ErrorInfo object) {
        Object obj = target;

        switch (kind) {
            case 0:
                // When the load for editing fails, returnResult is called with a null result.
                EditPhotoActivity.returnResult((EditPhotoActivity) obj, null);
                break;
            case 1: {
                WallpaperActivity localHandler = (WallpaperActivity) ((ActivityCallbackHolder) obj).host;
                int defaultValue = WallpaperActivity.DEFAULT_VALUE;
                BaseActivity baseActivity = localHandler.activity;
                File file = StorageHelper.externalStorageDir;
                File cacheDir = ZenroDorApplication.instance.getCacheDir();
                // The cleanup deletes the cache file directly if it exists, also deletes it
                // through StorageHelper, and then dismisses the progress dialog.
                File fallback = new File(cacheDir, "1gallery_temp_");
                if (fallback.exists()) {
                    fallback.delete();
                }
                StorageHelper.deleteFile(baseActivity, fallback);
                PlayerDialogs.getInstance().dismissDialog();
                break;
            }
            case 2: {
                WallpaperActivity localHandler2 = (WallpaperActivity) obj;
                int defaultValue = WallpaperActivity.DEFAULT_VALUE;
                BaseActivity baseActivity = localHandler2.activity;
                File file = StorageHelper.externalStorageDir;
                File cacheDir = ZenroDorApplication.instance.getCacheDir();
                File fallback = new File(cacheDir, "1gallery_temp_");
                if (fallback.exists()) {
                    fallback.delete();
                }
                StorageHelper.deleteFile(baseActivity, fallback);
                PlayerDialogs.getInstance().dismissDialog();
                break;
            }
            // Fragments get the same onLoadComplete call on error as on success, so their loading
            // state ends either way.
            case 3:
                ((GifFragment) obj).onLoadComplete();
                break;
            case 4:
                ((ImageFragment) obj).onLoadComplete();
                break;
            default:
                ((VideoFragment) obj).onLoadComplete();
                break;
        }
    }
}
