/*
 * A stateless singleton key for b_2: equals accepts the same object or any EmptyKey and then
 * defers to C_2.l on null pairs, while the hash is derived from a constant array.
 */
package app.key;

import java.util.Arrays;

import i4.b_2;

import k4.C_2;

public final class EmptyKey implements b_2 {
    public static final EmptyKey INSTANCE = new EmptyKey();

    // Every value is unset, so any two instances are equal
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof EmptyKey)) {
            return false;
        }
        return C_2.l(null, null) && C_2.l(null, null) && C_2.l(null, null) && C_2.l(null, null) && C_2.l(null, null);
    }

    @Override
    public final int hashCode() {
        // The array contents never change, so every call and every instance yields the same hash.
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
