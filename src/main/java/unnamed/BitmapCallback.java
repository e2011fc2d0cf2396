package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(BitmapPool pool, Bitmap bitmap);

    void onError();
}
