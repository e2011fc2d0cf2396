package unnamed;

/**
 * What the receipt verification endpoint answered: state 1 is active, 2 inactive; validUntil is
 * the end of access in milliseconds, 0 when the purchase does not expire.
 */
public final class VerificationResult {
    public final int state;
    public final long validUntil;

    public VerificationResult(int state, long validUntil) {
        this.state = state;
        this.validUntil = validUntil;
    }
}
