/*
 * Immutable cache key built from a path, a timestamp and an orientation. b feeds all three values
 * into a MessageDigest. equals and hashCode also compare all three, so the digest and equality
 * both identify a key by the same fields.
 */
package app.model;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class DataCacheKey implements R2.f {

    public final String path;
    public final long timestamp;
    public final int orientation;

    public DataCacheKey(int orientation, long timestamp, String path){
        // A null path is stored as an empty string, so equals, hashCode and b never dereference
        // null.
        this.path = path == null ? "" : path;
        this.timestamp = timestamp;
        this.orientation = orientation;
    }

    @Override public final void b(MessageDigest messageDigest) {
        // The buffer is 12 bytes: 8 for the long timestamp followed by 4 for the int orientation.
        messageDigest.update(ByteBuffer.allocate(12).putLong(this.timestamp).putInt(this.orientation).array());
        messageDigest.update(this.path.getBytes(a));
    }

    @Override public final boolean equals(Object o) {
        if(this == o) return true;
        if(o != null && this.getClass() == o.getClass()) {
            final DataCacheKey dataCacheKey = (DataCacheKey)o;

            if(this.timestamp != dataCacheKey.timestamp) {
                return false;
            }
            if(this.orientation != dataCacheKey.orientation) {
                return false;
            }
            return this.path.equals(dataCacheKey.path);
        }
        return false;
    }

    @Override public final int hashCode() {
        int hashCode = this.path.hashCode();
        final long timeSeconds = this.timestamp;
        // Uses the usual multiply-by-31 combination; the long is folded to an int by XORing its
        // high and low halves.
        return (((hashCode * 31 + (int)(timeSeconds ^ timeSeconds >>> 32)) * 31) + this.orientation);
    }
}
