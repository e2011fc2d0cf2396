/*
 * Runnable that processes a preview frame in two steps, chosen by the constructor used. The (view,
 * bitmap, position) constructor makes kind 0. It applies the view's effect to the frame, then
 * applies its crop state unless EditorUtils reports the crop as off, and posts a kind-1 task
 * through the view's post method. The (view, position, bitmap) constructor makes kind 1, which
 * hands the result and position to applyAdjustmentBitmap. Both constructors take the same types,
 * so swapping the argument order switches the branch.
 */
package unnamed;

import android.graphics.Bitmap;

import app.zenrodor.edit.video.view.VideoEditPreviewView;

public final class BitmapDecodeTask implements Runnable {
    public final byte kind;
    public final VideoEditPreviewView view;
    public final Bitmap bitmap;
    public final int position;

    public BitmapDecodeTask(VideoEditPreviewView view, Bitmap bitmap, int position) {
        this.kind = 0;
        this.view = view;
        this.bitmap = bitmap;
        this.position = position;
    }

    public BitmapDecodeTask(VideoEditPreviewView view, int position, Bitmap bitmap) {
        this.kind = 1;
        this.view = view;
        this.position = position;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Bitmap bitmap;
                VideoEditPreviewView videoBitmapHelper = this.view;
                Bitmap originFrame = this.bitmap;
                int frameIndex = this.position;
                int i = VideoEditPreviewView.DEFAULT_MODE;
                // Stays null when the frame was already recycled, so a null bitmap is then posted
                // and the original is left alone.
                bitmap = null;
                TextureHandle videoEffect = videoBitmapHelper.videoEffect;
                CropState cropState = videoBitmapHelper.cropState;
                // Apply the effect, then the crop, recycling intermediate bitmaps.
                if (!originFrame.isRecycled()) {
                    if (!originFrame.isRecycled()) {
                        bitmap = EffectRenderer.applyEffect(videoBitmapHelper.getContext().getApplicationContext(), originFrame, videoEffect);
                    }
                    if (!EditorUtils.isEffectOff(cropState)) {
                        Bitmap processed = ConfigProvider.applyCropState(videoBitmapHelper.getContext().getApplicationContext(), bitmap, cropState);
                        // Frees only the effect output, and only when cropping produced a
                        // different bitmap and that output is not the original frame.
                        if (processed != bitmap && bitmap != originFrame && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = processed;
                    }
                }
                // The input frame is recycled unless it is itself the final result, for example
                // when the effect and the crop both returned it unchanged.
                if (bitmap != originFrame && !originFrame.isRecycled()) {
                    originFrame.recycle();
                }
                videoBitmapHelper.post(new BitmapDecodeTask(videoBitmapHelper, frameIndex, bitmap));
                return;
            default:
                VideoEditPreviewView videoBitmapHelper2 = this.view;
                Bitmap currentFrame = this.bitmap;
                int viewWidth = this.position;
                int j = VideoEditPreviewView.DEFAULT_MODE;
                videoBitmapHelper2.applyAdjustmentBitmap(viewWidth, currentFrame);
                return;
        }
    }
}
