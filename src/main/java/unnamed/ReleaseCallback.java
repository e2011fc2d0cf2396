package unnamed;

/**
 * Told when a connection attempt has ended, so threads waiting for it can be released.
 */
public interface ReleaseCallback {
    void releaseWaiters(Object event);
}
