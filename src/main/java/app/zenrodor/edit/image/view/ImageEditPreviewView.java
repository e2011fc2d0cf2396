/*
 * Inflates an image-edit preview made of a crop frame, a preview frame, a plain ImageView, a
 * GalleryFilterImageView and two crop overlays. It shows the current bitmap either in the
 * ImageView or, when a filter texture or active CropState is given, in the filter view. It tracks
 * whether it owns currentBitmap and recycles an owned bitmap when it is replaced, but never the
 * source bitmap. Zoom, offset, rotation, scale and stretch fields are pushed onto the ImageView by
 * applyTransform. outputAspectRatio comes from the latest bitmap and drives the letterboxed
 * content rect and fitting runnables, which are posted so they run after pending layout.
 */
package app.zenrodor.edit.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.zenrodor.R;
import app.zenrodor.edit.view.EditCropOverlayView;
import app.zenrodor.edit.view.GalleryFilterImageView;

import unnamed.ImageRenderer;
import unnamed.CropState;
import unnamed.TextureHandle;
import unnamed.PreviewFitRunnable;
import unnamed.PreviewLayoutRunnable;
import unnamed.PreviewFilterRunnable;
import unnamed.PathUtils;
import unnamed.ViewLayoutChangeListener;

public class ImageEditPreviewView extends FrameLayout {

    /**
     * Fields start at this value, or at this plus one where an identity scale or ratio of 1 is
     * needed.
     */
    public static final int DEFAULT_VALUE = 0;

    public final EditCropOverlayView cropOverlay;
    public final EditCropOverlayView dimOverlay;

    public final ImageView imageView;
    public final GalleryFilterImageView filterView;
    public final FrameLayout cropFrame;
    public final FrameLayout previewFrame;
    /**
     * True only while layoutFilterView renders, measures and lays out the filter view.
     */
    public boolean measuring;
    /**
     * Whether currentBitmap may be recycled by this view.
     */
    public boolean ownsBitmap;
    public float zoom = DEFAULT_VALUE + 1f;
    public float offsetX = DEFAULT_VALUE;
    public float offsetY = DEFAULT_VALUE;
    public float imageRotation = DEFAULT_VALUE;
    public float imageScale = DEFAULT_VALUE + 1f;
    public float stretchX = DEFAULT_VALUE;
    public float stretchY = DEFAULT_VALUE;
    /**
     * Width divided by height of the last valid bitmap given to updateAspectRatio; it starts at 1
     * before any bitmap is set.
     */
    public float outputAspectRatio = DEFAULT_VALUE + 1f;
    /**
     * Incremented by each applyEdit call and handed as its id to the follow-up runnable.
     */
    public int loadCounter;
    public Bitmap currentBitmap;
    public Bitmap sourceBitmap;

    public ImageEditPreviewView(Context context) {
        this(context, null);
    }

    public ImageEditPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageEditPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        LayoutInflater.from(context).inflate(R.layout.image_edit_preview, this, true);

        cropFrame = findViewById(R.id.imageCropFrame);
        previewFrame = findViewById(R.id.imagePreviewFrame);
        filterView = findViewById(R.id.filterImageView);
        imageView = findViewById(R.id.imageView);
        cropOverlay = findViewById(R.id.cropOverlay);
        dimOverlay = findViewById(R.id.rotateDimOverlay);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        filterView.addOnLayoutChangeListener(new ViewLayoutChangeListener(this, (byte) 2));
    }

    private RectF getCurrentCropRect() {
        return null;
    }

    // Reads the view's size without using it
    public static void checkView(View view) {
        if (view == null) {
            return;
        }
        view.getWidth();
        view.getHeight();
    }

    // Reads the bitmap's size without using it
    public static void checkBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
    }

    /**
     * The content rect is local to the preview frame, so both its right and its bottom are offset
     * by the frame's left and top. For example, a frame at left 10 with content left 20 and right
     * 220 gives 30 to 230.
     */
    private RectF getPreviewFrameContainerBounds() {
        View frame = previewFrame;
        RectF frameRect = new RectF(frame.getLeft(), frame.getTop(), frame.getRight(), frame.getBottom());
        RectF contentRect = getPreviewFrameContentRect();
        return new RectF(
            frameRect.left + contentRect.left,
            frameRect.top + contentRect.top,
            frameRect.left + contentRect.right,
            frameRect.top + contentRect.bottom
        );
    }

    /**
     * Prefers the visible crop rect in this view's coordinates and falls back to the frame's
     * content area when the overlay is hidden, empty or the frame is unsized.
     */
    private RectF getPreviewFrameBounds() {
        RectF cropFrameBounds = getVisibleCropFrameBounds();
        return cropFrameBounds != null ? cropFrameBounds : getPreviewFrameContainerBounds();
    }

    private RectF getVisibleCropFrameBounds() {
        RectF cropRect = getVisibleCropRect();
        if (cropRect == null) {
            return null;
        }

        View frame = previewFrame;
        if (frame.getWidth() <= 0 || frame.getHeight() <= 0) {
            return null;
        }

        View overlay = cropOverlay;
        float overlayPivotX = overlay.getPivotX();
        float overlayPivotY = overlay.getPivotY();
        float overlayScaleX = overlay.getScaleX();
        float overlayScaleY = overlay.getScaleY();
        float overlayTranslationX = overlay.getTranslationX();
        float overlayTranslationY = overlay.getTranslationY();

        // The edges go through the overlay's pivot, scale and translation first, then below
        // through the frame's, whose left and top are added so the result is in this view's
        // coordinates.
        RectF liveOverlayRect = new RectF(
                PathUtils.mapCoordinate(cropRect.left, overlayPivotX, overlayScaleX,
                        overlayTranslationX + overlayPivotX),
                PathUtils.mapCoordinate(cropRect.top, overlayPivotY, overlayScaleY,
                        overlayTranslationY + overlayPivotY),
                PathUtils.mapCoordinate(cropRect.right, overlayPivotX, overlayScaleX,
                        overlayTranslationX + overlayPivotX),
                PathUtils.mapCoordinate(cropRect.bottom, overlayPivotY, overlayScaleY,
                        overlayTranslationY + overlayPivotY)
        );

        float framePivotX = frame.getPivotX();
        float framePivotY = frame.getPivotY();
        float frameScaleX = frame.getScaleX();
        float frameScaleY = frame.getScaleY();
        float frameTranslationX = frame.getTranslationX();
        float frameTranslationY = frame.getTranslationY();

        return new RectF(
                PathUtils.mapCoordinate(liveOverlayRect.left, framePivotX, frameScaleX,
                        frame.getLeft() + frameTranslationX + framePivotX),
                PathUtils.mapCoordinate(liveOverlayRect.top, framePivotY, frameScaleY,
                        frame.getTop() + frameTranslationY + framePivotY),
                PathUtils.mapCoordinate(liveOverlayRect.right, framePivotX, frameScaleX,
                        frame.getLeft() + frameTranslationX + framePivotX),
                PathUtils.mapCoordinate(liveOverlayRect.bottom, framePivotY, frameScaleY,
                        frame.getTop() + frameTranslationY + framePivotY)
        );
    }

    private RectF getVisibleCropRect() {
        EditCropOverlayView visibleOverlay = cropOverlay;
        // A GONE or unsized overlay gives null, so callers fall back to the frame bounds.
        if (visibleOverlay.getVisibility() == View.GONE
                || visibleOverlay.getWidth() <= 0
                || visibleOverlay.getHeight() <= 0) {
            return null;
        }

        RectF cropRect = visibleOverlay.getCropViewRect();
        if (cropRect == null || cropRect.isEmpty()) {
            return null;
        }
        return cropRect;
    }

    public EditCropOverlayView getCropOverlay() {
        return cropOverlay;
    }

    public EditCropOverlayView getDimOverlay() {
        return dimOverlay;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public FrameLayout getPreviewFrame() {
        return previewFrame;
    }

    public FrameLayout getPreviewSurface() {
        return cropFrame;
    }

    public final void applyTransform() {
        // Scale is imageScale times zoom. Stretch adds a shift of half the view size per unit,
        // with Y subtracted so a positive stretchY moves the image up. For example, stretchX 0.5,
        // zoom 1 and width 200 add 50 px to offsetX.
        float appliedScale = imageScale * zoom;
        float translationX = offsetX + stretchX * zoom * imageView.getWidth() / 2f;
        float translationY = offsetY - stretchY * zoom * imageView.getHeight() / 2f;
        imageView.setRotation(imageRotation);
        imageView.setScaleX(appliedScale);
        imageView.setScaleY(appliedScale);
        imageView.setTranslationX(translationX);
        imageView.setTranslationY(translationY);
    }

    public final void resetFilterTransform() {
        // Puts the pivot at the centre and clears scale and translation, so the filter view shows
        // untransformed.
        filterView.setPivotX(filterView.getWidth() / 2f);
        filterView.setPivotY(filterView.getHeight() / 2f);
        filterView.setScaleX(1f);
        filterView.setScaleY(1f);
        filterView.setTranslationX(0f);
        filterView.setTranslationY(0f);
    }

    private float getPreviewOutputAspectRatio() {
        return outputAspectRatio;
    }

    public final void updateAspectRatio(Bitmap aspectRatio) {
        // A null or zero-size bitmap keeps the previous ratio and avoids a division by zero.
        if (aspectRatio == null || aspectRatio.getWidth() <= 0 || aspectRatio.getHeight() <= 0) {
            return;
        }
        // For example, a 1920×1080 bitmap gives about 1.78.
        outputAspectRatio = aspectRatio.getWidth() / (float) aspectRatio.getHeight();
    }

    public final void requestUpdate() {
        getPreviewOutputAspectRatio();
        postPreviewUpdate();
    }

    public final void postPreviewUpdate() {
        // Only the filter view needs this layout pass; post defers it to the preview frame's
        // message queue.
        if (filterView.getVisibility() != View.VISIBLE) {
            return;
        }
        PreviewLayoutRunnable layoutRunnable = new PreviewLayoutRunnable(this, (byte) 0);
        previewFrame.post(layoutRunnable);
    }

    private RectF getPreviewFrameContentRect() {
        // The filter view gets the whole frame; the plain image path gets a centred letterbox of
        // outputAspectRatio.
        if (filterView.getVisibility() == View.VISIBLE) {
            return new RectF(DEFAULT_VALUE, DEFAULT_VALUE, previewFrame.getWidth(), previewFrame.getHeight());
        }

        RectF allowedRect = new RectF(DEFAULT_VALUE, DEFAULT_VALUE, previewFrame.getWidth(), previewFrame.getHeight());
        if (outputAspectRatio <= DEFAULT_VALUE
            || previewFrame.getWidth() <= 0
            || previewFrame.getHeight() <= 0) {
            return allowedRect;
        }

        float contentWidth = previewFrame.getWidth();
        float contentHeight = previewFrame.getHeight();
        float requestedAspectRatio = outputAspectRatio;
        float renderWidth = contentWidth;
        float renderHeight = contentHeight;
        // A frame of 1000×500 (ratio 2) with output 4 is wider than the frame: height 250 and top
        // 125 give (0,125,1000,375). Output 1 instead gives width 500 and left 250.
        if (requestedAspectRatio > contentWidth / contentHeight) {
            renderHeight = renderWidth / requestedAspectRatio;
        } else {
            renderWidth = renderHeight * requestedAspectRatio;
        }
        float renderLeft = (contentWidth - renderWidth) / 2f;
        float renderTop = (contentHeight - renderHeight) / 2f;
        return new RectF(renderLeft, renderTop, renderLeft + renderWidth, renderTop + renderHeight);
    }

    public final void layoutFilterView(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }

        GalleryFilterImageView targetView = filterView;
        FrameLayout.LayoutParams targetParams = new FrameLayout.LayoutParams(Math.max(1, width), Math.max(1, height), Gravity.CENTER);

        // The finally resets measuring even if rendering throws.
        measuring = true;
        try {
            targetView.setRatio(getPreviewOutputAspectRatio());
            targetView.setCropRect(null);
            float outputScale = outputAspectRatio;
            RectF regionRect = getCurrentCropRect();
            ImageRenderer renderer = targetView.renderer;
            // The renderer gets outputAspectRatio as its scale and a copy of the region rect.
            // getCurrentCropRect returns null here, so regionRect is null.
            renderer.scale = outputScale;
            renderer.regionRect = regionRect != null ? new RectF(regionRect) : null;
            targetView.render();
            ViewGroup.LayoutParams childParams = targetView.getLayoutParams();
            // The params are replaced only when the size changes, avoiding an extra layout
            // request.
            if (childParams.width != targetParams.width || childParams.height != targetParams.height) {
                targetView.setLayoutParams(targetParams);
            }
            // Measures and lays out synchronously with exact sizes, so the filter view has its
            // final width and height before resetFilterTransform centres its pivot on them.
            targetView.measure(
                View.MeasureSpec.makeMeasureSpec( targetParams.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec( targetParams.height, View.MeasureSpec.EXACTLY)
            );
            targetView.layout( DEFAULT_VALUE,  DEFAULT_VALUE, targetParams.width, targetParams.height);
        } finally {
            measuring = false;
        }

        resetFilterTransform();
        targetView.getScaleX();
        targetView.getTranslationX();
        targetView.getTranslationY();
        targetView.getWidth();
        targetView.getHeight();
    }

    public final void releaseCurrentBitmap(Bitmap nextBitmap) {
        // Recycles only an owned bitmap that is not the incoming one, not the source and not
        // already recycled; ownership is cleared in every case.
        if (ownsBitmap && currentBitmap != null
            && currentBitmap != nextBitmap
            && currentBitmap != sourceBitmap
            && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        ownsBitmap =  false;
    }

    public final void updateBitmap(boolean allowRecycle, Bitmap nextBitmap) {
        // For the same bitmap, ownership can only be gained: an owned bitmap stays owned even when
        // allowRecycle is false.
        if (currentBitmap == nextBitmap) {
            ownsBitmap = ownsBitmap || allowRecycle;
            return;
        }
        releaseCurrentBitmap(nextBitmap);
        currentBitmap = nextBitmap;
        ownsBitmap = allowRecycle;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // The source bitmap is never marked as owned, so this view does not recycle it.
        updateBitmap(false, bitmap);
        updateAspectRatio(bitmap);
        checkBitmap(bitmap);
        checkView(previewFrame);
        imageView.setImageBitmap(bitmap);
        filterView.setImage(bitmap);
        filterView.setCropRect(null);
        float outputRatio = outputAspectRatio;
        // Posting to cropFrame lets the fit run after pending layout with the new ratio.
        PreviewFitRunnable runnable = new PreviewFitRunnable(this, outputRatio, true, null);
        cropFrame.post(runnable);
    }

    public void setTransformExplorationEnabled(boolean enabled) {
        // Enabling lets content draw outside its bounds at this view, the crop frame and the
        // preview frame.
        setClipChildren(!enabled);
        setClipToPadding(!enabled);
        cropFrame.setClipChildren(!enabled);
        cropFrame.setClipToPadding(!enabled);
        previewFrame.setClipChildren(!enabled);
        previewFrame.setClipToPadding(!enabled);
    }

    public final void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Any bitmap other than the source becomes owned and is recycled when replaced later.
            updateBitmap(bitmap != sourceBitmap, bitmap);
            updateAspectRatio(bitmap);
        }
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        );
        filterView.setLayoutParams(imageLayoutParams);
        filterView.setCropRect(null);
        resetFilterTransform();
        checkBitmap(currentBitmap);
        checkView(previewFrame);
        imageView.setImageBitmap(currentBitmap);
        imageView.setVisibility(View.VISIBLE);
        // This switches to plain image mode: the ImageView and crop overlay are shown, and the
        // filter view and dim overlay are hidden.
        filterView.setVisibility(View.GONE);
        EditCropOverlayView targetOverlay = cropOverlay;
        targetOverlay.setVisibility(View.VISIBLE);
        dimOverlay.setVisibility(View.GONE);
        float outputRatio = outputAspectRatio;
        PreviewFitRunnable runnable = new PreviewFitRunnable(this, outputRatio, true, null);
        cropFrame.post(runnable);
    }

    public final void applyEdit(Bitmap bitmap, TextureHandle texture, CropState state) {
        // Each call gets a fresh id, which is passed to the runnable posted at the end.
        int loadId = ++loadCounter;
        if (bitmap != null) {
            // Bitmaps passed here are not owned, so replacing them later does not recycle them.
            updateBitmap(false, bitmap);
            updateAspectRatio(bitmap);
        }
        // Zoom and offset are reset, then rotation, scale and stretch, leaving an identity
        // transform after the second applyTransform.
        zoom = 1f;
        offsetX = 0f;
        offsetY = 0f;
        applyTransform();
        imageRotation = 0f;
        imageScale = 1f;
        stretchX = 0f;
        stretchY = 0f;
        applyTransform();
        setTransformExplorationEnabled(false);
        cropOverlay.setVisibility(View.GONE);
        dimOverlay.setVisibility(View.GONE);

        View frame = cropFrame;
        ImageView image = imageView;
        GalleryFilterImageView filter = filterView;

        // A filter texture or an active state routes the bitmap through the filter view; otherwise
        // the plain ImageView shows it.
        if (texture != null || state != null && state.isActive()) {
            image.setVisibility(View.GONE);
            filter.setVisibility(View.VISIBLE);
            filter.setImage(currentBitmap);
            filter.setRatio(getPreviewOutputAspectRatio());
            filter.setCropRect(null);
            filter.setFilter(texture);
            if (state != null) {
                filter.setAdjustmentState(state);
            }
            PreviewFilterRunnable runnable = new PreviewFilterRunnable(this, loadId, (byte) 0);
            float ratio = getPreviewOutputAspectRatio();
            // The fit is posted first and carries the filter runnable as its follow-up.
            frame.post(new PreviewFitRunnable(this, ratio, false, runnable));
            return;
        }

        filter.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        ));
        filter.setCropRect(null);
        resetFilterTransform();
        filter.setVisibility(View.GONE);
        image.setImageBitmap(currentBitmap);
        image.setVisibility(View.VISIBLE);
        // In the plain path the follow-up is a layout runnable carrying the same loadId.
        PreviewLayoutRunnable runnable = new PreviewLayoutRunnable(this, loadId);
        float ratio = getPreviewOutputAspectRatio();
        frame.post(new PreviewFitRunnable(this, ratio, false, runnable));
    }


}
