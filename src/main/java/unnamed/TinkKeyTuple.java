/*
 * Immutable value object holding four key parts taken from a KeyTupleBuilder, each cast to its
 * expected type, so a builder field of another type throws ClassCastException here. Equality and
 * hashing treat primaryParams and keyData as required, since a null one throws, and the other two
 * parts as nullable.
 */
package unnamed;

import java.util.Objects;

public final class TinkKeyTuple {
    public final PrimaryParameters primaryParams;
    public final SecondaryParameters secondaryParams;
    public final KeyMaterial keyData;
    public final KeyPrefix outputPrefix;

    public TinkKeyTuple(KeyTupleBuilder builder) {
        primaryParams = (PrimaryParameters) builder.primaryParams;
        secondaryParams = (SecondaryParameters) builder.secondaryParams;
        keyData = (KeyMaterial) builder.keyData;
        outputPrefix = (KeyPrefix) builder.outputPrefix;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TinkKeyTuple)) {
            return false;
        }
        TinkKeyTuple other = (TinkKeyTuple) obj;
        return this.primaryParams.equals(other.primaryParams)
                && Objects.equals(this.secondaryParams, other.secondaryParams)
                && this.keyData.equals(other.keyData)
                && Objects.equals(this.outputPrefix, other.outputPrefix);
    }

    @Override
    public final int hashCode() {
        // Expands to primary*923521 + secondary*961 + keyData*31 + prefix, with int overflow
        // wrapping and null optional parts counted as 0.
        int hash = this.primaryParams.hashCode() * 961;
        int secondaryHash = this.secondaryParams == null ? 0 : this.secondaryParams.hashCode();
        int result = (hash + secondaryHash) * 31;
        int keyDataHash = this.keyData.hashCode();
        int result2 = (result + keyDataHash) * 31;
        int outputPrefixHash = this.outputPrefix != null ? this.outputPrefix.hashCode() : 0;
        return result2 + outputPrefixHash;
    }
}
