/*
 * Callback for a view being shown, being hidden, or reporting a float progress value.
 */
package unnamed;

public interface ViewCallback {
    void onHide();

    void onProgress(float progress);

    void onShow();
}
