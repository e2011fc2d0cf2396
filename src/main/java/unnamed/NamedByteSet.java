package unnamed;

import java.util.Arrays;

import sun.misc.Unsafe;

/**
 * NamedByteSet representation optimized to allow some memory efficient
 * composite values, it can either keep one byte[] array value or
 * more byte[] arrays when somebody new tries to add again a different
 * byte[] to the same key.
 */
public final class NamedByteSet implements Comparable {

    /**
     * The argument must be a String key, not another NamedByteSet; anything else throws
     * ClassCastException. Ordering is by name only.
     */
    @Override
    public final int compareTo(Object o) {
        return this.name.compareTo((String)o);
    }

    /**
     * Key name
     */
    public final String name;

    /**
     * value, holds a byte[] when a single value exists or a
     * byte[][] for multiple values.
     */
    public volatile Object v;
    public static final long VALUE_OFFSET;

    static {
        try {
            // The field offset is looked up once so add() can compare-and-swap v directly.
            VALUE_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(NamedByteSet.class
                    .getDeclaredField("v"));
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    public NamedByteSet(final String name, final byte[] value) {
        this.name = name;
        this.v = value;
    }

    /**
     * Adds value only if no equal array is held yet, comparing contents. Lock-free: a lost race
     * rebuilds from the newer v.
     */
    public final void add(final byte[] value) {
        // Entries before i were already compared on an earlier attempt.
        int i = 0;
        SET:
        for(;;) {
            final Object cur = this.v;

            final byte[][] new_;
            if(cur instanceof byte[]) {
                if(Arrays.equals(value, (byte[])cur))
                    return;
                new_ = new byte[2][];
                new_[0] = (byte[])cur;
                // Index 0 was already compared, so a retry against a grown array resumes at 1.
                i = 1;
                new_[1] = value;
            } else {
                final byte[][] cur_ = (byte[][])cur;
                ARRAY:
                for(;; ++i) {
                    if(i >= cur_.length)
                        break ARRAY;
                    if(Arrays.equals(value, cur_[i]))
                        return;
                }
                new_ = Arrays.copyOf(cur_, cur_.length + 1);
                new_[cur_.length] = value;
            }
            for(;;) {
                final Unsafe unsafe = UnsafeHolder.UNSAFE;
                if(unsafe.compareAndSwapObject(this, VALUE_OFFSET, cur, new_))
                    break SET;
                // If v still equals cur the swap is retried as is; otherwise the outer loop
                // rebuilds from the new value.
                if(unsafe.getObjectVolatile(this, VALUE_OFFSET) != cur)
                    break;
            }
        }
    }

    /** Rethrows the given throwable without wrapping it. */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }

}
