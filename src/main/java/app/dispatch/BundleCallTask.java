/*
 * Wraps one query with extras as a Callable so it can run later or on another thread. call() makes
 * the owner's service ready, then returns its queryWithExtras result for the stored request and
 * bundle.
 */
package app.dispatch;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class BundleCallTask implements Callable {
    public final int kind;
    public final ServiceBinder owner;
    public final ServiceRecord request;
    public final Bundle extras;

    public BundleCallTask(final ServiceBinder owner, final ServiceRecord request, final Bundle extras, final int kind) {
        this.kind = kind;
        this.request = request;
        this.extras = extras;
        this.owner = owner;
    }

    @Override
    public final Object call() {
        // Both branches do the same work, so kind does not change the result; ensureReady always
        // runs before the query.
        switch (this.kind) {
            default: {
                final ServiceBinder owner = this.owner;
                owner.service.ensureReady();
                return owner.service.queryWithExtras(this.request, this.extras);
            }
            case 0: {
                final ServiceBinder owner2 = this.owner;
                owner2.service.ensureReady();
                return owner2.service.queryWithExtras(this.request, this.extras);
            }
        }
    }
}
