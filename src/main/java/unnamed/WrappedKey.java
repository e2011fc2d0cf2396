/*
 * Value holder for KeyBytes whose static initializer registers the key registry once, when the
 * class is first loaded. Equality delegates to KeyBytes.equals, while the hash code comes from the
 * key's bytes field.
 */
package unnamed;

public final class WrappedKey {
    public final KeyBytes key;

    static {
        new KeyRegistryLoader().registry.register();
        String prefix = KeyConstants.TYPE_PREFIX;
    }

    public WrappedKey(KeyBytes keyBytes) {
        this.key = keyBytes;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WrappedKey)) {
            return false;
        }
        // A null key here throws NullPointerException rather than returning false.
        return this.key.equals(((WrappedKey) obj).key);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.key.bytes.hashCode();
    }
}
