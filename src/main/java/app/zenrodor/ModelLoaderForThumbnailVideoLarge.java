/*
 * Supplies Glide with a Bitmap for a large video thumbnail by pairing a cache key built from the
 * model's id with a fetcher that reads local media. buildLoadData creates both for each request.
 * The key decides cache hits and the disk-cache digest, while the fetcher tries its sources in
 * turn on the calling thread and reports through Glide's callback. LoaderFactory builds a new
 * loader each time Glide asks for one.
 */
package app.zenrodor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.zenrodor.glide.model.ModelThumbnailVideoLarge;
import app.zenrodor.helper.ContentResolver;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.security.MessageDigest;

public class ModelLoaderForThumbnailVideoLarge implements ModelLoader<ModelThumbnailVideoLarge, Bitmap> {

    @Nullable
    @Override
    public LoadData<Bitmap> buildLoadData(@NonNull ModelThumbnailVideoLarge model, int width, int height, @NonNull Options options) {
        // Width, height and options are ignored, so the key and the fetched bitmap are the same
        // for every requested size.
        return new LoadData<>(new MyKey(model), new MyDataFetcher(model));
    }

    @Override
    public boolean handles(@NonNull ModelThumbnailVideoLarge model) {
        // Accepts every model, so no ModelThumbnailVideoLarge is passed over by this loader.
        return true;
    }

    public static class MyDataFetcher implements DataFetcher<Bitmap> {

        public ModelThumbnailVideoLarge mVideo;
        /**
         * Set by cancel and checked only once before fetching starts, so a cancel that arrives
         * mid-fetch does not stop the remaining fallbacks.
         */
        public boolean isCanceled;
        public Bitmap mBitmap = null;

        public MyDataFetcher(ModelThumbnailVideoLarge video) {
            super();
            mVideo = video;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
            // Fall back from full thumbnail to first frame, then to the small thumbnail, then to an error image
            try {
                // If already canceled, mBitmap stays null and onDataReady is still called with
                // null.
                if (!isCanceled) {
                    mBitmap = ContentResolver.getInstance().getThumbnailVideoFull(mVideo.getPath());
                    if (mBitmap == null) {
                        mBitmap = ContentResolver.getInstance().getFirstFrameVideo(mVideo.getPath());
                    }
                    if (mBitmap == null) {
                        mBitmap = ContentResolver.getInstance().getThumbnailVideo(mVideo.getId());
                    }
                    if (mBitmap == null) {
                        // The bundled error drawable is the last resort, so a non-canceled fetch
                        // only yields null if this decode also returns null.
                        mBitmap = BitmapFactory.decodeResource(ZenroDorApplication.getContext().getResources(), R.drawable.bg_error);
                    }
                }
            } catch (Exception ex) {
                // Any exception from the helper calls reports failure and returns, so onDataReady
                // is not called as well.
                callback.onLoadFailed(ex);
                return;
            }

            callback.onDataReady(mBitmap);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
            isCanceled = true;
        }

        @NonNull
        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the bitmap came from the device rather than the network.
            return DataSource.LOCAL;
        }
    }

    public static class MyKey implements Key {

        public ModelThumbnailVideoLarge mVideo;

        public MyKey(ModelThumbnailVideoLarge video) {
            super();
            mVideo = video;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            MyKey that = (MyKey) o;

            // Equality uses only the id, so the same id with a different path reuses the cached
            // bitmap.
            return mVideo.getId().equals(that.mVideo.getId());
        }

        @Override
        public int hashCode() {
            // A null model or id hashes to 0, while equals would throw for those same keys.
            return mVideo != null && mVideo.getId() != null ? mVideo.getId().hashCode() : 0;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Only the id bytes in Key.CHARSET feed the disk-cache digest, which matches equals.
            messageDigest.update(mVideo.getId().getBytes(CHARSET));
        }

    }

    public static class LoaderFactory implements ModelLoaderFactory<ModelThumbnailVideoLarge, Bitmap> {

        @NonNull
        @Override
        public ModelLoader<ModelThumbnailVideoLarge, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ModelLoaderForThumbnailVideoLarge();
        }

        @Override
        public void teardown() {
        }

    }
}
