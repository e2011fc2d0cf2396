/*
 * Registers one change listener per preference file name and keeps it in listeners, so a name is
 * never registered twice. "__default__" selects the app's default preferences, and any other name
 * opens that file in private mode. Keeping the listener in the map also keeps it reachable,
 * because SharedPreferences holds registered listeners only weakly.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class PreferenceWatcher {
    public final Context context;
    public final ComponentOwner owner;
    public final HashMap listeners = new HashMap();
    public final ArrayList pendingKeys = new ArrayList();

    public PreferenceWatcher(Context context, ComponentOwner owner) {
        this.context = context;
        this.owner = owner;
    }

    /**
     * synchronized stops two threads watching the same key from both passing the containsKey check
     * and registering twice.
     */
    public final synchronized void watchPreferences(String key) {
        final HashMap map = this.listeners;
        if (map.containsKey(key)) {
            return;
        }
        SharedPreferences sharedPreferences = Objects.equals(key, "__default__") ? PreferenceManager.getDefaultSharedPreferences(this.context) : this.context.getSharedPreferences(key, 0);
        PreferenceChangeListener listener = new PreferenceChangeListener(this, key);
        map.put(key, listener);
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }
}
