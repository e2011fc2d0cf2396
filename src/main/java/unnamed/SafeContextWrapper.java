/*
 * Sender that only passes its message to BaseSender's constructor.
 */
package unnamed;

public final class SafeContextWrapper extends BaseSender {
    public SafeContextWrapper(BuilderParent message) {
        super(message);
    }
}
