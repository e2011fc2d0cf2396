/*
 * Immutable value holding signal-query options: a client version, two boolean flags, a query
 * timeout in milliseconds and a cache lifetime in seconds. It compares, hashes and prints by
 * value.
 */
package unnamed;

public final class AdShield2Options {
  public final String clientVersion;
  public final boolean shouldGetAdvertisingId;
  public final boolean isGooglePlayServicesAvailable;
  public final long querySignalsTimeoutMs;
  public final long querySignalsCacheTtlSeconds;

  public AdShield2Options(
      String clientVersion,
      boolean shouldGetAdvertisingId,
      boolean isGooglePlayServicesAvailable,
      long querySignalsTimeoutMs,
      long querySignalsCacheTtlSeconds) {
    this.clientVersion = clientVersion;
    this.shouldGetAdvertisingId = shouldGetAdvertisingId;
    this.isGooglePlayServicesAvailable = isGooglePlayServicesAvailable;
    this.querySignalsTimeoutMs = querySignalsTimeoutMs;
    this.querySignalsCacheTtlSeconds = querySignalsCacheTtlSeconds;
  }

  /**
   * Equal only to another AdShield2Options whose five fields all match. clientVersion must be
   * non-null, or this throws NullPointerException.
   */
  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AdShield2Options) {
      AdShield2Options other = (AdShield2Options) o;
      return clientVersion.equals(other.clientVersion)
          && shouldGetAdvertisingId == other.shouldGetAdvertisingId
          && isGooglePlayServicesAvailable == other.isGooglePlayServicesAvailable
          && querySignalsTimeoutMs == other.querySignalsTimeoutMs
          && querySignalsCacheTtlSeconds == other.querySignalsCacheTtlSeconds;
    }
    return false;
  }

  /**
   * Each long contributes only its low 32 bits through the int cast, so timeouts of 5000 and 5000
   * + 2^32 hash the same. Equal objects still hash equal, because equals compares every field.
   */
  @Override
  public final int hashCode() {
    // The two always-disabled flags hash as false (1237).
    return ((((((clientVersion.hashCode() ^ 1000003) * 1000003 ^ (shouldGetAdvertisingId ? 1231 : 1237)) * 1000003
        ^ (isGooglePlayServicesAvailable ? 1231 : 1237)) * 1000003 ^ 1237) * 1000003
        ^ (int) (long) querySignalsTimeoutMs) * 1000003 ^ 1237) * 1000003
        ^ (int) (long) querySignalsCacheTtlSeconds;
  }

  @Override
  public final String toString() {
    // The two enable flags are printed as fixed false text rather than read from any field.
    return "AdShield2Options{clientVersion=" + clientVersion
        + ", shouldGetAdvertisingId=" + shouldGetAdvertisingId
        + ", isGooglePlayServicesAvailable=" + isGooglePlayServicesAvailable
        + ", enableQuerySignalsTimeout=false, querySignalsTimeoutMs=" + (long) querySignalsTimeoutMs
        + ", enableQuerySignalsCache=false, querySignalsCacheTtlSeconds=" + (long) querySignalsCacheTtlSeconds
        + "}";
  }
}
