/*
 * BaseSender subclass that only passes its BuilderParent message to the superclass constructor.
 */
package unnamed;

public final class MessageWrapper extends BaseSender {
    public MessageWrapper(BuilderParent builderParent) {
        super(builderParent);
    }
}
