package unnamed;

/**
 * Runs a task's step on the main thread, picked by kind. Kind 26: a CryptoFileTask has finished
 * encrypting, so its listener is shown full progress.
 */
public final class UiRunnable implements Runnable {
    public final Object target;
    public final byte kind;

    public UiRunnable(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 26:
            default:
                ((CryptoFileTask) ((ImageTask) target).target).listener.onProgress(100);
                break;
        }
    }
}
