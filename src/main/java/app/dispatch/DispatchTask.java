/*
 * Bundles a deferred action and its arguments into one Runnable. kind chooses the action, and each
 * branch reads the generic firstArg, secondArg, thirdArg and timestampMillis fields as different
 * types. Kind 0 expects a ServiceBinder target, kind 1 an EventStore, and any other kind a
 * ScreenTracker.
 */
package app.dispatch;

import android.os.Bundle;

import java.util.Objects;

// Runnable that, depending on kind, updates the current screen, stores an event, or logs a screen view.
public final class DispatchTask implements Runnable
{
    public final int kind;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final long timestampMillis;

    /**
     * Sets kind to 2 so that run() takes the default branch. requireNonNull makes a null tracker
     * fail here at construction rather than later inside run().
     */
    public DispatchTask( ScreenTracker screenTracker, Bundle bundle, ScreenInfo lastScreenInfo, ScreenInfo currentScreenInfo, long id )
    {
        this.kind = 2;
        this.firstArg = bundle;
        this.secondArg = lastScreenInfo;
        this.thirdArg = currentScreenInfo;
        this.timestampMillis = id;
        this.target = Objects.requireNonNull( screenTracker );
    }

    /**
     * Nothing is checked here; a target or argument of the wrong type for kind only surfaces as
     * ClassCastException when run() casts it.
     */
    public DispatchTask( Object target, String origin, String name, Object value, long timestampMillis, int kind )
    {
        this.kind = kind;
        this.firstArg = origin;
        this.secondArg = name;
        this.thirdArg = value;
        this.timestampMillis = timestampMillis;
        this.target = target;
    }

    @Override
    public final void run()
    {
        switch( kind )
        {
            case 0:
                String screenClass = (String)this.secondArg;
                TaskQueue taskQueue = ((ServiceBinder)this.target).taskQueue;
                String screenName = (String)this.firstArg;
                // With a null name, state changes only if no screen is tracked or the tracked name
                // already equals screenClass, and then the ScreenInfo is cleared. With tracked
                // "Home" and screenClass "Cart", both fields stay as they were.
                if( screenName == null )
                {
                    taskQueue.tracker().flush();
                    String trackedScreenName = taskQueue.currentScreenName;
                    if( trackedScreenName == null || trackedScreenName.equals( screenClass ) )
                    {
                        taskQueue.currentScreenName = screenClass;
                        taskQueue.currentScreenInfo = null;
                    }
                }
                else
                {
                    String previousScreenClass = (String)this.thirdArg;
                    // With a non-null name, both fields are always overwritten, whatever was
                    // tracked before.
                    ScreenInfo screenInfo = new ScreenInfo( this.timestampMillis, previousScreenClass, screenName );
                    taskQueue.tracker().flush();
                    String trackedScreenName = taskQueue.currentScreenName;
                    if( trackedScreenName == null )
                    {
                        taskQueue.currentScreenName = screenClass;
                        taskQueue.currentScreenInfo = screenInfo;
                    }
                    else
                    {
                        trackedScreenName.equals( screenClass );
                        taskQueue.currentScreenName = screenClass;
                        taskQueue.currentScreenInfo = screenInfo;
                    }
                }
                return;
            case 1:
                EventStore eventStore = (EventStore)this.target;
                // firstArg goes to storeEvent as the event name and secondArg as the origin, so
                // the six-argument constructor's origin parameter fills the event name slot.
                String eventName = (String)this.firstArg,
                         origin = (String)this.secondArg;
                Object value = this.thirdArg;
                eventStore.storeEvent( this.timestampMillis, value, eventName, origin );
                return;
            default:
                ScreenTracker screenTracker = (ScreenTracker)this.target;
                Bundle bundle = (Bundle)this.firstArg;
                ScreenInfo lastScreenInfo = (ScreenInfo)this.secondArg;
                ScreenInfo currentScreenInfo = (ScreenInfo)this.thirdArg;
                // These removals change the Bundle that was passed to the constructor, and a null
                // bundle throws NullPointerException here.
                bundle.remove( "screen_name" );
                bundle.remove( "screen_class" );
                UtilsHelper utils = ( (AppMeasurementImpl)screenTracker.owner ).utils;
                AppMeasurementImpl.checkUtils( utils );
                bundle = utils.prepareEvent( "screen_view", bundle, null, false );
                screenTracker.logScreenView( lastScreenInfo, currentScreenInfo, this.timestampMillis, true, bundle );
        }
    }

}
