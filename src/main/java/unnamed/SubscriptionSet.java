/*
 * Passes each incoming event to forEachListener on the given set, wrapped in a ProgressListener2
 * with tag 28.
 */
package unnamed;

import java.util.Set;

public final class SubscriptionSet extends ListenerRegistry implements EventSink {
    public SubscriptionSet(Set set) {
        super(set);
    }

    @Override // unnamed.EventSink
    public final void onEvent(EventData eventData) {
        forEachListener(new ProgressListener2(eventData, (byte) 28));
    }
}
