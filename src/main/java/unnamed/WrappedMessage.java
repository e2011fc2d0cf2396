/*
 * BaseSender that only passes the given LiteMessageBase to its parent constructor.
 */
package unnamed;

public final class WrappedMessage extends BaseSender {
    public WrappedMessage(LiteMessageBase message) {
        super(message);
    }
}
