/*
 * Callback that receives a single boolean through onEnabledChanged.
 */
package unnamed;

public interface BooleanCallback {

    void onEnabledChanged(boolean enabled);
}
