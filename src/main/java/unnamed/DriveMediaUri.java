package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A Drive media item encoded as a "zenrodor-drive://media?id=..&path=..&size=.." uri, with
 * optional previewId, previewPath and previewSize parameters for its preview file. Used as a
 * Glide model, so equality covers the file id, path and size.
 */
public final class DriveMediaUri {
    public static final String SCHEME = "zenrodor-drive";

    public final String fileId;
    public final String path;
    public final long size;
    public final String previewId;
    public final String previewPath;
    public final long previewSize;

    public DriveMediaUri(String fileId, String path, long size, String previewId, String previewPath,
                         long previewSize) {
        this.fileId = fileId;
        this.path = path;
        this.size = size;
        this.previewId = previewId;
        this.previewPath = previewPath;
        this.previewSize = previewSize;
    }

    /**
     * Null for a null or empty string, another scheme, or a uri without a file id.
     */
    public static DriveMediaUri parse(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        if (!SCHEME.equals(uri.getScheme())) {
            return null;
        }
        String id = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return new DriveMediaUri(id, uri.getQueryParameter("path"),
                parseSize(uri.getQueryParameter("size")), uri.getQueryParameter("previewId"),
                uri.getQueryParameter("previewPath"), parseSize(uri.getQueryParameter("previewSize")));
    }

    public static long parseSize(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * The preview file as its own item, or null when the uri names no preview.
     */
    public DriveMediaUri getThumbnail() {
        if (TextUtils.isEmpty(previewId)) {
            return null;
        }
        return new DriveMediaUri(previewId, previewPath, previewSize, null, null, 0L);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DriveMediaUri)) {
            return false;
        }
        DriveMediaUri other = (DriveMediaUri) o;
        return size == other.size && fileId.equals(other.fileId) && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        int result = fileId.hashCode();
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return 31 * result + Long.hashCode(size);
    }

    @Override
    public String toString() {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority("media")
                .appendQueryParameter("id", fileId)
                .appendQueryParameter("path", path)
                .appendQueryParameter("size", String.valueOf(size));
        if (!TextUtils.isEmpty(previewId)) {
            builder.appendQueryParameter("previewId", previewId)
                    .appendQueryParameter("previewPath", previewPath)
                    .appendQueryParameter("previewSize", String.valueOf(previewSize));
        }
        return builder.build().toString();
    }
}
