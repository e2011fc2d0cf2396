package unnamed;

import java.io.IOException;

/**
 * Thrown when the data being read is not in a form the reader accepts.
 */
public final class UnsupportedInputException extends IOException {
    public UnsupportedInputException(String message) {
        super(message);
    }
}
