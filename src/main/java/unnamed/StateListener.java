/*
 * Callbacks for a state change carrying a data type, and for clearing state.
 */
package unnamed;

public interface StateListener {
    void onStateChanged(int dataType);

    void onStateCleared();
}
