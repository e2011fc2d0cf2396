package unnamed;

/**
 * Holds a single byte value.
 */
public final class ByteValueHolder extends ValueBase {

    /** Byte value contained by this holder. */
    public final byte value;

    /**
     * Creates a byte value holder.
     *
     * @param value integer value to be used as byte
     */
    public ByteValueHolder(final int value) {
        super();
        // Only the low 8 bits are kept, so 200 becomes -56 and 256 becomes 0.
        this.value = (byte)value;
    }
}
