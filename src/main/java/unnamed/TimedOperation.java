/*
 * Measures how long a keyed operation takes. `onComplete` records a start time under the key, and
 * `stop` converts it into a duration stored under the request's network name. `stop` needs that
 * earlier `onComplete` for the same key; without one, it records nothing.
 */
package unnamed;

import android.os.SystemClock;

public final class TimedOperation implements VoidCallback, TimingListener {

    public final ClockSource tracker;
    public final TimingStore store;
    public final RequestInfo request;
    public final String key;

    public TimedOperation(ClockSource tracker, TimingStore store, RequestInfo request, String key) {
        this.tracker = tracker;
        this.store = store;
        this.request = request;
        this.key = key;
    }

    @Override
    public final void stop() {
        this.tracker.getClass();
        long now = SystemClock.elapsedRealtime();
        String networkName = this.request.networkName;
        TimingStore store = this.store;
        // A start already used by `stop` has been removed, so a second `stop` for the same key
        // does nothing.
        Long startTime = (Long) store.startTimes.get(this.key);
        if (startTime == null) {
            return;
        }
        store.startTimes.remove(this.key);
        // For example, a start of 1000 ms and a stop at 1250 ms store 250 ms, replacing any
        // earlier duration for that network name.
        store.durations.put(networkName, now - startTime.longValue());
    }

    @Override
    public final void onComplete() {
        this.tracker.getClass();
        Long now = SystemClock.elapsedRealtime();
        // Uses `SystemClock.elapsedRealtime()`, which does not move when the wall clock is
        // changed. A repeated call overwrites the earlier start.
        this.store.startTimes.put(this.key, now);
    }
}
