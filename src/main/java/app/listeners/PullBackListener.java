/*
 * Receives pull-back drag events: drag start, dismissal and restoring the view.
 */
package app.listeners;

public interface PullBackListener {
    void onDragStart();

    void onDismiss();

    void onRestore();
}
