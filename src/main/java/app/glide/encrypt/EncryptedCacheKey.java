/*
 * Cache key for one MediaItem: equality follows the model's description, the hash follows the
 * model's own hashCode, and the digest written by b covers the title's bytes.
 */
package app.glide.encrypt;

import app.model.MediaItem;

import R2.f;

import java.security.MessageDigest;

/**
 * EncryptedCacheKey比较
 */

public final class EncryptedCacheKey implements f {

    public MediaItem model;

    @Override
    public void b(MessageDigest persistentDigest) {
        persistentDigest.update(model.title.getBytes(a));
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (EncryptedCacheKey.class == o.getClass()) {
            EncryptedCacheKey another = (EncryptedCacheKey) o;
            return this.model.description.equals(another.model.description);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A key whose model was never set hashes to 0.
        return (null != model) ? model.hashCode() : 0;
    }
}
