package unnamed;

/**
 * A shared instance kept in a static field of the utility classes and task runners; kind tells
 * the holders apart.
 */
public final class SharedPool {
    public final int kind;

    public SharedPool(int kind) {
        this.kind = kind;
    }
}
