/*
 * Runnable that carries a time value and an AnalyticsController into a step chosen by kind. Kind 0
 * writes the value to the persisted session timeout and logs it. Other kinds run a reset through
 * the shared ServiceHolder. The reset restarts the engagement timer, resets identity, stores the
 * value as the reset time and clears saved preference fields. It then clears the local store,
 * queues a ConnectionTask for when connected, resets the session state and requests a value fetch.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class SessionTask implements Runnable {
    public final byte kind;
    public final long timeMillis;
    public final AnalyticsController owner;

    public SessionTask(AnalyticsController owner, long timeMillis, byte kind) {
        this.kind = kind;
        // Only kinds other than 1 null-check the owner, so those fail at construction, while a
        // kind-1 task with a null owner fails only when run.
        switch (kind) {
            case 1:
                this.timeMillis = timeMillis;
                this.owner = owner;
                break;
            default:
                this.timeMillis = timeMillis;
                Objects.requireNonNull(owner);
                this.owner = owner;
                break;
        }
    }

    // Kind 0 stores the session timeout; any other kind resets the analytics data.
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ServiceHolder holder = (ServiceHolder) this.owner.holder;
                PersistedPreferences preferences = holder.preferences;
                ServiceHolder.ensurePreferences(preferences);
                preferences.sessionTimeout.set(this.timeMillis);
                Logger4 logger = holder.logger;
                ServiceHolder.ensureLogger(logger);
                logger.verbose.logValue(this.timeMillis, "Session timeout duration set");
                return;
            }
            default: {
                AnalyticsController owner = this.owner;
                long time = this.timeMillis;
                // These owner checks come before any state is touched.
                owner.checkOnWorkerThread();
                owner.checkInitialized();
                ServiceHolder holder = (ServiceHolder) owner.holder;
                Logger4 logger = holder.logger;
                ServiceHolder.ensureLogger(logger);
                logger.verbose.log("Resetting analytics data (FE)");
                SessionTracker tracker = holder.sessionTracker;
                ServiceHolder.ensureSessionTracker(tracker);
                tracker.checkOnWorkerThread();
                EngagementTimer timer = tracker.timer;
                // Cancels the pending timer task and sets start and last-update to the same
                // elapsedRealtime, so measured engagement restarts from zero.
                timer.pendingTask.cancel();
                ((ServiceHolder) timer.holder).clock.getClass();
                timer.lastUpdateMs = timer.startMs = SystemClock.elapsedRealtime();
                holder.getIdentityManager().resetIdentity();
                // Captured before the preferences change. The same value goes to the preferences,
                // unless the config skips the store, and to owner.stateFlag.
                boolean stateFlag = !holder.checkState();
                PersistedPreferences preferences = holder.preferences;
                ServiceHolder.ensurePreferences(preferences);
                preferences.resetTime.set(time);
                ServiceHolder preferencesHolder = (ServiceHolder) preferences.holder;
                PersistedPreferences holderPreferences = preferencesHolder.preferences;
                ServiceHolder.ensurePreferences(holderPreferences);
                // savedId is read through the preferences' own holder and cleared only when it is
                // non-empty there.
                if (!TextUtils.isEmpty(holderPreferences.savedId.get())) {
                    preferences.savedId.set(null);
                }
                preferences.savedCount.set(0);
                preferences.savedTimestamp.set(0);
                if (!preferencesHolder.config.shouldSkipStateStore()) {
                    preferences.saveStateFlag(stateFlag);
                }
                preferences.savedLabel.set(null);
                preferences.savedDuration.set(0);
                preferences.savedFlag.set(null);
                ConnectionManager connection = holder.getConnectionManager();
                connection.checkOnWorkerThread();
                connection.checkInitialized();
                // The AppInfo is built before prepareReset and before the local store is cleared,
                // then handed to the ConnectionTask that runs once connected.
                AppInfo appInfo = connection.createAppInfo(false);
                connection.prepareReset();
                ((ServiceHolder) connection.holder).getLocalStore().clearLocalData();
                connection.runWhenConnected(new ConnectionTask(connection, appInfo, (byte) 0));
                ServiceHolder.ensureSessionTracker(tracker);
                tracker.sessionState.reset();
                owner.stateFlag = stateFlag;
                // A fresh, empty AtomicReference is passed, and it is not read again here.
                holder.getConnectionManager().fetchValue(new AtomicReference<>());
                return;
            }
        }
    }
}
