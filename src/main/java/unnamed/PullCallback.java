package unnamed;

/**
 * Progress of a pull on a PullBackLayout: a drag started, a release back to rest, or a release
 * past the threshold.
 */
public interface PullCallback {
    void onPullStart();

    void onPullCancel();

    void onPullComplete();
}
