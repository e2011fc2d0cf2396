package app.subtitle;

import androidx.media3.decoder.DecoderException;

/** Thrown when an error occurs decoding subtitle data. */
public final class SubtitleDecoderException extends DecoderException {

  /**
   * Both constructors pass their arguments unchanged to DecoderException.
   */
  public SubtitleDecoderException(String message) {
    super(message);
  }

  public SubtitleDecoderException(String message, Throwable cause) {
    super(message, cause);
  }
}
