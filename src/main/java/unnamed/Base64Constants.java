/*
 * Holds the standard Base64 alphabet as UTF-8 bytes, encoded once when the class loads. Index i of
 * the array is the character for the 6-bit value i.
 */
package unnamed;

public abstract class Base64Constants {
    public static final byte[] STANDARD_ALPHABET_BYTES;

    static {
        ByteSequence defaultValue = ByteSequence.DEFAULT;
        STANDARD_ALPHABET_BYTES = Utf8Bytes.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        // URL-safe alphabet; the result is not kept
        Utf8Bytes.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
