/*
 * Exposes a shared zero-length float array, set in a static block that first builds a word table
 * from HashTableSupport sizing.
 */
package unnamed;

import java.util.Arrays;

public abstract class EmptyFloatHolder {
    public static final float[] emptyFloats;

    static {
        long[] words = HashTableSupport.LONG_ARRAY;
        int size = HashTableSupport.sizeFor(0);
        int capacity;
        if (size > 0) {
            capacity = Math.max(7, HashTableSupport.capacityFor(size));
        } else {
            capacity = 0;
        }
        if (capacity != 0) {
            // Word count for bytes 0 through capacity: capacity 7 gives (22 & ~7) >> 3 = 2 words.
            int looseNeeded = (capacity + 15 & ~7) >> 3;
            words = new long[looseNeeded];
            Arrays.fill(words, 0, looseNeeded, -0x7f7f7f7f7f7f7f80L);
        }
        // Marks the end of the metadata table with the sentinel byte.
        int wordIndex = capacity >> 3;
        // Byte index capacity lies in word capacity >> 3 at bit offset (capacity & 7) * 8; the
        // mask sets all eight bits of that byte.
        int bitShift = (capacity & 7) << 3;
        long word = words[wordIndex];
        long mask = 255L << bitShift;
        words[wordIndex] = word & ~mask | mask;
        float[] newArray = new float[capacity];
        emptyFloats = new float[0];
    }
}
