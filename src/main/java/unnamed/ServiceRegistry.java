/*
 * Loading this class registers it and RegisteredEntry with a new TypeRegistry, both mapped to the
 * shared DefaultHandler.
 */
package unnamed;

public abstract class ServiceRegistry {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        TypeRegistry registry = new TypeRegistry();
        DefaultHandler handler = DefaultHandler.INSTANCE;
        registry.register(ServiceRegistry.class, handler);
        registry.register(RegisteredEntry.class, handler);
    }
}
