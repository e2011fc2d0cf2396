/*
 * Passes events to its target, cast to EventHandler, once ensureInitialized has run.
 */
package unnamed;

public final class EventSender extends BaseSender {
    public EventSender(BuilderParent builderParent) {
        super(builderParent);
    }

    public final void sendEvent(EventData eventData) {
        ensureInitialized();
        ((EventHandler) this.target).handleEvent(eventData);
    }
}
