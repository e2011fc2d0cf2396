package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Draws a filter preset onto a bitmap with GPUImage (offscreen). The input is left as it is; the
 * result is a new bitmap, or the input itself when there is no preset or nothing to draw.
 */
public final class EffectRenderer {
    private EffectRenderer() {
    }

    public static Bitmap applyEffect(Context context, Bitmap bitmap, TextureHandle effect) {
        if (effect == null || bitmap == null || bitmap.isRecycled()) return bitmap;
        GPUImage gpuImage = new GPUImage(context.getApplicationContext());
        gpuImage.setFilter(effect.createFilter());
        Bitmap result = gpuImage.getBitmapWithFilterApplied(bitmap);
        gpuImage.deleteImage();
        return result == null ? bitmap : result;
    }
}
