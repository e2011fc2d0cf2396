package unnamed;

/**
 * Per-session limits read from the settings, e.g. how many custom exceptions one session keeps.
 */
public final class SessionSettings {

    public final int maxCustomExceptionEvents;
    public final byte kind;

    public SessionSettings(int maxCustomExceptionEvents, byte kind) {
        this.maxCustomExceptionEvents = maxCustomExceptionEvents;
        this.kind = kind;
    }
}
