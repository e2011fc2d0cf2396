/*
 * Turns each DriveMediaUri into a Glide load. The factory's loader pairs a cache key built from
 * the model with a fetcher. The fetcher rebuilds the uri string from the model and reads it
 * through DriveEncryptedDataSource, handed to Glide as an InputStream. Glide calls loadData first
 * and cleanup afterwards, and cleanup closes the stream the fetcher kept.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.media3.datasource.DataSourceInputStream;
import androidx.media3.datasource.DataSpec;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets Glide load a DriveMediaUri: the encrypted file is read from Drive and decrypted through
 * DriveEncryptedDataSource, the source the player uses for the same uris.
 */
public final class DriveUriLoaderFactory implements ModelLoaderFactory<DriveMediaUri, InputStream> {
    public final Context context;

    public DriveUriLoaderFactory(Context context) {
        // Only the application context is kept, so the factory holds no shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ModelLoader<DriveMediaUri, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<DriveMediaUri, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull DriveMediaUri model, int width, int height, @NonNull Options options) {
                // The key relies on DriveMediaUri.equals and hashCode, so models with the same
                // file id, path and size share cache entries even when their preview fields
                // differ.
                return new LoadData<>(new ObjectKey(model), new DriveStreamFetcher(context, model));
            }

            @Override
            public boolean handles(@NonNull DriveMediaUri model) {
                // Every DriveMediaUri is accepted, since parse already rejects other schemes and
                // uris without an id.
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }

    public static final class DriveStreamFetcher implements DataFetcher<InputStream> {
        public final Context context;
        public final DriveMediaUri model;
        public InputStream stream;

        public DriveStreamFetcher(Context context, DriveMediaUri model) {
            this.context = context;
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                DataSourceInputStream input = new DataSourceInputStream(new DriveEncryptedDataSource(context),
                        new DataSpec(Uri.parse(model.toString())));
                // Opening here means a failure to reach or decrypt the file goes to onLoadFailed
                // rather than surfacing on the first read.
                input.open();
                // stream is set only after open succeeds, so cleanup closes only an opened stream.
                stream = input;
                callback.onDataReady(input);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
                // Resetting the field makes a repeated cleanup do nothing.
                stream = null;
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came over the network, which its disk cache strategy
            // takes into account.
            return DataSource.REMOTE;
        }
    }
}
