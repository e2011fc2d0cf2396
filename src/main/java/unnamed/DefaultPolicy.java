package unnamed;

/**
 * The policy used when nothing more specific applies.
 */
public final class DefaultPolicy implements Policy {

    public static final DefaultPolicy INSTANCE = new DefaultPolicy();

    private DefaultPolicy() {
    }
}
