/*
 * Holds a fixed PropertyKey and value and returns each unchanged from getKey and getValue.
 */
package unnamed;

public final class KeyValueEntry extends AbstractEntry {
    public final PropertyKey key;
    public final Object value;

    public KeyValueEntry(PropertyKey fn, Object text) {
        super(0);
        key = fn;
        value = text;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }
}
