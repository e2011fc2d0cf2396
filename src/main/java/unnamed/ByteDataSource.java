package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The plaintext of a small sidecar file held in memory: kind 1 is an original file name, kind 2 a
 * thumbnail.
 */
public final class ByteDataSource implements EncryptTask {
    public final byte[] data;
    public final byte kind;

    public ByteDataSource(byte[] data, byte kind) {
        this.data = data;
        this.kind = kind;
    }

    @Override
    public final boolean execute(OutputStream output) throws IOException {
        output.write(data);
        return true;
    }
}
