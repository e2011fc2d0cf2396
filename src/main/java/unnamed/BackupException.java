package unnamed;

import java.io.IOException;

/**
 * A Drive backup or restore step that failed: statusCode is the HTTP status (0 when the failure
 * did not come from a response), and retryable tells whether a later attempt can succeed.
 */
public final class BackupException extends IOException {
    public final int statusCode;
    public final boolean retryable;

    public BackupException(int statusCode, String message, boolean retryable) {
        super(message);
        this.statusCode = statusCode;
        this.retryable = retryable;
    }
}
