package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the plaintext of one secure media file into the encrypting stream that
 * CryptoUtils.encryptToFile opens; true when all of it was written.
 */
public interface EncryptTask {
    boolean execute(OutputStream output) throws IOException;
}
