package unnamed;

import android.content.Context;

import androidx.media3.datasource.DataSource;

/**
 * Makes the data sources that read Drive media uris.
 */
public final class UriDataSourceFactory implements DataSource.Factory {
    public final Context context;

    public UriDataSourceFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public DataSource createDataSource() {
        return new DriveEncryptedDataSource(context);
    }
}
