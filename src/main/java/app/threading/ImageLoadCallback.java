package app.threading;

/**
 * A batch of runnables posted to UiThreadHandler (kind 0): pending counts those that have not
 * run yet. It is changed only while holding SelectionLayoutListener.lock.
 */
public final class ImageLoadCallback {
    public int pending;

    public ImageLoadCallback(int pending) {
        this.pending = pending;
    }
}
