/*
 * An LRU cache whose entry weight depends on kind: kind 0 weighs each value as a Bitmap in whole
 * KiB, and any other kind uses LruCache's default weight.
 */
package app.zenrodor.task;

import android.graphics.Bitmap;

import android.util.LruCache;

public final class BitmapSizeOf extends LruCache<Object, Object> {
    public final int kind;

    public BitmapSizeOf(int maxSize, int kind) {
        super(maxSize);
        this.kind = kind;
    }

    @Override
    public int sizeOf(Object key, Object value) {
        switch (this.kind) {
            case 0:
                // Integer division rounds down, so a bitmap of 4,194,304 bytes weighs 4096 and one
                // under 1024 bytes weighs 0. With kind 0, maxSize is therefore a budget in KiB.
                return ((Bitmap) value).getByteCount() / 1024;
            default:
                return super.sizeOf(key, value);
        }
    }
}
