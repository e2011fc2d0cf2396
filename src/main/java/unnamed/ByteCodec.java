package unnamed;

/**
 * A shared instance kept in a static field of the utility classes; kind tells the holders apart.
 */
public final class ByteCodec {
    public final byte kind;

    public ByteCodec(byte kind) {
        this.kind = kind;
    }
}
