package unnamed;

/**
 * Thrown when a cloud transfer is refused because the queued transfers already fill the allowed
 * quota.
 */
public final class QuotaException extends Exception {
    public QuotaException() {
        super();
    }
}
