package unnamed;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import app.zenrodor.encrypt.CryptoUtils;

/**
 * The plaintext of a media file read from disk, reporting progress to the listener. It fails when
 * the copy is cancelled or the byte count differs from the expected plain size.
 */
public final class ProgressSource implements EncryptTask {
    public final CryptoUtils crypto;
    public final File source;
    public final ProgressListener4 listener;
    public final long plainSize;

    public ProgressSource(CryptoUtils crypto, File source, ProgressListener4 listener, long plainSize) {
        this.crypto = crypto;
        this.source = source;
        this.listener = listener;
        this.plainSize = plainSize;
    }

    @Override
    public final boolean execute(OutputStream output) throws IOException {
        try (FilterInputStream input = new BufferedInputStream(new FileInputStream(source))) {
            return crypto.copyStream(input, output, listener) == plainSize;
        }
    }
}
