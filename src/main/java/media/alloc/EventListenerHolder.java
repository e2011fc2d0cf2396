/*
 * Pairs an Android Handler with the EventCollector that EventDispatchTask reads, plus a released
 * flag that starts false.
 */
package media.alloc;

import android.os.Handler;

import media.events.EventCollector;

public final class EventListenerHolder
{

     public final Handler handler;
     public final EventCollector eventListener;
     public boolean released;

    public EventListenerHolder(Handler handler1, EventCollector listener)
    {
        handler = handler1;
        eventListener = listener;
    }
}
