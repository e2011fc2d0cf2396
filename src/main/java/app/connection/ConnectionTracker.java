/*
 * Process-wide helper that binds and unbinds Android services. It records ordinary
 * ServiceConnections in a map so that unbind can check whether a connection was bound through it.
 * The singleton is created by double-checked locking on a volatile field. bind refuses components
 * in stopped packages, records the connection, and uses the executor overload on API 29 and up. It
 * drops the record if binding fails or throws. ProxyServiceConnection instances bypass the map in
 * both bind and unbind.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import common.ObjectUtils;
import common.ProxyServiceConnection;

import wrappers.AdIdProvider;

public final class ConnectionTracker {
    /**
     * Volatile so the unsynchronized first check sees a fully constructed tracker.
     */
    public static volatile ConnectionTracker instance = null;
    public static final Object lock = new Object();
    /**
     * Each connection is stored as both key and value, so a lookup returns the instance registered
     * at bind time.
     */
    public final ConcurrentHashMap serviceConnections;

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            Object monitor = lock;
            synchronized (monitor) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker tracker = instance;
        ObjectUtils.checkNotNull(tracker);
        return tracker;
    }

    public ConnectionTracker() {
        serviceConnections = new ConcurrentHashMap();
    }

    public final boolean bind(
            Context context,
            String str,
            Intent intent,
            ServiceConnection serviceConnection,
            int i,
            Executor executor
    ) {
        ComponentName comp = intent.getComponent();
        // The stopped-package check only applies to intents naming an explicit component; implicit
        // intents go straight to binding.
        if (comp != null) {
            String packageName = comp.getPackageName();
            "com.google.android.gms".equals(packageName);
            boolean stopped;
            try {
                // 2097152 is ApplicationInfo.FLAG_STOPPED
                stopped = (AdIdProvider.getInstance(context)
                        .getApplicationInfo(0, packageName).flags & 2097152) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found is treated as not stopped, leaving the outcome to
                // bindService.
                stopped = false;
            }
            if (stopped) {
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }

        boolean bindRes;
        if (!(serviceConnection instanceof ProxyServiceConnection)) {
            ConcurrentHashMap mapServiceConnect = serviceConnections;
            // putIfAbsent returns the stored value; it differs from serviceConnection only when a
            // distinct but equal connection is already registered, which is when the warning is
            // logged.
            ServiceConnection connect = (ServiceConnection) mapServiceConnect.putIfAbsent(serviceConnection, serviceConnection);
            if (connect != null && serviceConnection != connect) {
                Log.w(
                        "ConnectionTracker",
                        String.format(
                                "Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                                serviceConnection,
                                str,
                                intent.getAction()
                        )
                );
            }

            if (executor == null) {
                executor = null;
            }

            try {
                // The executor overload of bindService exists from API 29; otherwise the
                // two-argument form is used and the executor is ignored.
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bindRes = context.bindService(intent, i, executor, serviceConnection);
                } else {
                    bindRes = context.bindService(intent, serviceConnection, i);
                }
            } catch (Throwable e) {
                // The record is removed only if it still maps to this connection, and the
                // exception is rethrown.
                mapServiceConnect.remove(serviceConnection, serviceConnection);
                throw e;
            }

            // A failed bind leaves no record, so a later unbind falls through to a direct
            // unbindService.
            if (!bindRes) {
                mapServiceConnect.remove(serviceConnection, serviceConnection);
                return false;
            }

            return bindRes;
        } else {
            if (executor == null) {
                executor = null;
            }

            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                bindRes = context.bindService(intent, i, executor, serviceConnection);
            } else {
                bindRes = context.bindService(intent, serviceConnection, i);
            }

            return bindRes;
        }
    }

    /**
     * For a recorded connection, unbinds the stored instance and always removes the record, even
     * if unbindService throws. Proxy and unrecorded connections are unbound directly. In both
     * cases IllegalArgumentException, IllegalStateException and NoSuchElementException from
     * unbinding are swallowed.
     */
    public final void unbind(Context context, ServiceConnection serviceConnection) {
        boolean isP = serviceConnection instanceof ProxyServiceConnection;
        boolean shouldUnbind = true;

        if (!isP && serviceConnections.containsKey(serviceConnection)) {
            shouldUnbind = false;
            try {
                context.unbindService(
                        (ServiceConnection) serviceConnections.get(serviceConnection)
                );
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
            } finally {
                serviceConnections.remove(serviceConnection);
            }
        }

        if (shouldUnbind) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
            }
        }
    }
}
