package app.subtitle;

import u5.C_2;
import u5.z_2;

/** A decoder of subtitle data. */
public interface SubtitleDecoder {

  /**
   * Gathers every decoded subtitle into one builder and wraps the result in a single ListSubtitle.
   */
  default Subtitle decode(byte[] data, int offset, int length) {
    z_2 subtitlesBuilder = C_2.r();
    // The data is read from the given offset.
    decodeTo(data, offset, length, new A0.d(22, subtitlesBuilder));
    return new ListSubtitle(subtitlesBuilder.l());
  }

  void decodeTo(byte[] data, int offset, int length, v0.g_2 output);

  default void reset() {}
}
