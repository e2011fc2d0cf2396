/*
 * Checks a signed program's signature bytes against its payload, trying a primary checker and then
 * a fallback. It returns true as soon as either check passes without throwing. The synchronized
 * verify parses and resolves both checkers lazily, and sets initialized only after both have
 * loaded.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ProgramVerifier {
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public SignatureChecker primaryKeyset = null;
    public SignatureChecker fallbackKeyset = null;

    public final synchronized boolean verify(SignedProgram program) {
        byte[] header = program.getContent().getSignatureInfo().getSignature().toByteArray();
        byte[] payload = program.getContent().getPayload().toByteArray();
        try {
            // A load failure leaves initialized false, so the next call parses both keysets again.
            // In this call the failure becomes a GeneralSecurityException that leads to the
            // fallback.
            if (!initialized.get()) {
                try {
                    CryptoSetup.init();
                    String primary = new String(ViewFinder.decode("", false));
                    KeyRegistry registry = VerifierConfig.registry;
                    primaryKeyset = (SignatureChecker) AppContextProvider.parse(primary).resolve(registry, SignatureChecker.class);
                    fallbackKeyset = (SignatureChecker) AppContextProvider.parse(new String(ViewFinder.decode("", false))).resolve(registry, SignatureChecker.class);
                    initialized.set(true);
                } catch (Exception e) {
                    throw new GeneralSecurityException("Failed to verify program", e);
                }
            }
            SignatureChecker primary = primaryKeyset;
            if (primary != null) {
                primary.check(header, payload);
                return true;
            }
            // A null primary checker is handled the same way as a rejection.
            throw new GeneralSecurityException();
        } catch (GeneralSecurityException e) {
            // The primary key could not be loaded or rejected the program: try the fallback key.
            try {
                SignatureChecker fallback = fallbackKeyset;
                if (fallback != null) {
                    fallback.check(header, payload);
                    return true;
                }
            } catch (GeneralSecurityException ignored) {
            }
            // Returns false when the fallback is null or also rejects.
            return false;
        }
    }
}
