/*
 * Collects ad lifecycle timings into an AdTimingTracker. Only the load, ready, shown, click,
 * complete and failure callbacks do anything; the rest are empty. Every active callback takes
 * tracker.lock first, then stats.lock, then counters.lock, and any other code that takes these
 * locks together must keep that nesting order. A timestamp of -1 means the event has not been
 * seen: onAdLoaded sets loadedAt, and the shown, click and complete callbacks do nothing until it
 * is set. Each recorded change is passed to stats.record(tracker), and either failure callback
 * resets the shared counters.
 */
package unnamed;

import android.os.SystemClock;

import java.util.LinkedList;

public final class AdEventListener implements AdClickListener, AdEventCallback, AdLoadListener, AdReadyListener, AdLeaveListener, AdReturnListener {
    /**
     * Used only as a null check before the load time is read in onAdLoaded; the time itself comes
     * from SystemClock.elapsedRealtime.
     */
    public final AdClock owner;
    /**
     * Shared timing state; every read and write below happens while holding its lock.
     */
    public final AdTimingTracker tracker;

    public AdEventListener(AdClock owner, AdTimingTracker tracker) {
        this.owner = owner;
        this.tracker = tracker;
    }

    @Override
    public final void onOpened() {
    }

    @Override
    public final void onClosed() {
    }

    @Override
    public final void onRewarded(RewardData rewardData, String str, String str2) {
    }

    @Override
    public final void onVisibilityChanged(boolean z) {
    }

    @Override
    public final void onMuteChanged(boolean z) {
    }

    /**
     * A failed load resets the recorder's counters but leaves the tracker's own timestamps and
     * click list untouched.
     */
    @Override
    public final void onLoadFailed(AdError error) {
        AdTimingTracker tracker = this.tracker;
        synchronized (tracker.lock) {
            AdStatsRecorder stats = tracker.stats;
            synchronized (stats.lock) {
                stats.counters.reset();
            }
        }
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onResumed() {
    }

    /**
     * Same counter reset as onLoadFailed, for a failed show.
     */
    @Override
    public final void onShowFailed(AdError error) {
        AdTimingTracker tracker = this.tracker;
        synchronized (tracker.lock) {
            AdStatsRecorder stats = tracker.stats;
            synchronized (stats.lock) {
                stats.counters.reset();
            }
        }
    }

    @Override
    public final void onShown() {
        AdTimingTracker tracker = this.tracker;
        synchronized (tracker.lock) {
            // Ignored until onAdLoaded has stored loadedAt; each later onShown overwrites shownAt.
            if (tracker.loadedAt != -1) {
                // getClass() here only throws NullPointerException when the clock is missing; the
                // timestamp is read from SystemClock directly.
                tracker.clock.getClass();
                tracker.shownAt = SystemClock.elapsedRealtime();
            }
        }
    }

    @Override
    public final void onRenderError(AdError error) {
    }

    @Override
    public final void onAdClicked() {
        AdTimingTracker tracker = this.tracker;
        synchronized (tracker.lock) {
            // A click before loading is dropped. After loading, a ClickRecord with its click time
            // is appended, both the tracker count and the recorder count rise by one, and the
            // tracker is recorded.
            if (tracker.loadedAt != -1) {
                ClickRecord click = new ClickRecord(tracker);
                click.tracker.clock.getClass();
                click.clickedAt = SystemClock.elapsedRealtime();
                tracker.clicks.add(click);
                tracker.clickCount++;
                AdStatsRecorder stats = tracker.stats;
                synchronized (stats.lock) {
                    AdCounters counters = stats.counters;
                    synchronized (counters.lock) {
                        counters.clickCount++;
                    }
                }
                stats.record(tracker);
            }
        }
    }

    @Override
    public final void onAdComplete() {
        AdTimingTracker tracker = this.tracker;
        synchronized (tracker.lock) {
            if (tracker.loadedAt != -1) {
                LinkedList clicks = tracker.clicks;
                // Only the most recent click gets a return time, and only once. If no click
                // exists, or the last click already has a return time, nothing is recorded.
                if (!clicks.isEmpty()) {
                    ClickRecord last = (ClickRecord) clicks.getLast();
                    if (last.returnedAt == -1) {
                        last.tracker.clock.getClass();
                        last.returnedAt = SystemClock.elapsedRealtime();
                        tracker.stats.record(tracker);
                    }
                }
            }
        }
    }

    @Override
    public final void onAdLoaded(AdResponse response) {
        AdClock owner = this.owner;
        AdTimingTracker tracker = this.tracker;
        owner.getClass();
        // The time is read before taking the lock, so lock waiting does not delay the stored load
        // time. loadedAt is overwritten on every load, so a second load restarts timing.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        synchronized (tracker.lock) {
            tracker.loadedAt = elapsedRealtime;
            if (elapsedRealtime != -1) {
                tracker.stats.record(tracker);
            }
        }
    }

    @Override
    public final void onReady() {
        AdTimingTracker tracker = this.tracker;
        synchronized (tracker.lock) {
            // readyAt is stamped and recorded only for the first ready after a load, because a set
            // readyAt blocks later stamps.
            if (tracker.loadedAt != -1 && tracker.readyAt == -1) {
                tracker.clock.getClass();
                tracker.readyAt = SystemClock.elapsedRealtime();
                tracker.stats.record(tracker);
            }
            // readyCount rises on every call, including calls made before any load.
            AdStatsRecorder stats = tracker.stats;
            synchronized (stats.lock) {
                AdCounters counters = stats.counters;
                synchronized (counters.lock) {
                    counters.readyCount++;
                }
            }
        }
    }

    @Override
    public final void onLeftApplication() {
    }

    @Override
    public final void onMetadata(AdMetadata metadata) {
    }
}
