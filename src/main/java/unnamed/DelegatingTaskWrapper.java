/*
 * Adds nothing; only forwards the builder parent to BaseSender.
 */
package unnamed;

public final class DelegatingTaskWrapper extends BaseSender {
    public DelegatingTaskWrapper(BuilderParent builderParent) {
        super(builderParent);
    }
}
