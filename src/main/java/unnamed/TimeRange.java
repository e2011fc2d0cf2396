/*
 * Immutable start, end and duration in microseconds; the constructor stores them without checking
 * that they agree with one another.
 */
package unnamed;

public final class TimeRange {
    public final long durationUs;
    public final long endUs;
    public final long startUs;

    public TimeRange(long startUs, long endUs, long durationUs) {
        this.startUs = startUs;
        this.endUs = endUs;
        this.durationUs = durationUs;
    }
}
