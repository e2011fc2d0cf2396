/*
 * Lines the preview ImageView up with the place where the SubsamplingScaleImageView draws the full
 * image at its minimum scale. It runs as a posted Runnable on the fragment's shared fields. It
 * clears pendingWatcher and consumes pendingLoad. It then either restarts that Glide request when
 * the preview's shape is not close to the target rectangle, or maps the preview onto the rectangle
 * with an image matrix, shows it and calls playIfReady.
 */
package app.zenrodor.fragment;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import com.bumptech.glide.RequestBuilder;

public final class FitPreviewTask implements Runnable {
    public final ImageFragment fragment;

    public FitPreviewTask(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ImageFragment fragment = this.fragment;
        fragment.pendingWatcher = null;
        if (!fragment.isFullImageVisible()) {
            return;
        }

        final RectF dstRect = new RectF();
        final SubsamplingScaleImageView mIvPhoto = fragment.mIvPhoto;
        // Source size as displayed: width and height swap at 90 and 270 degrees.
        final boolean swap = mIvPhoto.getAppliedOrientation() == 90 || mIvPhoto.getAppliedOrientation() == 270;
        final int sourceWidth = swap ? mIvPhoto.getSHeight() : mIvPhoto.getSWidth();
        final int sourceHeight = swap ? mIvPhoto.getSWidth() : mIvPhoto.getSHeight();
        // With a zero view size or source size there is no rectangle to match, so nothing more
        // happens.
        if (mIvPhoto.getWidth() > 0 && mIvPhoto.getHeight() > 0 &&
                sourceWidth > 0 && sourceHeight > 0) {
            // The image at minimum scale, centred in the padded view.
            float scale = mIvPhoto.getMinScale();
            // Example: a 1080x1920 view with no padding, a 4000x3000 source and a min scale of
            // 0.27 give a 1080x810 image with its top-left at (0, 555). dstRect is then (0, 555,
            // 1080, 1365).
            PointF center = new PointF(
                    mIvPhoto.getPaddingLeft() + (mIvPhoto.getWidth() - mIvPhoto.getPaddingLeft() - mIvPhoto.getPaddingRight()) / 2f - scale * sourceWidth / 2f,
                    mIvPhoto.getPaddingTop() + (mIvPhoto.getHeight() - mIvPhoto.getPaddingTop() - mIvPhoto.getPaddingBottom()) / 2f - scale * sourceHeight / 2f);
            dstRect.set(center.x, center.y, center.x + scale * sourceWidth,
                    center.y + scale * sourceHeight);

            int previewW = 0, previewH = 0;
            // Both sizes stay 0 when there is no drawable, and a drawable with no intrinsic size
            // reports -1; either case fails the positive check below.
            final Drawable potentialDrawable = fragment.mIvPreview.getDrawable();
            if (potentialDrawable != null) {
                previewW = potentialDrawable.getIntrinsicWidth();
                previewH = potentialDrawable.getIntrinsicHeight();
            }

            final RequestBuilder pending = fragment.pendingLoad;
            // The request is consumed whichever branch runs, so a later run cannot start it again.
            fragment.pendingLoad = null;

            // The flags are reset because the image being started has not loaded or been displayed
            // yet.
            if (pending != null && !ImageFragment.isAspectRatioClose(previewW, previewH, dstRect)) {
                fragment.previewLoaded = false;
                fragment.previewDisplayed = false;
                pending.into(fragment.mIvPreview);
            } else if (previewW > 0 && previewH > 0) {
                RectF srcRect = new RectF(0f, 0f, previewW, previewH);
                Matrix matrix = new Matrix();
                // CENTER keeps the preview's aspect ratio inside dstRect. FILL stretches it to
                // cover dstRect exactly, and is used only before the preview is displayed while
                // shouldReopen is set.
                matrix.setRectToRect(srcRect, dstRect,
                        fragment.previewDisplayed || !fragment.shouldReopen ?
                                Matrix.ScaleToFit.CENTER : Matrix.ScaleToFit.FILL);
                fragment.mIvPreview.setScaleType(ImageView.ScaleType.MATRIX);
                fragment.mIvPreview.setImageMatrix(matrix);
                if (!fragment.overlayShown || (fragment.shouldReopen && !fragment.dismissed)) {
                    fragment.mIvPreview.setVisibility(View.VISIBLE);
                    fragment.mAvLoading.setVisibility(View.GONE);
                }

                fragment.playIfReady();
            }
        }
    }
}
