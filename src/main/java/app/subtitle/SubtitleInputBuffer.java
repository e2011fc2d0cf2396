package app.subtitle;

/** Holds subtitle data and additional information. */
public class SubtitleInputBuffer extends y0.d {

  public long timeUs;

  /**
   * The replacement mode goes unchanged to the superclass.
   */
  public SubtitleInputBuffer(int bufferReplacementMode) {
    super(bufferReplacementMode);
  }
}
