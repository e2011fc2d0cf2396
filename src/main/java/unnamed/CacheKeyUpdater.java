package unnamed;

import java.security.MessageDigest;

/**
 * Feeds a keyed value into a message digest.
 */
public interface CacheKeyUpdater {
  void updateDiskCacheKey(byte[] idHash, Object model,
                          MessageDigest messageDigest);
}
