package app.subtitle;

/** Holds subtitle data and additional information. */
public class SubtitleInputBuffer extends androidx.media3.decoder.DecoderInputBuffer {

  public long timeUs;

  /**
   * The replacement mode goes unchanged to the superclass.
   */
  public SubtitleInputBuffer(int bufferReplacementMode) {
    super(bufferReplacementMode);
  }
}
