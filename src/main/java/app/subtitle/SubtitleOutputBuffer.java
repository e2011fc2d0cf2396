package app.subtitle;

/** Buffer whose contents is a {@link Subtitle}. */
public interface SubtitleOutputBuffer extends y0.b_2 {

  /** Sets the position of the buffer, in microseconds. */
  void setPositionUs(long positionUs);
}
