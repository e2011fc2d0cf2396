/*
 * Both readers go through readBytes, which copies the stream into memory in 8 KB reads until read
 * returns -1. The whole content must therefore fit in memory.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads whole streams; the stream is closed afterwards.
 */
public final class StreamUtils {

    public static byte[] readBytes(InputStream input) throws IOException {
        // The caller's stream is closed here even when a read throws.
        try (InputStream in = input) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Only count bytes are written, since a read may fill the buffer only partly.
            while ((count = in.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return output.toByteArray();
        }
    }

    /** The stream's bytes as UTF-8 text. */
    public static String readString(InputStream input) throws IOException {
        return new String(readBytes(input), StandardCharsets.UTF_8);
    }
}
