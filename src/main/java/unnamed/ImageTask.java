/*
 * Splits one job across three callbacks. onPreExecute shows progress UI on the target,
 * doInBackground does the work, and onPostExecute reads what the work left behind to update the UI
 * or notify a listener. The type byte picks the branch in every callback and decides how target is
 * cast. The wallpaper and crypto branches return null and pass their outcome through the success
 * field. The cloud branch returns either the item list or the exception it caught.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import app.zenrodor.R;
import app.zenrodor.activity.PrivacyCloudDetailActivity;
import app.zenrodor.activity.PrivacyCloudImagePagerActivity;
import app.zenrodor.activity.WallpaperActivity;
import app.zenrodor.edit.activity.ImageEditActivity;
import app.zenrodor.encrypt.CryptoUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One task for three jobs picked by type: 0 sets the wallpaper, 1 loads cloud folder items, and
 * any other value runs a CryptoFileTask (type 2). The target must match the type.
 */
public final class ImageTask implements TaskCallback {
    public final byte type;

    public final Object target;
    // Result of the work for types 0 and 2; for type 1, whether to show loading first
    public boolean success;

    public ImageTask(PrivacyCloudImagePagerActivity activity, boolean showLoading) {
        this.type = 1;
        this.target = activity;
        this.success = showLoading;
    }

    /**
     * Used for type 0 with a WallpaperActivity and for other types with a CryptoFileTask; success
     * starts false, so a wallpaper run that never reaches setBitmap reports failure.
     */
    public ImageTask(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    private final void noOp() {}

    @Override
    public final void onPreExecute() {
        switch (type) {
            case 0:
                WallpaperActivity wallpaperActivity = (WallpaperActivity) target;
                // The please-wait dialog opened here is closed by dismiss2 in onPostExecute,
                // whether or not the wallpaper was set.
                DialogHelper.getInstance().showLoading(wallpaperActivity.hostActivity, wallpaperActivity.getString(R.string.please_wait));
                break;
            case 1:
                if (success) {
                    ((PrivacyCloudImagePagerActivity) target).showLoading();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (type) {
            case 0:
                WallpaperActivity wallpaperActivity = (WallpaperActivity) target;
                DialogHelper.getInstance().dismiss2();
                if (!success) {
                    DialogHelper.getInstance().getClass();
                    DialogHelper.showToastAt(0, wallpaperActivity.hostActivity, wallpaperActivity.getString(R.string.oops_summary));
                } else {
                    DialogHelper.getInstance().getClass();
                    DialogHelper.showToastAt(0, wallpaperActivity.hostActivity, wallpaperActivity.getString(R.string.wallpaper_set_successful));
                    // -1 is Activity.RESULT_OK, telling the caller the wallpaper was applied
                    // before this screen closes.
                    wallpaperActivity.setResult(-1);
                    wallpaperActivity.finish();
                }
                break;
            case 1:
                // The loading dialog of a full load ends with the load, failed or not.
                DialogHelper.getInstance().dismiss2();
                // doInBackground returns the exception instead of throwing it, so an error result
                // is detected by its type here.
                if ((result instanceof Exception)) {
                    CommonUtils3.showDriveLoadError(((PrivacyCloudImagePagerActivity) target).hostActivity, (Exception) result);
                } else {
                    ArrayList<AlbumItem> arrayList = (ArrayList<AlbumItem>) result;
                    String str = PrivacyCloudImagePagerActivity.cloudCacheKeyPrefix;
                    PrivacyCloudImagePagerActivity imagePagerFragment = ((PrivacyCloudImagePagerActivity) target);
                    imagePagerFragment.indexCloudItems(arrayList);
                    ArrayList<MediaItem2> arrayList2 = new ArrayList<>();
                    // A null list yields an empty display list. Items for which buildCloudMedia
                    // returns null are dropped, and when nothing is left the screen closes after
                    // the shared store and the view are updated.
                    if (arrayList != null) {
                        Iterator<AlbumItem> items = arrayList.iterator();
                        while (items.hasNext()) {
                            AlbumItem item = items.next();
                            MediaItem2 mediaItem = PrivacyCloudDetailActivity.buildCloudMedia(imagePagerFragment.album, imagePagerFragment.cloudFolderId, item);
                            if (mediaItem != null) {
                                arrayList2.add(mediaItem);
                            }
                        }
                    }
                    MediaChangeNotifier.getInstance().setItems(imagePagerFragment.album, arrayList2);
                    imagePagerFragment.showItems(arrayList2);
                    if (arrayList2.isEmpty()) {
                        imagePagerFragment.finishAfterTransition();
                    }
                }
                break;
            default:
                // A cancelled task reports only onCancelled, whatever success says. Otherwise
                // onCompleted needs both a true success flag and an output file that exists on
                // disk; anything else reports onFailed.
                if (((CryptoFileTask) this.target).cancelled) {
                    ((CryptoFileTask) this.target).listener.onCancelled();
                    return;
                }
                if (this.success && ((CryptoFileTask) this.target).outputFile != null && ((CryptoFileTask) this.target).outputFile.exists()) {
                    ((CryptoFileTask) this.target).listener.onCompleted(Uri.fromFile(((CryptoFileTask) this.target).outputFile));
                    break;
                } else {
                    ((CryptoFileTask) this.target).listener.onFailed();
                    break;
                }
        }
    }

    @Override
    public final Object doInBackground() {
        switch (type) {
            case 0:
                WallpaperActivity wallpaperActivity = (WallpaperActivity) this.target;
                int i = ImageEditActivity.DEFAULT_MODE;
                String str = wallpaperActivity.sourceName;
                Bitmap bitmapDecodeUriScaled = null;
                // A sourceName without a scheme, such as a plain absolute path, is decoded as a
                // file; one with a scheme, such as a content Uri, is decoded as a Uri. A null
                // sourceName leaves the bitmap null, and prepareWallpaper receives null.
                if (str != null) {
                    Uri uriParse = Uri.parse(str);
                    if (uriParse.getScheme() == null) {
                        bitmapDecodeUriScaled = wallpaperActivity.decodeFileScaled(0, wallpaperActivity.sourceName);
                    } else {
                        bitmapDecodeUriScaled = wallpaperActivity.decodeUriScaled(uriParse, 0);
                    }
                }
                Bitmap bitmapPrepareWallpaper;
                // If preparing throws, the decoded bitmap is recycled before the error propagates,
                // so its pixels are freed right away.
                try {
                    bitmapPrepareWallpaper = wallpaperActivity.prepareWallpaper(bitmapDecodeUriScaled);
                } catch (Throwable th) {
                    if (bitmapDecodeUriScaled != null && !bitmapDecodeUriScaled.isRecycled()) {
                        bitmapDecodeUriScaled.recycle();
                    }
                    throw th;
                }
                // prepareWallpaper may hand back the same bitmap, so the source is recycled here
                // only when a different one came back; the finally block below frees the returned
                // one.
                if (bitmapPrepareWallpaper != bitmapDecodeUriScaled && bitmapDecodeUriScaled != null && !bitmapDecodeUriScaled.isRecycled()) {
                    bitmapDecodeUriScaled.recycle();
                }
                // A null or already recycled result skips setBitmap and leaves success unchanged.
                // Any exception from setBitmap becomes success = false, and the bitmap is freed
                // either way.
                if (bitmapPrepareWallpaper != null && !bitmapPrepareWallpaper.isRecycled()) {
                    try {
                        WallpaperManager.getInstance(wallpaperActivity.hostActivity).setBitmap(bitmapPrepareWallpaper);
                        this.success = true;
                    } catch (Exception unused) {
                        this.success = false;
                    } finally {
                        if (!bitmapPrepareWallpaper.isRecycled()) {
                            bitmapPrepareWallpaper.recycle();
                        }
                    }
                }
                break;
            case 1:
                try {
                    PrivacyCloudImagePagerActivity cloudActivity = (PrivacyCloudImagePagerActivity) this.target;
                    GalleryAlbum cloudAlbum;
                    String folderId;
                    // An empty folder id falls back to the album's id when an album is set;
                    // otherwise the folder id is used as it is, even if empty.
                    if (TextUtils.isEmpty(cloudActivity.cloudFolderId) && (cloudAlbum = cloudActivity.album) != null) {
                        folderId = cloudAlbum.id;
                    } else {
                        folderId = cloudActivity.cloudFolderId;
                    }
                    CloudService cloudLoader = cloudActivity.cloudLoader;
                    Context context = (Context) cloudLoader.context;
                    // Pending changes are synced before the listing, and only when the loader
                    // holds a context.
                    if (context != null) {
                        new DriveBackupManager(context).syncChanges();
                    }
                    return cloudLoader.listFiles(cloudLoader.database.getAccountId(), folderId);
                } catch (Exception e) {
                    return e;
                }
            default:
                SystemClock.uptimeMillis();
                ((CryptoFileTask) this.target).sourceFile.getAbsolutePath();
                ((CryptoFileTask) this.target).sourceFile.length();
                ((CryptoFileTask) this.target).outputFile.getAbsolutePath();
                // The source length, floored at 1, is given to the progress listener as its total,
                // so an empty source still has a positive total.
                long jMax = Math.max(1L, ((CryptoFileTask) this.target).sourceFile.length());
                CryptoFileTask task = (CryptoFileTask) this.target;
                // renameMedia's boolean result becomes success, which both onPostExecute and the
                // cleanup choice below read; the UiRunnable after it is posted with runOnUiThread
                // rather than run here.
                this.success = CryptoUtils.getInstance().renameMedia(task.sourceFile, task.outputFile, true, new CryptoProgressListener(this, jMax));
                ((CryptoFileTask) this.target).activity.runOnUiThread(new UiRunnable(this, (byte) 26));
                SystemClock.uptimeMillis();
                if (((CryptoFileTask) this.target).outputFile != null) {
                    ((CryptoFileTask) this.target).outputFile.length();
                }
                FileUtils.getDurationFile(((CryptoFileTask) this.target).outputFile.getAbsolutePath()).exists();
                FileUtils.getThumbFile(((CryptoFileTask) this.target).outputFile.getAbsolutePath()).exists();
                // The source is deleted only when the work succeeded and was not cancelled. cleanUp runs only on failure or
                // cancellation.
                if (!this.success || ((CryptoFileTask) this.target).cancelled) {
                    ((CryptoFileTask) this.target).cleanUp();
                } else {
                    FileUtils.deleteFile(((CryptoFileTask) this.target).activity, ((CryptoFileTask) this.target).sourceFile);
                }
                break;
        }
        return null;
    }
}
