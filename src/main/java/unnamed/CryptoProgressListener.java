package unnamed;

/**
 * Sums the bytes that CryptoUtils reports for a CryptoFileTask and passes the percentage of total
 * to the task's listener on the main thread, only when it changes.
 */
public final class CryptoProgressListener implements ProgressListener4 {
    public final ImageTask task;
    public final long total;
    public long done;
    public int lastPercent = -1;

    public CryptoProgressListener(ImageTask task, long total) {
        this.task = task;
        this.total = total;
    }

    @Override
    public final void onProgress(long bytes) {
        done += bytes;
        final int percent = (int) Math.min(100L, done * 100L / total);
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        final CryptoFileTask cryptoTask = (CryptoFileTask) task.target;
        cryptoTask.activity.runOnUiThread(() -> cryptoTask.listener.onProgress(percent));
    }
}
