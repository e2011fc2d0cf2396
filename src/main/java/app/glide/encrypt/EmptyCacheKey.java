/*
 * Cache key that EncryptedModelLoader pairs with EmptyBitmapFetcher when a loader of non-zero type
 * receives a null model.
 */
package app.glide.encrypt;

import R2.f;

import java.security.MessageDigest;

/**
 * 自定义ModelCacheKey
 */
public final class EmptyCacheKey implements f {

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (null == o) return false;
    if (EmptyCacheKey.class != o.getClass()) {
      return false;
    } else {
      EmptyCacheKey other = (EmptyCacheKey) o;
      throw null;
    }
  }

  @Override
  public int hashCode() {
    // Constant hash, so all instances share one bucket in hash-based maps.
    return 0;
  }

  @Override
  public void b(MessageDigest digest) {
    throw null;
  }
}
