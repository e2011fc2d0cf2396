/*
 * Queues analytics events for a player. Each constructor fixes the owning dispatcher and an event
 * type. run() looks up the player's analytics collector through the dispatcher's listener and
 * dispatches one fixed event id, with a matching invoker or notifier object, stamped with the
 * collector's current event time. Constructor arguments other than the owner and the type are not
 * stored, so every instance of a given type reports the same event. Types 0 through 8 map to
 * distinct ids, and any other value maps to 1032.
 */
package app.zenrodor.player;

import analytics.AnalyticsCollector;
import analytics.EventInvoker;
import analytics.EventNotifier;
import engine.ComponentListener;
import engine.DecoderReuse;
import media.MediaFormat2;
import util.Platform;

public final class PlayerEventTask implements Runnable {

    public final EventDispatcher owner;
    /**
     * Selects the branch in run(). The String constructor sets 2, the position constructor 7, the
     * format constructor 6 and the buffer constructor 8, while the Object/int constructor takes
     * the caller's value as it stands.
     */
    public final int eventType;

    public PlayerEventTask(EventDispatcher owner, String name, long timestampMs, long durationMs) {
        this.eventType = 2;
        this.owner = owner;
    }
    /**
     * The only constructor that lets the caller choose the type, so it is the path to types 0, 1,
     * 3, 4, 5 and the default branch. For example, trackChanged 3 later dispatches id 1012 with
     * EventNotifier(13).
     */
    public PlayerEventTask(EventDispatcher owner, Object lastState, int trackChanged) {
        this.eventType = trackChanged;
        this.owner = owner;
    }
    public PlayerEventTask(EventDispatcher owner, int bufferSize, long durationMs, long elapsedMs) {
        this.owner = owner;
        this.eventType = 8;
    }
    public PlayerEventTask(EventDispatcher owner, long positionUs) {
        this.owner = owner;
        this.eventType = 7;
    }
    public PlayerEventTask(EventDispatcher owner, MediaFormat2 format, DecoderReuse decoderReuseEvaluation){
        this.owner = owner;
        this.eventType = 6;
    }

    @Override
    public final void run() {
        // Each branch resolves the listener, player and collector when the task runs, not when it
        // is built, so the collector in place at run time receives the event.
        int type = this.eventType;
        EventDispatcher dispatcher = this.owner;
        switch (type) {
            case 0: {
                ComponentListener listener = dispatcher.listener;
                int sdkInt = Platform.sdkInt;
                AnalyticsCollector collector = listener.player.analytics;
                collector.dispatch(collector.currentEventTime(), 1029, new EventInvoker(16));
                return;
            }
            case 1: {
                ComponentListener listener = dispatcher.listener;
                int sdkInt = Platform.sdkInt;
                AnalyticsCollector collector = listener.player.analytics;
                collector.dispatch(collector.currentEventTime(), 1031, new EventNotifier(12));
                return;
            }
            case 2: {
                ComponentListener listener = dispatcher.listener;
                int sdkInt = Platform.sdkInt;
                AnalyticsCollector collector = listener.player.analytics;
                collector.dispatch(collector.currentEventTime(), 1008, new EventInvoker(4));
                return;
            }
            case 3: {
                ComponentListener listener = dispatcher.listener;
                int sdkInt = Platform.sdkInt;
                AnalyticsCollector collector = listener.player.analytics;
                collector.dispatch(collector.currentEventTime(), 1012, new EventNotifier(13));
                return;
            }
            case 4: {
                ComponentListener listener = dispatcher.listener;
                int sdkInt = Platform.sdkInt;
                AnalyticsCollector collector = listener.player.analytics;
                collector.dispatch(collector.currentEventTime(), 1007, new EventInvoker(23));
                return;
            }
            case 5: {
                ComponentListener listener = dispatcher.listener;
                int sdkInt = Platform.sdkInt;
                AnalyticsCollector collector = listener.player.analytics;
                collector.dispatch(collector.currentEventTime(), 1014, new EventNotifier(3));
                return;
            }
            case 6: {
                ComponentListener listener = dispatcher.listener;
                int sdkInt = Platform.sdkInt;
                AnalyticsCollector collector = listener.player.analytics;
                collector.dispatch(collector.currentEventTime(), 1009, new EventNotifier(1));
                return;
            }
            case 7: {
                ComponentListener listener = dispatcher.listener;
                int sdkInt = Platform.sdkInt;
                AnalyticsCollector collector = listener.player.analytics;
                collector.dispatch(collector.currentEventTime(), 1010, new EventInvoker(24));
                return;
            }
            case 8: {
                ComponentListener listener = dispatcher.listener;
                int sdkInt = Platform.sdkInt;
                AnalyticsCollector collector = listener.player.analytics;
                collector.dispatch(collector.currentEventTime(), 1011, new EventNotifier(6));
                return;
            }
            // Reached for any type outside 0 to 8, including negative values passed through the
            // Object/int constructor.
            default: {
                ComponentListener listener = dispatcher.listener;
                int sdkInt = Platform.sdkInt;
                AnalyticsCollector collector = listener.player.analytics;
                collector.dispatch(collector.currentEventTime(), 1032, new EventNotifier(10));
                return;
            }
        }
    }
}
