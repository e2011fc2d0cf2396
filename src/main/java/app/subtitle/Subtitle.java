package app.subtitle;

import java.util.List;

/** Representation of a subtitle. */
public interface Subtitle {

  /**
   * Returns the index of the next subtitle event timestamp greater than a given time, or {@link
   * #getEventTimeCount()} if no such timestamps exist.
   */
  int getNextEventTimeIndex(long timeUs);

  /**
   * Returns a time used in microseconds by subtitle event at an indexed position.
   *
   * @param index The index of the event in this subtitle.
   * @return The event time in microseconds.
   */
  long getEventTime(int index);

  /** Returns the cues at the specified time. */
  List getCues(long timeUs);

  /** Returns the number of subtitle event indexed timestamps. */
  int getEventTimeCount();
}
