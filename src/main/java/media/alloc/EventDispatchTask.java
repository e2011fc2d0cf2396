/*
 * Runnable that delivers one timed event, built from an id and start and end times fixed at
 * construction, to the EventCollector held by an EventListenerHolder. run picks an event time from
 * a selected DialogListener, or from null when the state's item list is empty, then dispatches a
 * TimedEvent with code 1006.
 */
package media.alloc;

import media.events.EventCollector;
import media.events.EventTime;
import media.events.TimedEvent;
import media.source.DialogListener;
import media.state.FutureState;

import util.items.ItemList;
import util.items.ItemLists;

public final class EventDispatchTask
 implements Runnable
{

    public final EventListenerHolder holder;
    public final int eventId;
    public final long startTime;
    public final long endTime;

    public EventDispatchTask(EventListenerHolder listenerHolder, int i, long l, long l1)
    {
        holder = listenerHolder;
        eventId = i;
        startTime = l;
        endTime = l1;
    }

    @Override
    public final void run()
    {
        EventCollector collector = holder.eventListener;
        
        FutureState state;
        
        state = collector.state;
        EventTime eventTime;
        
        // With an empty list ItemLists.select is not called, and the event time is built without a
        // listener.
        if( ((ItemList)state.items).isEmpty() )
             eventTime = collector.eventTimeFor(null);
      else 
             eventTime = collector.eventTimeFor((DialogListener)ItemLists.select((ItemList)state.items));

         collector.dispatch(eventTime, 1006, new TimedEvent( eventTime, eventId, startTime, endTime ));
    }
}
