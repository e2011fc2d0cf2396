/*
 * Callback interface with a single no-argument onReady notification.
 */
package unnamed;

public interface ReadyListener {
    void onReady();
}
