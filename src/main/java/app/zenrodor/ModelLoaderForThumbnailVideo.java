/*
 * Lets Glide produce a Bitmap thumbnail for any ModelThumbnailVideo by trying several
 * ContentResolver lookups in turn. buildLoadData pairs a MyKey based on the video id with a
 * MyDataFetcher. The fetcher falls back to the bundled bg_error drawable, so a video for which no
 * lookup returns a frame still gets an image. The requested size and options are not used.
 * LoaderFactory creates a new loader on each build call.
 */
package app.zenrodor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import app.zenrodor.glide.model.ModelThumbnailVideo;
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

public class ModelLoaderForThumbnailVideo implements ModelLoader<ModelThumbnailVideo, Bitmap> {

    @Override
    public LoadData<Bitmap> buildLoadData(ModelThumbnailVideo model, int width, int height, Options options) {
        // The key depends only on the video id and the fetcher only on the model, so every
        // requested size shares one source.
        return new LoadData<Bitmap>(new MyKey(model), new MyDataFetcher(model));
    }

    @Override
    public boolean handles(ModelThumbnailVideo model) {
        // Accepts every model, so the fetcher's fallback chain is what decides the resulting
        // image.
        return true;
    }

    /**
     * custom DataFetcher
     */
    public static class MyDataFetcher implements DataFetcher<Bitmap> {

        public ModelThumbnailVideo mVideo;
        public Bitmap mBitmap = null;
        /**
         * Checked once before the lookup chain. A cancel that arrives after that point does not
         * stop the remaining lookups.
         */
        public boolean isCanceled;

        public MyDataFetcher(ModelThumbnailVideo video) {
            mVideo = video;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
            try {
                if (!isCanceled) {
                    // Try the first frame, then the stored thumbnail, then a full-size frame, then the error image
                    mBitmap = ContentResolver.getInstance().getFirstFrameVideo(mVideo.getPath());
                    if (mBitmap == null) {
                        // This lookup uses the model's id instead of its path.
                        mBitmap = ContentResolver.getInstance().getThumbnailVideo(mVideo.getId());
                    }
                    if (mBitmap == null) {
                        // Tried only after both the first-frame and the id-based lookups have
                        // returned null.
                        mBitmap = ContentResolver.getInstance().getThumbnailVideoFull(mVideo.getPath());
                    }
                    if (mBitmap == null) {
                        // Decodes the error drawable through the application context, so the
                        // result no longer depends on the video.
                        mBitmap = BitmapFactory.decodeResource(ZenroDorApplication.getContext().getResources(),
                                R.drawable.bg_error);
                    }
                }
            } catch (Exception e) {
                // An exception from any lookup ends the chain at once and reports failure instead
                // of falling back.
                callback.onLoadFailed(e);
                return;
            }
            // When canceled before the chain ran, mBitmap is still the null it was initialised
            // with.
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
            return DataSource.LOCAL;
        }
    }

    /**
     * custom Key
     */
    public static class MyKey implements Key {

        public ModelThumbnailVideo mVideo;

        public MyKey(ModelThumbnailVideo video) {
            mVideo = video;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MyKey myKey = (MyKey) o;
            // Keys are equal when their video ids are equal, whatever their paths.
            return mVideo.getId().equals(myKey.mVideo.getId());
        }

        @Override
        public int hashCode() {
            int result = mVideo != null ? mVideo.hashCode() : 0;
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The disk cache key digests the id's bytes in Key.CHARSET (UTF-8), so a cached
            // thumbnail is found again for the same id.
            messageDigest.update(mVideo.getId().getBytes(CHARSET));
        }
    }

    public static class LoaderFactory implements ModelLoaderFactory<ModelThumbnailVideo, Bitmap> {
        @Override
        public ModelLoader<ModelThumbnailVideo, Bitmap> build(MultiModelLoaderFactory multiFactory) {
            return new ModelLoaderForThumbnailVideo();
        }

        @Override
        public void teardown() {
        }
    }
}
