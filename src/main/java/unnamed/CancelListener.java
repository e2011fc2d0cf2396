package unnamed;

/**
 * The cancel signal of one cloud transfer. cancelled is set when the transfer is to end;
 * stopped says the user asked for it (otherwise the system stopped the work, and the task is
 * interrupted). The transfer calls cancel() between steps: it throws UploadInterrupted once
 * cancelled is set.
 */
public final class CancelListener {
    public volatile boolean cancelled;
    public volatile boolean stopped;

    public void cancel() {
        if (cancelled) {
            throw new UploadInterrupted(stopped ? "Cloud transfer cancelled" : "Cloud transfer stopped", !stopped);
        }
    }
}
