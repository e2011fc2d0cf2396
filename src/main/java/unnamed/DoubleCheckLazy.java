/*
 * Memoizing provider: the first get asks the wrapped Provider2 once under a lock, and later calls
 * return the cached value without locking. The volatile fields let the unlocked read see a value
 * stored by another thread, and the private sentinel lets even a null result count as computed.
 */
package unnamed;

public final class DoubleCheckLazy implements Provider2 {
  public static final Object UNINITIALIZED = new Object();
  public volatile Provider2 provider;
  public volatile Object value = UNINITIALIZED;

  public DoubleCheckLazy(Provider2 provider0) {
    provider = provider0;
  }

  @Override
  public final Object get() {
    // Lock-free fast path; the synchronized block rechecks so that two racing threads call the
    // provider only once.
    Object instance = value;
    if (instance == UNINITIALIZED) {
      synchronized (this) {
        instance = value;
        if (instance == UNINITIALIZED) {
          instance = provider.get();
          value = instance;
          // Dropping the used provider lets it and anything it references be released; if
          // provider.get throws, value stays UNINITIALIZED and the next call retries.
          provider = null;
        }
      }
    }
    return instance;
  }
}
