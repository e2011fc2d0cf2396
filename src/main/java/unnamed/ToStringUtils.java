/*
 * Helpers for building debug text. safeToString renders any value, including null and primitive
 * arrays. When toString throws a RuntimeException or returns null, it falls back to a form built
 * from the class name and identity hash. appendHexLong writes hex digits into a builder.
 */
package unnamed;

import java.util.Arrays;
import java.util.Locale;

public abstract class ToStringUtils {
    public static final Locale ROOT_LOCALE = Locale.ROOT;

    public static String safeToString(Object obj) {
        try {
            if (obj == null) {
                return "null";
            }
            if (!obj.getClass().isArray()) {
                String obj2 = obj.toString();
                if (obj2 != null) {
                    return obj2;
                }
                return toStringFallback(obj, "toString() returned null");
            } else if (obj instanceof int[]) {
                return Arrays.toString((int[]) obj);
            } else {
                if (obj instanceof long[]) {
                    return Arrays.toString((long[]) obj);
                }
                if (obj instanceof byte[]) {
                    return Arrays.toString((byte[]) obj);
                }
                if (obj instanceof char[]) {
                    return Arrays.toString((char[]) obj);
                }
                if (obj instanceof short[]) {
                    return Arrays.toString((short[]) obj);
                }
                if (obj instanceof float[]) {
                    return Arrays.toString((float[]) obj);
                }
                if (obj instanceof double[]) {
                    return Arrays.toString((double[]) obj);
                }
                if (obj instanceof boolean[]) {
                    return Arrays.toString((boolean[]) obj);
                }
                // Any other array holds references, so the Object[] cast succeeds. Elements are
                // printed with String.valueOf, and a RuntimeException from any one of them sends
                // the whole array to the fallback.
                return Arrays.toString((Object[]) obj);
            }
        } catch (RuntimeException e) {
            String name;
            try {
                // The exception's own toString can throw too; then only its simple class name is
                // used.
                name = e.toString();
            } catch (RuntimeException toStringError) {
                name = toStringError.getClass().getSimpleName();
            }
            return toStringFallback(obj, name);
        }
    }

    public static void appendHexLong(StringBuilder sb, long j, boolean z) {
        // Zero needs its own case: 63-64 = -1 rounds down to -4, so the loop would append nothing.
        if (j == 0) {
            sb.append('0');
            return;
        }
        String str = true != z ? "0123456789abcdef" : "0123456789ABCDEF";
        // Start at the highest nibble that holds a set bit. For 0x1A3 there are 55 leading zeros,
        // and 63-55 = 8 stays 8 after masking, giving digits at shifts 8, 4 and 0: "1a3", or "1A3"
        // when z is true. Negative values print all 16 digits in two's complement, and no prefix
        // is added.
        for (int i = (63 - Long.numberOfLeadingZeros(j)) & (-4); i >= 0; i -= 4) {
            sb.append(str.charAt((int) ((j >>> i) & 15)));
        }
    }

    /**
     * Produces "{class@identityHash: str}" with the hash in decimal, and sizes the builder to
     * exactly that length. obj must not be null.
     */
    public static String toStringFallback(Object obj, String str) {
        String name = obj.getClass().getName();
        int identityHashCode = System.identityHashCode(obj);
        StringBuilder sb = new StringBuilder(name.length() + 2 + String.valueOf(identityHashCode).length() + 2
                + String.valueOf(str).length() + 1);
        sb.append('{');
        sb.append(name);
        sb.append('@');
        sb.append(identityHashCode);
        sb.append(": ");
        sb.append(str);
        sb.append('}');
        return sb.toString();
    }
}
