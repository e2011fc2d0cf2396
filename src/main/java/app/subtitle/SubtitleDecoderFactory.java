package app.subtitle;

import s0.o_2;

/** Factory for subtitle decoders. */
public interface SubtitleDecoderFactory {
  /**
   * Shared default factory. As an interface field it is static and final, so one instance is built
   * for all users.
   */
  com.google.android.gms.ads.internal.overlay.d DEFAULT =
      new com.google.android.gms.ads.internal.overlay.d(14);

  /** Returns whether this factory can create a decoder for the given format. */
  boolean supportsFormat(o_2 format);

  /** Returns the cue replacement behavior for the given format. */
  int getCueReplacementBehavior(o_2 format);

  /** Creates a decoder for the given format. */
  SubtitleDecoder createDecoder(o_2 format);
}
