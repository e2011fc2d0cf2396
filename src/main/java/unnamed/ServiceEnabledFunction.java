/*
 * Adapts ServiceStateChecker.isServiceEnabled as a two-argument function object. invoke takes a
 * PackageManager and a ComponentName and returns a Boolean. An explicit enabled or disabled
 * setting decides directly. The default state falls back to the manifest's enabled flag, kept per
 * component in a shared synchronized cache so later calls skip the manifest lookup.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

public final class ServiceEnabledFunction extends FunctionReferenceBase implements SuspendFunction2 {
    public static final ServiceEnabledFunction INSTANCE = new ServiceEnabledFunction(2, ServiceStateChecker.class, "isServiceEnabled",
            "isServiceEnabled(Landroid/content/pm/PackageManager;Landroid/content/ComponentName;)Z", 1);

    @Override
    public final Object invoke(Object managerArg, Object componentArg) {
        PackageManager packageManager = (PackageManager) managerArg;
        ComponentName componentName = (ComponentName) componentArg;
        packageManager.getClass();
        componentName.getClass();
        String tag = ServiceStateChecker.TAG;
        // Setting 0 is the default state and 1 is explicitly enabled; any other value leaves
        // enabled false.
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        boolean enabled = false;
        if (componentEnabledSetting != 0) {
            if (componentEnabledSetting == 1) {
                enabled = true;
            }
        } else {
            // Default state: use the cached manifest value, or read it from the manifest once
            HashMap serviceEnabledMap = ServiceStateChecker.enabledCache;
            Boolean cached;
            // The cache is shared, so reads and writes each hold its lock, but not across the
            // manifest lookup.
            synchronized (serviceEnabledMap) {
                cached = (Boolean) serviceEnabledMap.get(componentName);
            }
            if (cached != null) {
                enabled = cached;
            } else {
                try {
                    ComponentInfo serviceInfo = packageManager.getServiceInfo(componentName, 512);
                    if (serviceInfo != null) {
                        enabled = serviceInfo.enabled;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    AppLogger.get().log(ServiceStateChecker.TAG, componentName.getClassName() + " could not be found in manifest", e);
                }
                // The result is cached even when false, so a missing component is not looked up
                // again.
                HashMap serviceEnabledMap2 = ServiceStateChecker.enabledCache;
                synchronized (serviceEnabledMap2) {
                    serviceEnabledMap2.put(componentName, Boolean.valueOf(enabled));
                }
            }
        }
        return Boolean.valueOf(enabled);
    }

    public ServiceEnabledFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
