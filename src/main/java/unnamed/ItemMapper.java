package unnamed;

import java.util.function.Function;

// Builds a new item handle for the given key and flags that one was created.
public final class ItemMapper implements Function {
    /**
     * initialized is a one-element array so the caller that passed it in can see, after apply
     * returns, that a handle was built.
     */
    public final ItemStore store;
    public final ItemConfig config;
    public final boolean[] initialized;

    public ItemMapper(final ItemStore store, final ItemConfig config, final boolean[] initialized) {
        this.store = store;
        this.config = config;
        this.initialized = initialized;
    }

    @Override
    public final Object apply(final Object o) {
        final String key = (String) o;
        ItemLoader loader = new ItemLoader(store, config);
        ItemHandle handle = new ItemHandle(loader);
        initialized[0] = true;
        return handle;
    }
}
