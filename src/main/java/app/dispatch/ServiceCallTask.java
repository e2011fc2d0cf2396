/*
 * Wraps one store query as a Callable. call() makes the owner's service ready, checks the store
 * through TaskQueue.requireInitialized, then runs the query that kind selects with the three
 * stored strings.
 */
package app.dispatch;

import java.util.concurrent.Callable;

public final class ServiceCallTask implements Callable {
    public final int kind;
    public final ServiceBinder owner;
    public final String prefix;
    public final String key;
    public final String value;

    /**
     * The strings are stored in argument order, so the parameter named key lands in prefix, value
     * lands in key, and key2 lands in value.
     */
    public ServiceCallTask(final ServiceBinder owner, final String key, final String value, final String key2, final int kind) {
        this.kind = kind;
        this.prefix = key;
        this.key = value;
        this.value = key2;
        this.owner = owner;
    }

    @Override
    public final Object call() {
        // Kinds 0 and 1 call queryEntries, while 2 and every other kind call queryProperties. In
        // each branch ensureReady runs before the store field is read and checked.
        switch (this.kind) {
            default: {
                final ServiceBinder owner = this.owner;
                owner.service.ensureReady();
                final RecordStore store = owner.service.store;
                TaskQueue.requireInitialized(store);
                return store.queryProperties(this.prefix, this.key, this.value);
            }
            case 2: {
                final ServiceBinder owner2 = this.owner;
                owner2.service.ensureReady();
                final RecordStore store2 = owner2.service.store;
                TaskQueue.requireInitialized(store2);
                return store2.queryProperties(this.prefix, this.key, this.value);
            }
            case 1: {
                final ServiceBinder owner3 = this.owner;
                owner3.service.ensureReady();
                final RecordStore store3 = owner3.service.store;
                TaskQueue.requireInitialized(store3);
                return store3.queryEntries(this.prefix, this.key, this.value);
            }
            case 0: {
                final ServiceBinder owner4 = this.owner;
                owner4.service.ensureReady();
                final RecordStore store4 = owner4.service.store;
                TaskQueue.requireInitialized(store4);
                return store4.queryEntries(this.prefix, this.key, this.value);
            }
        }
    }
}
