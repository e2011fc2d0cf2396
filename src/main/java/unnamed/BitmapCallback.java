/*
 * Receives either a decoded bitmap with its pool, or an error.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public interface BitmapCallback {
    void onBitmap(BitmapPool pool, Bitmap bitmap);

    void onError();
}
