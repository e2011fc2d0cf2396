/*
 * Supplies a key factory and cipher parameters, and derives keys from input and info bytes or from
 * a seed, each returning an InnerFuture.
 */
package unnamed;

public interface CipherProvider {
    CipherKeyFactory getKeyFactory();

    CipherParameters getParameters();

    InnerFuture deriveKey(SessionToken sessionToken, byte[] input, byte[] info);

    InnerFuture deriveKeyFromSeed(SessionToken sessionToken, byte[] seed);
}
