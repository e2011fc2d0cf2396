/*
 * Keeps the image being edited and its cropped version in one memory-bounded LRU cache under two
 * fixed keys. The original is copied on the way in and out so callers never hold the cached
 * instance, while the crop is stored and returned as the same object, with the original standing
 * in until a crop is set.
 */
package app.zenrodor.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapEditUtils {

    public static BitmapEditUtils sInstance;
    public LruCache<String, Bitmap> mMemoryLruCache;

    public static BitmapEditUtils getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapEditUtils();
        }
        return sInstance;
    }

    public BitmapEditUtils() {
        // Both the limit and sizeOf are in kilobytes: with a 256 MB heap maxMemory is 262144, so
        // the cache holds up to 65536 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;
        mMemoryLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void setBitmap(Bitmap bitmap) {
        Bitmap b = bitmap.copy(bitmap.getConfig(), true);
        mMemoryLruCache.put("bitmap_org", b);
    }

    public Bitmap getBitmap() {
        // Null when never set or already evicted; otherwise the returned copy is mutable and
        // independent of the cached bitmap.
        Bitmap bitmap = mMemoryLruCache.get("bitmap_org");
        if (bitmap != null) {
            return bitmap.copy(bitmap.getConfig(), true);
        }
        return null;
    }

    /**
     * Returns the cached object itself, not a copy, so changes made to it affect the cache entry.
     */
    public Bitmap getBitmapCrop() {
        Bitmap bitmap = mMemoryLruCache.get("bitmap_crop");
        if (bitmap != null) {
            return bitmap;
        }
        return mMemoryLruCache.get("bitmap_org");
    }

    /**
     * A null bitmap is ignored; otherwise the previous crop is recycled before the new one
     * replaces it, freeing its pixels at once instead of waiting for eviction.
     */
    public void setBitmapCrop(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Bitmap cacheBmp = mMemoryLruCache.get("bitmap_crop");
        if (cacheBmp != null) {
            cacheBmp.recycle();
        }
        mMemoryLruCache.put("bitmap_crop", bitmap);
    }

    /**
     * Drops both entries; any exception raised during eviction is swallowed.
     */
    public void recycle() {
        try {
            mMemoryLruCache.evictAll();
        } catch (Exception e) {
        }
    }
}
