/*
 * Wraps a stored event time and playback error as a ListenerSet event. When the set invokes it,
 * each consumer is cast to AnalyticsListener and both values are passed to one of two static
 * DefaultAnalyticsCollector helpers, chosen by eventType.
 */
package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker implements ListenerSet.Event {
    public final byte eventType;
    public final AnalyticsListener.EventTime eventTime;
    public final PlaybackException error;

    public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, PlaybackException error, byte eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.error = error;
    }

    @Override
    public final void invoke(Object consumer) {
        AnalyticsListener.EventTime eventTime = this.eventTime;
        PlaybackException playbackException = error;
        // Type 0 selects the first helper; every other value selects the second. A consumer that
        // is not an AnalyticsListener fails the cast with ClassCastException.
        switch (eventType) {
            case 0:
                DefaultAnalyticsCollector.S(eventTime, playbackException, (AnalyticsListener) consumer);
                break;
            default:
                DefaultAnalyticsCollector.f(eventTime, playbackException, (AnalyticsListener) consumer);
                break;
        }
    }
}
