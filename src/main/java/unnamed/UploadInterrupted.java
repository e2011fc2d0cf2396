package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Thrown by a cloud transfer's cancel signal once the transfer is to end. retryable is true when
 * the system stopped the work (the task is interrupted and runs again later), false when the user
 * cancelled it.
 */
public final class UploadInterrupted extends CancellationException {
    public final boolean retryable;

    public UploadInterrupted(String message, boolean retryable) {
        super(message);
        this.retryable = retryable;
    }
}
