package unnamed;

/**
 * What a file operation run under a time limit gave: its value, or the fallback when it failed.
 * timedOut tells that it did not finish in time or could not be started.
 */
public final class TimedResult {

    public final Object value;
    public final boolean failed;
    public final boolean timedOut;

    public TimedResult(Object value, boolean failed, boolean timedOut) {
        this.value = value;
        this.failed = failed;
        this.timedOut = timedOut;
    }
}
