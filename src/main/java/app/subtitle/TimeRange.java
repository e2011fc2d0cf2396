/*
 * Holds an immutable copy of a list of cues with the time span they cover, computing the end time
 * once at construction so callers need not add start and duration.
 */
package app.subtitle;

import java.util.List;

import com.google.common.collect.ImmutableList;

/** Represents a specific time range of cues. */
public final class TimeRange {

  public final ImmutableList cues;

  public final long startUs;
  public final long durationUs;
  /**
   * Example: start 1000000 and duration 500000 give 1500000. An unset start or duration leaves the
   * end unset.
   */
  public final long endUs;

  public TimeRange(long startUs, long durationUs, List cues) {
    this.cues = ImmutableList.copyOf(cues);
    this.startUs = startUs;
    this.durationUs = durationUs;
    // -9223372036854775807L marks an unset time.
    this.endUs =
        (startUs == -9223372036854775807L || durationUs == -9223372036854775807L)
            ? -9223372036854775807L
            : startUs + durationUs;
  }
}
