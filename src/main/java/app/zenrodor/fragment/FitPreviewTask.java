package app.zenrodor.fragment;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import unnamed.RequestBuilder3;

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
        if (mIvPhoto.getWidth() > 0 && mIvPhoto.getHeight() > 0 &&
                mIvPhoto.A() > 0 && mIvPhoto.z() > 0) {
            float scale = mIvPhoto.r(0f);
            PointF center = mIvPhoto.F(mIvPhoto.A() / 2, mIvPhoto.z() / 2, scale);
            dstRect.set(center.x, center.y, center.x + scale * mIvPhoto.A(),
                    center.y + scale * mIvPhoto.z());

            int previewW = 0, previewH = 0;
            final Drawable potentialDrawable = fragment.mIvPreview.getDrawable();
            if (potentialDrawable != null) {
                previewW = potentialDrawable.getIntrinsicWidth();
                previewH = potentialDrawable.getIntrinsicHeight();
            }

            final RequestBuilder3 pending = fragment.pendingLoad;
            fragment.pendingLoad = null;

            if (pending != null && !ImageFragment.isAspectRatioClose(previewW, previewH, dstRect)) {
                fragment.previewLoaded = false;
                fragment.previewDisplayed = false;
                pending.into(fragment.mIvPreview);
            } else if (previewW > 0 && previewH > 0) {
                RectF srcRect = new RectF(0f, 0f, previewW, previewH);
                Matrix matrix = new Matrix();
                matrix.setRectToRect(srcRect, dstRect,
                        fragment.previewDisplayed || !fragment.shouldReopen ?
                                Matrix.ScaleToFit.CENTER : Matrix.ScaleToFit.FILL);
                fragment.mIvPreview.setScaleType(ImageView.ScaleType.MATRIX);
                fragment.mIvPreview.setImageMatrix(matrix);
                if (!fragment.overlayShown || (fragment.shouldReopen && !fragment.dismissed)) {
                    fragment.mIvPreview.setVisibility(View.VISIBLE);
                    fragment.mAvLoading.setVisibility(View.GONE);
                }

                fragment.onPreviewFinished();
            }
        }
    }
}
