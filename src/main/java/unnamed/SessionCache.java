/*
 * SessionBase subclass that hands out one SessionEntry per long key, creating it on the first
 * request and keeping it in a LongObjectMap.
 */
package unnamed;

public class SessionCache extends SessionBase {
    public final LongObjectMap cache;
    public volatile SessionEntry primaryHandle;
    public volatile SessionEntry secondaryHandle;

    public SessionCache(SessionHost host, int index, String name) {
        super(host, IdGenerator.counter.incrementAndGet());
        int version = ModuleConfig.version;
        this.cache = new LongObjectMap(6);
        new SessionState();
    }

    /**
     * Get-or-create under the cache lock, so concurrent callers with one key share a single entry;
     * time and name are used only when the entry is created, and later calls get the existing
     * entry unchanged.
     */
    public SessionEntry obtain(long key, long time, String name) {
        SessionEntry result;
        synchronized (this.cache) {
            result = (SessionEntry) this.cache.get(key);
            if (result == null) {
                result = new SessionEntry(key, time, name, this);
                this.cache.put(key, result);
            }
        }
        return result;
    }
}
