/*
 * Immutable holder pairing a named boolean flag with a long timestamp, all set once in the
 * constructor.
 */
package app.dispatch;

public final class TimedFlag
{
    public final String name;
    public final boolean enabled;
    public final long timestamp;

    public TimedFlag(long timestamp, String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
        this.timestamp = timestamp;
    }
}
