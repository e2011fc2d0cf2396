/*
 * Shows a still image with two stacked views: an ImageView preview filled by Glide, and a
 * SubsamplingScaleImageView that tiles the full image. initViews resets the state flags and hides
 * both views, and initData starts the loads. onImageReady, onLoadError and markDismissed then call
 * updatePreviewVisibility, which fades the preview out over the full image or keeps it as the
 * fallback. Paths that parse as Drive URIs skip the full view entirely. getSharedElementView picks
 * the view for the shared-element transition and may align the preview over the full image first.
 */
package app.zenrodor.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseImagePagerActivity;

import butterknife.BindView;

import androidx.core.view.OneShotPreDrawListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import unnamed.ActivityTouchListener;
import unnamed.BaseMediaFragment;
import unnamed.CommonUtils;
import unnamed.DriveMediaUri;
import unnamed.FragmentImageCallback;
import unnamed.FragmentLoadListener;
import unnamed.GestureDispatcher;
import unnamed.ImageEventListener;
import unnamed.PreviewClickListener;
import unnamed.Tasks;

public class ImageFragment extends BaseMediaFragment
        implements ImageEventListener {

    @BindView(R.id.ivPhoto)
    SubsamplingScaleImageView mIvPhoto;
    @BindView(R.id.ivPreview)
    ImageView mIvPreview;
    @BindView(R.id.avLoading)
    public AVLoadingIndicatorView mAvLoading;

    public GestureDetector gestureDetector;
    /**
     * Non-null while a FitPreviewTask pre-draw listener is registered, so startPreviewMonitor adds
     * at most one. It is removed in onDestroyView.
     */
    public OneShotPreDrawListener pendingWatcher;

    public boolean closing;
    /**
     * Once getSharedElementView sets previewShown, updatePreviewVisibility and onLoadError stop
     * changing views. The other two flags are cleared in initViews and when onLoadError hands off
     * a pending request.
     */
    public boolean previewShown, previewLoaded, previewDisplayed;
    public boolean hasThumbnail;

    /**
     * While non-null, hasPreviewDrawable reports false. onLoadError hands it to a PreviewCheckTask
     * and clears it.
     */
    public RequestBuilder<Drawable> pendingLoad;

    // Whether the image fits the bounds with about the same aspect ratio.
    public static boolean isAspectRatioClose(
            int imageWidth, int imageHeight, RectF targetBounds) {
        // Cross-multiplies instead of dividing: it compares width times bounds height with height
        // times bounds width, and allows a gap of bounds width plus height. For example, a 400x300
        // image in 1000x750 bounds gives 300000 and 300000, a gap of 0, so true. In 1000x500
        // bounds it gives 200000 against 300000, far over 1500, so false.
        if (imageWidth <= 0 || imageHeight <= 0) return false;

        double imageAspect = (double) imageWidth * targetBounds.height();
        double targetAspect = (double) imageHeight * targetBounds.width();
        return Math.abs(imageAspect - targetAspect) <= targetBounds.width()
                + targetBounds.height();
    }

    public final boolean isFullImageVisible() {
        // The cast to BaseImagePagerActivity is only reached when reopening and not yet dismissed.
        // In that case the full image counts as visible only once the host's sharedEnterPending
        // flag is false.
        return !previewShown &&
                mIvPhoto.getVisibility() == View.VISIBLE &&
                mIvPhoto.getSWidth() > 0 && mIvPhoto.getSHeight() > 0 &&
                (!shouldReopen || dismissed ||
                        !((BaseImagePagerActivity) hostActivity).sharedEnterPending);
    }

    public final boolean hasPreviewDrawable() {
        // Intrinsic sizes must be positive, which rules out drawables reporting -1 (no intrinsic
        // size), since they serve as the source rect below.
        Drawable drawable = mIvPreview == null ? null : mIvPreview.getDrawable();
        return previewLoaded && pendingLoad == null && drawable != null
                && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0;
    }

    public final View getSharedElementView() {
        if (mediaItem == null || mIvPreview == null || mIvPhoto == null) {
            return null;
        }

        // Set before any return, so even when another view is handed out, later visibility updates
        // and load errors no longer touch the preview.
        previewShown = true;
        mAvLoading.setVisibility(View.GONE);
        if (!overlayShown || !mIvPhoto.isImageLoaded() ||
                mIvPhoto.getVisibility() != View.VISIBLE || mIvPhoto.getAlpha() <= 0) {
            return getContentView();
        }

        // If there's no preview drawable, just use the photo view.
        if (!hasPreviewDrawable()) {
            return mIvPhoto;
        }

        Drawable drawable = mIvPreview.getDrawable();
        // View position of the image's top left corner.
        PointF origin = null;
        if (mIvPhoto.isReady()) {
            origin = mIvPhoto.sourceToViewCoord(0f, 0f);
        }
        if (origin == null) {
            return mIvPhoto;
        }

        int degree = mIvPhoto.getAppliedOrientation();
        // At 90 or 270 degrees the on-screen width is the source height, so the two are swapped
        // before scaling. For example, a 4000x3000 source rotated 90 at scale 0.25 gives bounds
        // 750 wide and 1000 tall from origin.
        boolean swap = degree == 90 ||
                degree == 270;
        int width = swap ? mIvPhoto.getSHeight() : mIvPhoto.getSWidth();
        int height = swap ? mIvPhoto.getSWidth() : mIvPhoto.getSHeight();
        float scale = mIvPhoto.getScale();
        RectF bounds = new RectF(origin.x, origin.y,
                origin.x + width * scale, origin.y + height * scale);

        // If aspect ratios are not close, we'll rely on the photo view.
        if (!isAspectRatioClose(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), bounds)) {
            return mIvPhoto;
        }

        // Adjust preview image view to be on the same area with image view.
        Matrix matrix = new Matrix();
        // CENTER scales the drawable uniformly to fit the bounds and centers it; for example, a
        // 400x300 preview mapped into 1000x750 bounds is scaled by 2.5.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight()), bounds,
                Matrix.ScaleToFit.CENTER);
        mIvPreview.setScaleType(ImageView.ScaleType.MATRIX);
        mIvPreview.setImageMatrix(matrix);

        // Cancelling a running fade from updatePreviewVisibility keeps it from overriding the
        // alpha of 1 set next. bringToFront lifts the preview above the photo view.
        mIvPreview.animate().cancel();
        mIvPreview.setVisibility(View.VISIBLE);
        mIvPreview.setAlpha(1f);
        mIvPreview.bringToFront();

        mIvPhoto.setVisibility(View.INVISIBLE);
        return mIvPreview;
    }

    public final void setDoubleTapZoom() {
        float minScale = mIvPhoto.getMinScale();
        float maxScale = mIvPhoto.getMaxScale();
        // Double tap zooms to 2.5 times the minimum scale, capped at the maximum. For example, min
        // 0.2 and max 2 gives 0.5, while min 1 and max 2 gives 2.
        mIvPhoto.setDoubleTapZoomScale(Math.min(maxScale, minScale * 2.5f));
    }

    public final void onLoadError() {
        // Only the first error acts, and none acts after the preview has been handed to the
        // transition.
        if (previewShown || closing) {
            return;
        }

        closing = true;
        overlayShown = false;

        mIvPhoto.setVisibility(View.GONE);
        RequestBuilder<Drawable> pending = pendingLoad;
        // Hand a pending request over to the preview check task.
        if (pending != null) {
            pendingLoad = null;
            previewLoaded = previewDisplayed = false;
            mIvPreview.post(new PreviewCheckTask(pending, mIvPreview, this));
        }

        // When a pending request was just handed off, previewLoaded is false, so
        // hasPreviewDrawable() is false too. In that case only hasThumbnail can select the fitted
        // preview; otherwise the loading indicator is shown.
        if (hasPreviewDrawable() || hasThumbnail) {
            showPreviewFit(mIvPreview);
        } else {
            mAvLoading.setVisibility(View.VISIBLE);
        }

        playIfReady();
    }

    public final void onImageReady() {

        overlayShown = true;
        mAvLoading.setVisibility(View.GONE);

        updatePreviewVisibility();
    }

    public final void updatePreviewVisibility() {
        if (previewShown) {
            return;
        }

        // Paths with the zenrodor-drive scheme keep the preview fully opaque and the photo view
        // gone, cancelling any fade already started.
        if (mediaItem != null && !TextUtils.isEmpty(mediaItem.path)
                && "zenrodor-drive".equals(Uri.parse(mediaItem.path).getScheme())) {
            mIvPhoto.setVisibility(View.GONE);
            mIvPreview.animate().cancel();
            mIvPreview.setVisibility(View.VISIBLE);
            mIvPreview.setAlpha(1f);
            return;
        }

        // Otherwise the full image becomes opaque under the preview and the preview fades out over
        // 200 ms. This happens only once the image is shown and either no reopen applies or the
        // page is dismissed.
        if (overlayShown && (!shouldReopen || dismissed)) {
            mIvPhoto.setAlpha(1f);
            mIvPreview.animate().alpha(0f).setDuration(200);
        }
    }

    public final void showPreviewFit(final ImageView imageView) {
        imageView.animate().cancel();
        imageView.setAlpha(1f);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setVisibility(View.VISIBLE);
        mAvLoading.setVisibility(View.GONE);
    }

    public final void startPreviewMonitor() {
        // Registers FitPreviewTask for the preview's next pre-draw only when the preview has
        // loaded, the full image is visible and no watcher is pending.
        if (previewLoaded && pendingWatcher == null &&
                isFullImageVisible()) {
            pendingWatcher = OneShotPreDrawListener.add(mIvPreview,
                    new FitPreviewTask(this));
        }
    }

    @Override
    public final void onDestroyView() {

        pendingLoad = null;

        if (pendingWatcher != null) {
            pendingWatcher.removeListener();
            pendingWatcher = null;
        }

        if (mIvPreview != null) {
            try {
                mIvPreview.animate().cancel();
                Glide.with(this).clear(mIvPreview);
            } catch (RuntimeException e) {
                // ignore.
            }

            mIvPreview.setOnClickListener(null);
            mIvPreview.setImageDrawable(null);
        }

        if (mIvPhoto != null) {
            try {
                mIvPhoto.animate().cancel();
                mIvPhoto.setOnImageEventListener(null);
                mIvPhoto.setOnTouchListener(null);
                mIvPhoto.recycle();
                mIvPhoto.setOnStateChangedListener(null);
                mIvPhoto.setOnLongClickListener(null);
            } catch (RuntimeException e) {
                // ignore.
            }
        }

        if (mAvLoading != null) {
            mAvLoading.hide();
        }

        gestureDetector = null;

        super.onDestroyView();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.pager_image_fragment;
    }

    @Override
    public final void initData() {

        String uri = mediaItem.path;

        // For Drive items, we'll show preview fit center by default,
        // and hide photo view.
        DriveMediaUri driveUri = DriveMediaUri.parse(uri);
        // Drive items load only into the preview: the photo view is hidden, and the method returns
        // before the full image is ever set.
        if (driveUri != null) {

            // Make sure SubScaleImageView is hidden, and
            // ImageView can be shown.
            mIvPhoto.setVisibility(View.GONE);
            mIvPreview.setVisibility(View.VISIBLE);
            mIvPreview.setAlpha(1f);
            mIvPreview.setImageDrawable(null);
            mIvPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mIvPreview.setOnClickListener(
                    new PreviewClickListener(this, (byte) 0));

            if (mAvLoading != null) {
                mAvLoading.setVisibility(View.VISIBLE);
            }

            RequestBuilder<Drawable> request = Glide.with(this)
                    .asDrawable()
                    .load(driveUri)
                    .signature(mediaItem.getSignature())
                    .dontTransform()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .priority(shouldReopen ? Priority.IMMEDIATE :
                            Priority.NORMAL)
                    .listener(new ImageLoadListener(this));

            DriveMediaUri thumbnailUri = driveUri.getThumbnail();
            // A thumbnail URI, when present, is attached as a Glide thumbnail request and shown
            // until the main request finishes.
            if (thumbnailUri != null) {
                request = request.thumbnail(Glide.with(this)
                        .asDrawable()
                        .load(thumbnailUri)
                        .signature(mediaItem.getSignature())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .listener(new FragmentLoadListener(this, (byte) 3)));
            }
            request.into(mIvPreview);

            return;
        }

        // sizeMultiplier 0.4 makes Glide load the preview at 40% of the target size; full
        // resolution comes from mIvPhoto below.
        RequestBuilder<Drawable> request = Glide.with(this)
                .asDrawable()
                .load(mediaIndex == 2 ?
                        new File(uri) : uri)
                .signature(mediaItem.getSignature())
                .dontTransform()
                .sizeMultiplier(0.4f)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .priority(shouldReopen ? Priority.IMMEDIATE :
                        Priority.NORMAL);
        request = request
                .listener(new FragmentImageCallback(null, mIvPreview, this));

        // Try to load a smaller version of image.
        int maxPreviewSize = 0, maxThumbnailSize = 0;
        // Only one of these can be non-zero. The grid preview size applies when reopening with
        // mediaIndex 1, and the scaled thumbnail size applies when not reopening.
        if (shouldReopen && mediaIndex == 1) {
            maxPreviewSize = ((BaseImagePagerActivity) hostActivity).gridPreviewSize();
        }
        if (!shouldReopen) {
            maxThumbnailSize = CommonUtils.getStandardScaledSize(mediaItem,
                    getResources().getDimensionPixelSize(
                            R.dimen.pager_thumbnail_size));
        }

        // Both sizes feed the same cache-only request. The disk strategy below still tells them
        // apart: AUTOMATIC for the grid size and RESOURCE for the thumbnail size.
        if (maxPreviewSize > 0) maxThumbnailSize = maxPreviewSize;

        // Load thumbnail.
        if (maxThumbnailSize > 0) {
            // The cache-only request fails instead of fetching when nothing is cached. It goes
            // into the preview, and the 0.4 request is passed to its FragmentImageCallback.
            request = ((RequestBuilder<Drawable>) CommonUtils
                    .applyRequestOptions(Glide.with(this).asDrawable(), mediaItem, maxThumbnailSize))
                    .diskCacheStrategy(maxPreviewSize > 0 ? DiskCacheStrategy.AUTOMATIC :
                            DiskCacheStrategy.RESOURCE)
                    .onlyRetrieveFromCache(true)
                    .priority(Priority.IMMEDIATE)
                    .listener(new FragmentImageCallback(request, mIvPreview, this));
            request.into(mIvPreview);
        } else {
            request.into(mIvPreview);
        }

        // Load photo.
        mIvPhoto.setImage(mediaIndex == 2 ?
                ImageSource.uri(Uri.fromFile(new File(uri))) : ImageSource.uri(uri));
    }

    @Override
    public final void initViews(View view) {
        super.initViews(view);

        overlayShown = false;
        previewLoaded = previewDisplayed = false;
        closing = false;
        hasThumbnail = false;
        previewShown = false;

        // Set suitable minimum dpi for different devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // setPreferredBitmapConfig is static, so HARDWARE bitmaps apply to every subsampling
            // view from API 28 on. Those devices also get a higher minimum tile dpi.
            SubsamplingScaleImageView
                    .setPreferredBitmapConfig(Bitmap.Config.HARDWARE);
            mIvPhoto.setMinimumTileDpi(270);
        } else {
            mIvPhoto.setMinimumTileDpi(160);
        }

        mIvPhoto.setDoubleTapZoomDuration(250);
        // -1 is the library's value for taking orientation from EXIF.
        mIvPhoto.setOrientation(-1);
        mIvPreview.setVisibility(View.INVISIBLE);
        mIvPhoto.setAlpha(0f);
        mAvLoading.setVisibility(shouldReopen ? View.GONE : View.VISIBLE);

        if (shouldReopen) {
            mIvPreview.setTransitionName(mediaTitle);
        }
        mIvPhoto.setOnImageEventListener(this);

        mIvPhoto.addOnLayoutChangeListener(
                new LayoutChangeListener(this));

        gestureDetector = new GestureDetector(hostActivity,
                new GestureDispatcher(this, (byte) 1));
        mIvPhoto.setOnTouchListener(
                new ActivityTouchListener(this, (byte) 1));
    }

    @Override
    public final View getContentView() {
        return hasPreviewDrawable() &&
                mIvPreview.getVisibility() == View.VISIBLE &&
                mIvPreview.getAlpha() > 0 ? mIvPreview : null;
    }

    @Override
    public final View getMainView() {
        // The preview counts as the main view only while fully opaque; during or after its fade,
        // the photo view does.
        return mediaItem == null ? null :
                (mIvPreview.getAlpha() != 1f ? mIvPhoto : mIvPreview);
    }

    @Override
    public final View getPrimaryView() {
        return getSharedElementView();
    }

    @Override
    public final View getSecondaryView() {
        return getSharedElementView();
    }

    @Override
    public final boolean hasNoContent() {
        // True when the full image is loaded and shown after onImageReady, or when the preview
        // content view is shown.
        return (overlayShown && mIvPhoto != null && mIvPhoto.isImageLoaded() &&
                Tasks.isShown(mIvPhoto))
                || Tasks.isShown(getContentView());
    }

    @Override
    public final void markDismissed() {
        dismissed = true;

        // Dismissal can be the last condition isFullImageVisible waits for, so the preview monitor
        // is tried again here.
        startPreviewMonitor();

        if (!previewShown && !overlayShown &&
                mIvPreview.getVisibility() != View.VISIBLE &&
                mIvPhoto.getVisibility() == View.VISIBLE) {
            mAvLoading.setVisibility(View.VISIBLE);
        }
        updatePreviewVisibility();
    }

    @Override
    public final void onPullComplete() {
        ((BaseImagePagerActivity) hostActivity).pullDismiss = true;

        // The host's pullDismiss flag is set before the base call hides chrome and finishes the
        // activity.
        super.onPullComplete();
    }

}
