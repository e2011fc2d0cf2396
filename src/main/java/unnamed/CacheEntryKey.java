/*
 * Immutable key made of a non-empty string, two components, a kind and a variant. Equality and
 * hashing use all five fields. The constructor checks the kind/variant rule and the string before
 * storing anything.
 */
package unnamed;

import android.text.TextUtils;

public final class CacheEntryKey {
    public final String key;
    public final KeyComponent primary;
    public final KeyComponent secondary;
    public final byte kind;
    public final int variant;

    public CacheEntryKey(String key, KeyComponent primaryLevel, KeyComponent secondaryLevel, int kind, int variant) {
        boolean valid;
        // Any nonzero kind requires variant 0. Kind 0 accepts any variant, so kind 2 with variant
        // 5 fails the check.
        if (kind != 0) {
            valid = false;
            if (variant == 0) {
                variant = 0;
                valid = true;
            }
        } else {
            valid = true;
        }
        GeneralUtils.checkStateNoArg(valid);
        GeneralUtils.checkStateNoArg(!TextUtils.isEmpty(key));
        this.key = key;
        this.primary = primaryLevel;
        // getClass() throws NullPointerException for a null secondary component; primary gets no
        // such check.
        secondaryLevel.getClass();
        this.secondary = secondaryLevel;
        // Kind is truncated to a byte, so kind 257 is stored as 1 and equals a key built with kind
        // 1.
        this.kind = (byte) kind;
        this.variant = variant;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CacheEntryKey other = (CacheEntryKey) obj;
        return this.kind == other.kind && this.variant == other.variant && this.key.equals(other.key) && this.primary.equals(other.primary) && this.secondary.equals(other.secondary);
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain seeded with 527 (17*31). For example, kind 1 and variant 0 give
        // (528*31)*31 before the string hash is added.
        return this.secondary.hashCode() + ((this.primary.hashCode() + ((this.key.hashCode() + ((((this.kind + 527) * 31) + this.variant) * 31)) * 31)) * 31);
    }
}
