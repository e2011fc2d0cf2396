/*
 * An immutable pair of two references. Equality and hashing depend on both elements, and either
 * element may be null.
 */
package unnamed;

import java.io.Serializable;

public final class Pair2 implements Serializable {
    public final Object first;
    public final Object second;

    public Pair2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2 other = (Pair2) obj;
        // Objects.equals counts two nulls as equal, so (null, x) equals (null, x).
        if (!java.util.Objects.equals(this.first, other.first) || !java.util.Objects.equals(this.second, other.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object firstValue = this.first;
        int secondHash = 0;
        // The hash is 31 times the first element's hash plus the second element's hash, with null
        // counting as 0; for hashes 2 and 5 that gives 67.
        int hashCode = (firstValue == null ? 0 : firstValue.hashCode()) * 31;
        Object secondValue = this.second;
        if (secondValue != null) {
            secondHash = secondValue.hashCode();
        }
        return hashCode + secondHash;
    }

    @Override
    public final String toString() {
        // Null elements print as "null", for example "(null, 5)".
        return "(" + this.first + ", " + this.second + ")";
    }
}
