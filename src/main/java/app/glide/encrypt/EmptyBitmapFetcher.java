/*
 * Fetcher that EncryptedModelLoader pairs with EmptyCacheKey for a null model. It reports Bitmap
 * as its data class and 1 from d. When cancel has already run, e skips the try body and passes
 * null to callback.g.
 */
package app.glide.encrypt;

import android.graphics.Bitmap;

import app.gallery.media.MediaStoreQuery;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * 查询数据源并返回表示为T类型的数据类
 */
public final class EmptyBitmapFetcher implements DataFetcher {

    public boolean cancelled;

    @Override
    public void e(final Priority priority, final com.bumptech.glide.load.data.c_2 callback) {
        // Any exception raised inside the try goes to callback.c and the method returns at once,
        // so callback.g is not reached on that path.
        try {
            if (!cancelled) {
                MediaStoreQuery query = MediaStoreQuery.instance;
                throw null;
            }
        } catch (Exception e) {
            callback.c(e);
            return;
        }
        callback.g(null);
    }

    @Override
    public void b() {}

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public Class < Bitmap > a() {
        return Bitmap.class;
    }

    // 数据来源编号
    @Override
    public int d() {
        return 1;
    }
}
