/*
 * Loads one image from the launching intent (a vault item, a media path or a raw URI) and decodes
 * it down to a size tied to the screen. It keeps the result as editState.sourceBitmap and shows
 * crop, filter and adjustment fragments over a preview view. Decoding runs in background tasks,
 * and onImageLoaded installs the result, bumps bitmapVersion and clears both caches. The crop
 * transform in editState.frameInfo and the filter in editState.filter are rendered into two cached
 * bitmaps. The crop preview is keyed by bitmapVersion and transformKey, and the edited preview
 * also by filter identity. Bitmaps are recycled through recycleIfUnused so the source or a live
 * cache is not recycled while still referenced.
 */
package app.zenrodor.edit.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import app.zenrodor.R;
import app.zenrodor.activity.WallpaperActivity;
import app.zenrodor.edit.crop.view.OverlayView;
import app.zenrodor.edit.image.fragment.CropImageFragment;
import app.zenrodor.edit.image.view.ImageEditPreviewView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.PreviewFrameInfo;
import unnamed.Logger2;
import unnamed.TabController;
import unnamed.Defaults;
import unnamed.FragmentCommitCallback;
import unnamed.DecodeHeaderListener;
import unnamed.EncryptedImageLoadTask;
import unnamed.BitmapLoadTask;
import unnamed.ActivityTask;
import unnamed.MediaItem2;
import unnamed.ImageTask;
import unnamed.TextureHandle;
import unnamed.DispatchRunnable;
import unnamed.MediaStoreQuery;
import unnamed.EditState;
import unnamed.CropState;
import unnamed.PendingTab;
import unnamed.ImageAdjustmentFragment;
import unnamed.ImageFilterFragment;
import unnamed.EffectRenderer;
import unnamed.SettingsHelper;
import unnamed.EditorUtils;
import unnamed.TabChangeListener;
import unnamed.ConfigProvider;
import unnamed.DialogHelper;
import unnamed.EditUtils;

import androidx.fragment.app.FragmentManager;
import unnamed.MediaTypeParser;

/**
 * Bitmaps here are owned by this activity: the helpers below mostly consume their input bitmap by
 * recycling it when they return a new one, so callers must switch to the returned reference.
 */
public class ImageEditActivity extends BaseEditActivity {

    /**
     * Used both as the bottom navigation type and as its default item.
     */
    public static final int DEFAULT_MODE = 0;

    @BindView(R.id.imageEditPreview) ImageEditPreviewView mPreviewView;

    /**
     * Created in onAfterViewsBound; holds the source bitmap, the crop frame info, the filter
     * handle and the crop state read by the preview and save paths.
     */
    public EditState editState;
    /**
     * Kept from onCreate and read in onAfterViewsBound for fragment and tab restore; null on a
     * fresh start.
     */
    public Bundle savedState;
    public ImageFilterFragment primaryFragment;
    public ImageAdjustmentFragment secondaryFragment;
    public CropImageFragment cropFragment;
    public MediaItem2 mediaItem;
    public TabController tabHandler;

    /**
     * Tab to return to once the image is loaded; onImageLoaded resets it to tabCrop and posts a
     * switch to the previous value.
     */
    public int selectedTabId = R.id.tabCrop;

    /**
     * Set only by onImageLoaded; refreshPreview, updatePreview and onClickSave do nothing until it
     * is true.
     */
    public boolean imageLoaded;

    /**
     * Path or URI string last passed to loadImage.
     */
    public String sourceName;
    /**
     * Deleted in onDestroy when set.
     */
    public File tempFile;

    /**
     * Crop preview with the filter applied; when there is no filter it is the same object as
     * cachedPreviewBitmap.
     */
    public Bitmap cachedEditedBitmap;
    /**
     * Source with the crop transform applied, or the source bitmap itself when frameInfo has no
     * transform.
     */
    public Bitmap cachedPreviewBitmap;

    /**
     * Compared by reference, so a new TextureHandle with equal settings still misses the cache.
     */
    public TextureHandle cachedFilter;

    /**
     * Starts at 0 and is incremented on each new source bitmap, so the first load makes it 1 and
     * any cache stamped earlier no longer matches.
     */
    public int bitmapVersion;

    public int cachedPreviewState;
    /**
     * -1 marks an empty cache, since bitmapVersion is never negative.
     */
    public int cachedEditedVersion = -1;
    public int cachedPreviewVersion = -1;

    public int cachedEditedState;


    @Override
    public final int getContentLayout() { return R.layout.edit_image_activity; }


    @Override
    public void onAfterViewsBound() {
        // Fragments are restored before anything reads editState or the tab, which are created
        // just below.
        restoreFragmentState(savedState);

        Intent intent = getIntent();
        mediaItem = intent.getParcelableExtra("extra_media");

        editState = new EditState((byte) 2);
        // Falls back to tabCrop when savedState holds no tab.
        selectedTabId = MediaTypeParser.restoreTab(savedState, editState, R.id.tabCrop);

        mBottomNavigationView.setType(DEFAULT_MODE);
        mBottomNavigationView.setDefaultItem(DEFAULT_MODE);

        tabHandler = new TabController(R.id.tabCrop, new EditTabHandler(this, (byte) 1));

        mBottomNavigationView.setOnSelectedItemChangeListener(new TabChangeListener(this, (byte) 28));

        // The wallpaper screen only uses the intent's data URI, ignores extra_media, and closes
        // when no URI is given.
        if (this instanceof WallpaperActivity) {
            Activity activity = (WallpaperActivity) this;
            Intent wallpaperIntent = activity.getIntent();
            Uri uri = wallpaperIntent != null ? wallpaperIntent.getData() : null;
            if (uri == null) {
                finish();
                return;
            }
            loadImage(uri, uri.toString());
            return;
        }

        // Items of type 2 (vault files) go through EncryptedImageLoadTask. Other items load by their path, and plain
        // intent data is tried as a known media item first, then as a raw URI.
        if (mediaItem != null) {
            if (mediaItem.type == 2) {
                // Computed now, before layout, so the preview view may still report 0 and the
                // screen size sets the limit.
                int maxSize = getMaxDecodeSize();
                SettingsHelper.getInstance().runInBackground(
                        new EncryptedImageLoadTask(this, maxSize));
                return;
            }
            loadImage(null, mediaItem.path);
            return;
        }

        // With neither extra_media nor intent data, nothing is loaded and imageLoaded stays false.
        if (getIntent() != null && getIntent().getData() != null) {
            MediaStoreQuery query = MediaStoreQuery.instance;
            // A URI known to the media store loads by its file path; when the query instance is
            // null or has no match, the URI itself is decoded.
            MediaItem2 mediaItem = query == null ? null : query.queryItemByUri(getIntent().getData());
            if (mediaItem != null) {
                this.mediaItem = mediaItem;
                loadImage(null, this.mediaItem.path);
                return;
            }
            Uri uri = getIntent().getData();
            if (uri == null) {
                finish();
                return;
            }
            loadImage(uri, uri.toString());
        }
    }


    @Override
    public final boolean hasBackButton() { return false; }


    @Override
    public final void onAfterCreate() {}


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so the field is already set for the rest of creation.
        this.savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Copies the overlay's live rectangle into frameInfo first so the saved state matches what
        // is on screen.
        syncCropRect();
        MediaTypeParser.saveTab(outState, editState,
                editState != null ? editState.frameInfo : null,
                tabHandler != null ? tabHandler.selectedTabId : R.id.tabCrop);
        super.onSaveInstanceState(outState);
    }


    /**
     * Reads the crop overlay into frameInfo; does nothing unless the crop fragment is visible.
     */
    public final void applyCropFromFragment() {
        if (cropFragment == null || !cropFragment.isVisible()) return;
        ValueAnimator cropAnimator = cropFragment.cropAnimator;
        if (cropAnimator != null) {
            // Ending both animators jumps the overlay to its final rectangle before it is read.
            cropAnimator.end();
        }
        ValueAnimator overlayAnimator = cropFragment.transformAnimator;
        if (overlayAnimator != null) {
            overlayAnimator.end();
        }
        cropFragment.saveCropInfo(
                cropFragment.cropOverlay != null
                        ? cropFragment.cropOverlay.getCropViewRect() : null);
        if (cropFragment.cropOverlay == null || cropFragment.editState == null) return;

        RectF cropViewRect = new RectF(cropFragment.cropOverlay.getCropViewRect());
        RectF imageRect = cropFragment.toNormalizedRect(cropViewRect);
        // When the overlay rectangle cannot be normalized and the aspect item at index 2 is not
        // selected, a rectangle of the current ratio fitted inside the overlay is used instead.
        if (imageRect == null && (cropFragment.aspectHost == null
                || ((ArrayList<?>) cropFragment.aspectHost.holder).size() <= 2
                || !((ViewGroup) ((ArrayList<?>) cropFragment.aspectHost.holder).get(2)).isSelected())) {
            float ratio = cropFragment.getCurrentRatio();
            RectF fitRect = EditorUtils.computeFitRect(cropFragment.cropOverlay, ratio);
            if (fitRect != null && !fitRect.isEmpty()) {
                imageRect = cropFragment.toNormalizedRect(fitRect);
                cropViewRect = fitRect;
            }
        }

        // cropEdited records whether a usable normalized rectangle was found; a null rect still
        // produces a snapshot.
        cropFragment.cropEdited = imageRect != null;
        cropFragment.editState.frameInfo = cropFragment.cropState.toSnapshot(imageRect);
        CropImageFragment.readRectSize(cropViewRect);
        CropImageFragment.readRectSize(imageRect);
        cropFragment.getCurrentRatio();
    }


    public final void syncCropRect() {
        // Only runs while the crop fragment is visible; otherwise the last stored frameInfo is
        // kept.
        if (editState == null || cropFragment == null || !cropFragment.isVisible()) return;
        OverlayView overlay = cropFragment.cropOverlay;
        PreviewFrameInfo info = cropFragment.cropState.toSnapshot(
                cropFragment.toNormalizedRect(overlay == null ? null : overlay.getCropViewRect()));
        editState.frameInfo = info;
        // The snapshot is stored first and normalized in place, so editState holds the normalized
        // object.
        Defaults.normalize(info);
    }

    /**
     * Compares the live overlay snapshot with the stored frameInfo by transformKey and drops both
     * caches on a mismatch; it does not write frameInfo itself.
     */
    public final void commitCropIfChanged() {
        if (cropFragment == null || !cropFragment.isVisible()) return;
        OverlayView overlay = cropFragment.cropOverlay;
        RectF cropRect = cropFragment.toNormalizedRect(overlay == null ? null : overlay.getCropViewRect());
        if (Defaults.transformKey(cropFragment.cropState.toSnapshot(cropRect))
                != Defaults.transformKey(editState.frameInfo)) {
            clearEditedCache();
            clearPreviewCache();
        }
    }

    /**
     * Shrinks so the longer side equals maxSize, keeping aspect, and recycles the source when a
     * new bitmap is made. Example: 4000x3000 with maxSize 2000 gives scale 0.5 and 2000x1500. It
     * returns the source unchanged when null, recycled, maxSize <= 0 or already small enough.
     */
    public static Bitmap scaleBitmap(int maxSize, Bitmap source) {
        if (source == null || source.isRecycled() || maxSize <= 0) return source;
        int w = source.getWidth();
        int h = source.getHeight();
        int maxDim = Math.max(w, h);
        if (maxDim <= maxSize) return source;
        float scale = (float) maxSize / maxDim;
        // Each side is kept at least 1 pixel, so extreme aspect ratios cannot round to zero.
        int newW = Math.max(1, Math.round(w * scale));
        int newH = Math.max(1, Math.round(h * scale));
        Bitmap result = Bitmap.createScaledBitmap(source, newW, newH, true);
        if (result != source && !source.isRecycled()) source.recycle();
        return result;
    }

    /**
     * Writes at JPEG quality 95; any exception, including failing to open the file, yields false,
     * and the stream is closed by the try-with-resources.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, File file) {
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        } catch (Exception error) {
            return false;
        }
    }

    public static void validateBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        bitmap.getWidth();
        bitmap.getHeight();
    }

    /**
     * Rotates by the media item's stored orientation in degrees and recycles the source when a new
     * bitmap results; an orientation of 0 or no media item leaves it untouched.
     */
    public final Bitmap applyStoredRotation(Bitmap source) {
        if (source == null || mediaItem == null || mediaItem.orientation == 0) return source;
        Matrix matrix = new Matrix();
        matrix.postRotate(mediaItem.orientation);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (result != source && !source.isRecycled()) source.recycle();
        return result;
    }


    public final Bitmap correctExifOrientation(Uri uri, Bitmap source) {
        // Skipped when the media item carries a stored orientation, because applyStoredRotation
        // already turns the image and doing both would rotate it twice.
        if (source == null || (mediaItem != null && mediaItem.orientation != 0)) return source;
        try (java.io.InputStream in = getContentResolver().openInputStream(uri)) {
            ExifInterface reader = new ExifInterface(in);
            int orientation = reader.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            Matrix matrix = new Matrix();
            // EXIF orientation values: 2 and 4 mirror, 3 turns 180, 6 and 8 turn a quarter each
            // way, 5 and 7 combine a quarter turn with a mirror; 1 or any other value returns the
            // source as is.
            switch (orientation) {
                case 2: matrix.setScale(-1, 1); break;
                case 3: matrix.setRotate(180); break;
                case 4: matrix.setScale(1, -1); break;
                case 5: matrix.setRotate(90); matrix.postScale(-1, 1); break;
                case 6: matrix.setRotate(90); break;
                case 7: matrix.setRotate(-90); matrix.postScale(-1, 1); break;
                case 8: matrix.setRotate(-90); break;
                default: return source;
            }
            Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            if (result != source && !source.isRecycled()) source.recycle();
            return result;
        } catch (Exception error) {
            // A stream or EXIF read failure keeps the decoded bitmap unrotated rather than losing
            // it.
            return source;
        }
    }


    public final void showCropFragment() {

        // Needs a loaded source; before onImageLoaded this does nothing.
        if (editState == null || editState.sourceBitmap == null) return;

        if (primaryFragment == null || !primaryFragment.isVisible()) {
            if (secondaryFragment != null) {
                secondaryFragment.isVisible();
            }
        }
        // The filter and adjustment fragments are hidden so only the crop fragment is shown.
        EditUtils.hideFragments(getSupportFragmentManager(), primaryFragment, secondaryFragment);

        if (cropFragment == null) {
            cropFragment = new CropImageFragment();
            EditUtils.addFragment(getSupportFragmentManager(), cropFragment);
        } else {
            // An existing crop fragment is re-shown with a commit callback instead of being
            // recreated.
            cropFragment.skipRestore = true;
            FragmentManager fm = getSupportFragmentManager();
            FragmentCommitCallback callback = new FragmentCommitCallback(this, (byte) 1);
            // A crop fragment that is not yet added is not shown here.
            if (cropFragment.isAdded()) {
                // runOnCommit refuses a transaction already marked for the back stack.
                fm.beginTransaction().show(cropFragment).runOnCommit(callback).commit();
            }
        }
    }


    /**
     * Always shows the edited preview (crop plus filter) and hands the crop state to the view.
     */
    public final void refreshPreview() {
        if (!imageLoaded || editState == null || editState.sourceBitmap == null) return;
        if (mPreviewView != null) {
            mPreviewView.requestUpdate();
            Bitmap edited = getEditedPreview();
            mPreviewView.applyEdit(edited, null, (CropState) editState.cropState);
        }
    }


    public final void updatePreview() {
        if (!imageLoaded || editState == null || editState.sourceBitmap == null) return;
        if (mPreviewView != null) {
            // The crop preview is built first in both branches; getEditedPreview then reuses it
            // from the cache.
            Bitmap crop = getCropPreview();
            mPreviewView.requestUpdate();
            // With an active crop state the view gets the fully rendered bitmap; otherwise it gets
            // the crop-only bitmap and the filter handle separately.
            if (((CropState) editState.cropState).isActive()) {
                Bitmap edited = getEditedPreview();
                mPreviewView.applyEdit(edited, null, (CropState) editState.cropState);
            } else {
                mPreviewView.applyEdit(crop, (TextureHandle) editState.filter, null);
            }
        }
    }


    public final ImageEditPreviewView getPreviewView() { return mPreviewView; }


    /**
     * Takes 1.5 times the largest of view and screen sides, clamped to 1440..2560. Example: a
     * 1080x2400 screen gives 3600, clamped to 2560; 720x1280 gives 1920; 480x800 gives 1200,
     * raised to 1440.
     */
    public final int getMaxDecodeSize() {
        int viewWidth = mPreviewView != null ? mPreviewView.getWidth() : 0;
        int viewHeight = mPreviewView != null ? mPreviewView.getHeight() : 0;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int basis = Math.max(Math.max(viewWidth, viewHeight), Math.max(screenWidth, screenHeight));
        int size = Math.round(basis * 1.5f);
        if (size < 1440) size = 1440;
        if (size > 2560) size = 2560;
        return size;
    }

    /**
     * uri may be null, in which case the task decodes from path; the decode runs on a background
     * task.
     */
    public final void loadImage(Uri uri, String path) {
        sourceName = path;
        int maxSize = getMaxDecodeSize();
        SettingsHelper.getInstance().runInBackground(
                new BitmapLoadTask(this, uri, path, maxSize));
    }


    /**
     * Renders the crop and effects at wallpaper size: the display size, raised to
     * WallpaperManager's desired minimum on each side where that minimum is positive.
     */
    public final Bitmap prepareWallpaper(Bitmap region) {
        if (region == null || region.isRecycled()) return region;
        int displayWidth = Math.max(1, getResources().getDisplayMetrics().widthPixels);
        int displayHeight = Math.max(1, getResources().getDisplayMetrics().heightPixels);
        int targetWidth = displayWidth;
        int targetHeight = displayHeight;
        WallpaperManager wm = WallpaperManager.getInstance(hostActivity);
        int minWidth = wm.getDesiredMinimumWidth();
        int minHeight = wm.getDesiredMinimumHeight();
        if (minWidth > 0) targetWidth = Math.max(targetWidth, minWidth);
        if (minHeight > 0) targetHeight = Math.max(targetHeight, minHeight);
        Bitmap cropped = applyCropTransform(region, targetWidth, targetHeight);
        // applyCropTransform returns the same object when nothing changes; a mutable copy is made
        // then, so applyEffects recycling its input never recycles the caller's region.
        Bitmap result = cropped != region
                ? cropped
                : region.copy(region.getConfig() != null
                        ? region.getConfig() : Bitmap.Config.ARGB_8888, true);
        return applyEffects(result);
    }

    /**
     * Applies the filter, then the crop state adjustments, recycling each intermediate bitmap once
     * a newer one exists; the input bitmap must not be used afterwards.
     */
    public final Bitmap applyEffects(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return bitmap;
        Bitmap filtered;
        if (editState.filter != null) {
            filtered = EffectRenderer.applyEffect(this, bitmap, (TextureHandle) editState.filter);
        } else {
            filtered = bitmap;
        }
        if (filtered != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        Bitmap adjusted = ConfigProvider.applyCropState(this, filtered, (CropState) editState.cropState);
        if (adjusted != filtered && filtered != null && !filtered.isRecycled()) {
            filtered.recycle();
        }
        return adjusted;
    }

    /**
     * Renders the normalized crop rectangle of the rotated, offset and zoomed source into a new
     * bitmap, or returns the source itself when there is no transform and no downscale is needed.
     * Callers detect that case by comparing references.
     */
    public final Bitmap applyCropTransform(Bitmap source, int targetWidth, int targetHeight) {
        if (source == null || source.isRecycled() || editState == null) return source;

        PreviewFrameInfo frameInfo = editState.frameInfo;
        boolean hasTransform = Defaults.hasTransform(frameInfo);
        RectF cropRect = frameInfo != null ? frameInfo.getCropRect() : null;

        if (cropRect == null || cropRect.isEmpty()) {
            // A missing or empty crop rectangle means the full frame.
            cropRect = new RectF(0f, 0f, 1f, 1f);
        }

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        float rotation = frameInfo != null ? frameInfo.rotation : 0f;
        // True when rotation is an odd multiple of 90 degrees (90, 270, -90), where width and
        // height swap. Example: 4000x3000 turned 90 gives an outer frame of 3000x4000.
        boolean quarterTurns = Math.abs(
                (Math.abs(rotation) % 180f) - 90f) < 0.001f;
        int outerWidth = quarterTurns ? sourceHeight : sourceWidth;
        int outerHeight = quarterTurns ? sourceWidth : sourceHeight;

        // The crop rectangle is in 0..1 units of the rotated frame. Example: (0, 0, 1, 0.5) on a
        // 3000x4000 frame gives 3000x2000 pixels.
        RectF cropPixels = new RectF(
                cropRect.left * outerWidth,
                cropRect.top * outerHeight,
                cropRect.right * outerWidth,
                cropRect.bottom * outerHeight);

        if (cropPixels.isEmpty()) return source;

        float cropPixelWidth = cropPixels.width();
        float cropPixelHeight = cropPixels.height();
        if (cropPixelWidth <= 0f || cropPixelHeight <= 0f) return source;

        // A factor never above 1: the smallest scale at which the crop still covers the target on
        // both sides. Example: a 3000x2000 crop for 1080x2400 gives max(0.36, 1.2) = 1.2, capped
        // to 1. Targets of 0 keep it at 1.
        float upscale = 1f;
        if (targetWidth > 0 && targetHeight > 0) {
            float widthFactor = targetWidth / cropPixelWidth;
            float heightFactor = targetHeight / cropPixelHeight;
            float coverScale = Math.max(widthFactor, heightFactor);
            upscale = Math.min(1f, coverScale);
        }

        if (!hasTransform && upscale >= 0.999f) {
            return source;
        }

        int outputWidth = Math.max(1, Math.round(cropPixels.width() * upscale));
        int outputHeight = Math.max(1, Math.round(cropPixels.height() * upscale));
        Bitmap output = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Canvas operations apply to the drawn bitmap in reverse order: it is centered at the
        // origin, zoomed, rotated, moved to the frame center plus the offsets, shifted by the crop
        // origin, then scaled to the output.
        canvas.scale(upscale, upscale);
        canvas.translate(-cropPixels.left, -cropPixels.top);
        float offsetX = frameInfo != null ? frameInfo.offsetX : 0f;
        float offsetY = frameInfo != null ? frameInfo.offsetY : 0f;
        // Offsets are in half-frame units: offsetX 1 puts the image center on the right edge, and
        // offsetY is negated so positive values move it up.
        canvas.translate(
                offsetX * outerWidth / 2f + outerWidth / 2f,
                outerHeight / 2f - offsetY * outerHeight / 2f);
        canvas.rotate(rotation);
        float zoom = frameInfo != null ? frameInfo.scale : 1f;
        // For a quarter turn the zoom is divided by the longer-to-shorter side ratio, floored at
        // 1. Example: 4000x3000 gives 1.333, so zoom 2 becomes 1.5 and zoom 1 stays 1.
        if (quarterTurns && sourceWidth > 0 && sourceHeight > 0) {
            float aspect = Math.max(
                    sourceWidth / (float) sourceHeight,
                    sourceHeight / (float) sourceWidth);
            if (aspect > 0f) {
                zoom = Math.max(1f, zoom / aspect);
            }
        }
        canvas.scale(zoom, zoom);
        canvas.translate(-sourceWidth / 2f, -sourceHeight / 2f);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0f, 0f, paint);
        return output;
    }


    /**
     * Returns the cached crop preview when it matches both bitmapVersion and the frameInfo
     * transform key; otherwise rebuilds it.
     */
    public final Bitmap getCropPreview() {
        int cropState = Defaults.transformKey(editState.frameInfo);
        if (cachedPreviewBitmap != null && !cachedPreviewBitmap.isRecycled()
                && cachedPreviewVersion == bitmapVersion
                && cachedPreviewState == cropState) {
            return cachedPreviewBitmap;
        }
        // Both caches are cleared, edited first: when the edited cache aliases the preview it is
        // still referenced while the edited one is cleared, so it is recycled only once, by
        // clearPreviewCache.
        clearEditedCache();
        clearPreviewCache();
        if (!Defaults.hasTransform(editState.frameInfo)) {
            // Without a transform the cache is the source bitmap itself; recycleIfUnused never
            // recycles it because editState still references it.
            cachedPreviewBitmap = editState.sourceBitmap;
        } else {
            // The transform works on a copy, so the source stays intact; the copy is recycled when
            // a new bitmap was produced.
            Bitmap copy = EditState.copyBitmap(editState.sourceBitmap);
            cachedPreviewBitmap = applyCropTransform(copy, 0, 0);
            if (cachedPreviewBitmap != copy && copy != null && !copy.isRecycled()) {
                copy.recycle();
            }
        }
        cachedPreviewVersion = bitmapVersion;
        cachedPreviewState = cropState;
        return cachedPreviewBitmap;
    }


    /**
     * Cache hit needs the same filter object, bitmapVersion and transform key. Without a filter
     * the edited cache is the crop preview bitmap itself.
     */
    public final Bitmap getEditedPreview() {
        TextureHandle effect = (TextureHandle) editState.filter;
        int cropState = Defaults.transformKey(editState.frameInfo);
        if (cachedEditedBitmap != null && !cachedEditedBitmap.isRecycled()
                && cachedFilter == effect
                && cachedEditedVersion == bitmapVersion
                && cachedEditedState == cropState) {
            return cachedEditedBitmap;
        }
        clearEditedCache();
        // Rebuilds or reuses the crop preview, which invalidates the edited cache again only if
        // the crop preview itself changed.
        Bitmap base = getCropPreview();
        Bitmap result = base;
        if (effect != null && base != null) {
            result = EffectRenderer.applyEffect(this, base, effect);
        }
        cachedEditedBitmap = result;
        cachedFilter = effect;
        cachedEditedVersion = bitmapVersion;
        cachedEditedState = cropState;
        return cachedEditedBitmap;
    }


    @OnClick(R.id.okBtn)
    public void onClickCancel() { finish(); }


    @OnClick(R.id.doneBtn)
    public void onClickSave() {
        if (!imageLoaded || editState == null || editState.sourceBitmap == null) return;
        // Invalidates the caches first if the overlay moved since frameInfo was last stored.
        commitCropIfChanged();
        // The wallpaper screen saves through ImageTask; other screens through ActivityTask, both
        // on a background task.
        if (this instanceof WallpaperActivity) {
            SettingsHelper.getInstance().runInBackground(
                    new ImageTask((WallpaperActivity) this, (byte) 0));
        } else {
            SettingsHelper.getInstance().runInBackground(new ActivityTask(this, (byte) 0));
        }
    }

    public final void clearEditedCache() {
        // Fields are reset before recycling so recycleIfUnused no longer sees the old bitmap as
        // the live edited cache.
        Bitmap old = cachedEditedBitmap;
        cachedEditedBitmap = null;
        cachedFilter = null;
        cachedEditedVersion = -1;
        cachedEditedState = 0;
        recycleIfUnused(old);
    }

    public final void clearPreviewCache() {
        Bitmap old = cachedPreviewBitmap;
        cachedPreviewBitmap = null;
        cachedPreviewVersion = -1;
        cachedPreviewState = 0;
        recycleIfUnused(old);
    }

    /**
     * Recycles only a bitmap that is neither the source nor either live cache; a bitmap still
     * shown by the preview view is detached from it first so the view never draws a recycled
     * bitmap.
     */
    public final void recycleIfUnused(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;
        boolean referencedByEditState = editState != null && bitmap == editState.sourceBitmap;
        if (bitmap == cachedPreviewBitmap || bitmap == cachedEditedBitmap || referencedByEditState) return;
        if (mPreviewView != null && mPreviewView.currentBitmap == bitmap) {
            mPreviewView.imageView.setImageBitmap(null);
            mPreviewView.filterView.setImage(null);
            mPreviewView.currentBitmap = null;
            mPreviewView.ownsBitmap = false;
        }
        bitmap.recycle();
    }

    @Override
    public final void onDestroy() {
        if (tempFile != null) { tempFile.delete(); }
        // The pending tab's callback is removed and its state reset so no tab switch runs after
        // destruction.
        if (tabHandler != null) {
            // Drop any tab switch still queued on the handler
            PendingTab pending = tabHandler.pendingTab;
            pending.handler.removeCallbacks(pending.dispatchRunnable);
            pending.pendingId = 0;
            pending.scheduled = false;
        }
        // The preview view lets go of its bitmaps before they are recycled below.
        if (mPreviewView != null) {
            mPreviewView.imageView.setImageBitmap(null);
            mPreviewView.filterView.setImage(null);
            mPreviewView.filterView.setFilter(null);
            mPreviewView.currentBitmap = null;
            mPreviewView.sourceBitmap = null;
        }
        // Caches are cleared while the source is still set, so a cache that aliases the source is
        // skipped, and the source is recycled once below.
        clearEditedCache();
        clearPreviewCache();
        if (editState != null) {
            if (editState.sourceBitmap != null && !editState.sourceBitmap.isRecycled()) {
                editState.sourceBitmap.recycle();
            }
            editState.sourceBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * Called with the decoded bitmap, or null on failure. A null bitmap shows an error toast and
     * closes the screen; if the activity is already closing, the bitmap is recycled and dropped.
     */
    public final void onImageLoaded(Bitmap region) {
        if (isFinishing() || isDestroyed()) {
            if (region != null) {
                region.recycle();
            }
            return;
        }
        validateBitmap(region);
        if (region == null) {
            DialogHelper.getInstance().showToastAt(0, this,
                    getString(R.string.oops_summary));
            finish();
            return;
        }

        EditState state = editState;
        Bitmap oldBitmap = state.sourceBitmap;
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }

        // A copy becomes the new source and bitmapVersion is bumped, so every cache stamped with
        // the old version misses.
        state.sourceBitmap = EditState.copyBitmap(region);
        bitmapVersion++;
        clearEditedCache();
        clearPreviewCache();

        // The decoded bitmap is recycled unless the copy returned the same object.
        if (region != editState.sourceBitmap && !region.isRecycled()) {
            region.recycle();
        }

        mPreviewView.setSourceBitmap(editState.sourceBitmap);
        imageLoaded = true;
        validateBitmap(editState.sourceBitmap);

        showCropFragment();

        // The crop fragment is shown first; a different restored tab is selected on a posted
        // runnable after the view has handled the new source.
        if (selectedTabId != R.id.tabCrop && mPreviewView != null) {
            int previous = selectedTabId;
            selectedTabId = R.id.tabCrop;
            mPreviewView.post(new TabSelectRunnable(this, previous, (byte) 1));
        }
    }

    public final Bitmap decodeUriScaled(Uri uri, int maxSize) {
        if ("file".equals(uri.getScheme())) {
            return correctExifOrientation(uri, decodeFileScaled(maxSize, uri.getPath()));
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode finds the size without pixels; on failure outWidth stays 0, the
        // loop does not run and the sample size stays 1.
        if (maxSize > 0) {
            bounds.inJustDecodeBounds = true;
            try (java.io.InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            } catch (Exception ignored) {}
            bounds.inSampleSize = 1;
            int maxDim = Math.max(bounds.outWidth, bounds.outHeight);
            // Largest power-of-two sample size that keeps the image at least maxSize
            while (maxDim / (bounds.inSampleSize * 2) >= maxSize) {
                bounds.inSampleSize *= 2;
            }
            bounds.inJustDecodeBounds = false;
        }
        try (java.io.InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap decoded = BitmapFactory.decodeStream(in, null, bounds);
            // EXIF correction runs before stored rotation; only one of them changes the bitmap,
            // depending on mediaItem.orientation.
            decoded = correctExifOrientation(uri, decoded);
            decoded = applyStoredRotation(decoded);
            return scaleBitmap(maxSize, decoded);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same power-of-two sampling as decodeUriScaled, but from a file path and without an EXIF
     * step; a failed decode passes null through both helpers.
     */
    public final Bitmap decodeFileScaled(int maxSize, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        if (maxSize > 0) {
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sourceWidth = bounds.outWidth;
            int sourceHeight = bounds.outHeight;
            int maxDim = Math.max(sourceWidth, sourceHeight);
            int sampleSize = 1;
            while (maxDim / (sampleSize * 2) >= maxSize) {
                sampleSize *= 2;
            }
            bounds.inSampleSize = sampleSize;
            bounds.inJustDecodeBounds = false;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, bounds);
        decoded = applyStoredRotation(decoded);
        return scaleBitmap(maxSize, decoded);
    }

    public final Bitmap decodeImageSource(int maxSize, String path) {
        Bitmap decoded = null;
        // On API 28 and above ImageDecoder is tried first with a DecodeHeaderListener built from
        // maxSize; an exception or null result falls back to the BitmapFactory path.
        if (Build.VERSION.SDK_INT >= 28) {
            ImageDecoder.Source source = ImageDecoder.createSource(new File(path));
            try {
                decoded = ImageDecoder.decodeBitmap(source, new DecodeHeaderListener(maxSize));
            } catch (Exception e) {
                e.getMessage();
            }
            if (decoded == null) { decoded = decodeFileScaled(maxSize, path); }
        } else {
            decoded = decodeFileScaled(maxSize, path);
        }
        validateBitmap(decoded);
        return decoded;
    }

}
