/*
 * Runs one provider load when called, on the stored context: mode 0 returns
 * owner.provider.loadRemote, and any other mode returns loadCached.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ConfigCallable implements Callable {
    public final byte mode;
    public final ConfigHolder owner;
    public final Context context;

    public ConfigCallable(ConfigHolder owner, Context context, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final Object call() {
        byte mode = this.mode;
        Context context = this.context;
        ConfigHolder owner = this.owner;
        // Every mode value except 0 falls to the default branch, not just 1.
        switch (mode) {
            case 0:
                return owner.provider.loadRemote(context);
            default:
                return owner.provider.loadCached(context);
        }
    }
}
