/*
 * Lets Glide load any Media model as an InputStream, opened from the model's file through
 * CryptoUtils. buildLoadData pairs a MyKey, which identifies the item in the caches, with a
 * MyDataFetcher, which opens the stream when Glide asks for data and closes it in cleanup. The
 * requested size and options are ignored. LoaderFactory creates a new loader each time Glide
 * builds one.
 */
package app.zenrodor;

import androidx.annotation.NonNull;

import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.model.Media;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;

public class ModelLoaderForEncryptVideo implements ModelLoader<Media, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(Media model, int width, int height, Options options) {
        // The key and the stream are the same for every requested size; resizing happens later,
        // when Glide decodes.
        return new LoadData<InputStream>(new MyKey(model), new MyDataFetcher(model));
    }

    @Override
    public boolean handles(Media model) {
        // Accepts every Media, so this loader is used for any Media model it is registered for.
        return true;
    }

    /**
     * custom DataFetcher
     */
    public static class MyDataFetcher implements DataFetcher<InputStream> {

        public Media mMedia;
        /**
         * Kept after loadData so that cleanup can close the stream once Glide has finished reading
         * it.
         */
        public InputStream mInputStream = null;
        /**
         * Set by cancel and checked only before the file is opened.
         */
        public boolean isCanceled;

        public MyDataFetcher(Media media) {
            mMedia = media;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                if (!isCanceled) {
                    // The path comes from the Media model. Any exception while opening goes to
                    // onLoadFailed.
                    mInputStream = CryptoUtils.getInstance().openMedia(new File(mMedia.getPath()));
                }
            } catch (Exception e) {
                callback.onLoadFailed(e);
                // Returning here keeps onDataReady from also being called after a failure.
                return;
            }
            callback.onDataReady(mInputStream);
        }

        @Override
        public void cleanup() {
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (Exception e) {
                    // A failed close is only logged. The finally block clears the field in either
                    // case, so a second cleanup call does nothing.
                    e.printStackTrace();
                } finally {
                    mInputStream = null;
                }
            }
        }

        @Override
        public void cancel() {
            isCanceled = true;
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Because this is LOCAL, under DiskCacheStrategy.AUTOMATIC Glide does not write the data
            // read from this stream to the disk cache.
            return DataSource.LOCAL;
        }
    }

    /**
     * custom Key
     */
    public static class MyKey implements Key {

        public Media mMedia;

        public MyKey(Media media) {
            mMedia = media;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MyKey myKey = (MyKey) o;
            // Keys are equal when their Media names match, e.g. two Media objects both named
            // "a.mp4".
            return mMedia.getName().equals(myKey.mMedia.getName());
        }

        @Override
        public int hashCode() {
            int result = mMedia != null ? mMedia.hashCode() : 0;
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The disk cache key digests the path's bytes in Key.CHARSET (UTF-8), so disk entries
            // follow the file path.
            messageDigest.update(mMedia.getPath().getBytes(CHARSET));
        }
    }

    public static class LoaderFactory implements ModelLoaderFactory<Media, InputStream> {
        @Override
        public ModelLoader<Media, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ModelLoaderForEncryptVideo();
        }

        @Override
        public void teardown() {
        }
    }
}
