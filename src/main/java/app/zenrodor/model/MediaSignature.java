/*
 * Glide cache key built from a MIME type, a modified date and an orientation. Two signatures are
 * equal only when all three match, and hashCode combines the same three. updateDiskCacheKey feeds
 * all three to the digest, so changing any one of them gives a new cache entry.
 */
package app.zenrodor.model;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class MediaSignature implements Key {

    public final String mimeType;
    public final long dateModified;
    public final int orientation;

    public MediaSignature(String mimeType, long dateModified, int orientation) {
        // A null MIME type becomes an empty string, so equals, hashCode and getBytes never
        // dereference null.
        if (mimeType == null) {
            mimeType = "";
        }

        this.mimeType = mimeType;
        this.dateModified = dateModified;
        this.orientation = orientation;

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            MediaSignature that = (MediaSignature) o;
            return dateModified == that.dateModified
                    && orientation == that.orientation
                    && mimeType.equals(that.mimeType);

        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = mimeType.hashCode();
        // Folds the 64-bit date into 32 bits by xoring its high and low halves, the same scheme
        // Long.hashCode uses.
        result = 31 * result + (int) (dateModified ^ (dateModified >>> 32));
        result = 31 * result + orientation;
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Twelve bytes hold the 8-byte date followed by the 4-byte orientation; the MIME type
        // bytes follow, encoded in Glide's Key.CHARSET.
        messageDigest.update(ByteBuffer.allocate(12).putLong(this.dateModified).putInt(this.orientation).array());
        messageDigest.update(this.mimeType.getBytes(CHARSET));
    }

}
