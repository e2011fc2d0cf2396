package app.subtitle;

import A5.i_2;

/** Thrown when an error occurs decoding subtitle data. */
public final class SubtitleDecoderException extends i_2 {

  /**
   * Both constructors pass 0 as the extra superclass argument.
   */
  public SubtitleDecoderException(String message) {
    super(message, 0);
  }

  public SubtitleDecoderException(String message, Throwable cause) {
    super(message, cause, 0);
  }
}
