package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * A growing in-memory byte buffer.
 */
public final class ByteArrayBuffer extends ByteArrayOutputStream {
}
