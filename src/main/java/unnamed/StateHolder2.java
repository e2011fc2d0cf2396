/*
 * Holds a single StateDelegate, set once at construction.
 */
package unnamed;

public final class StateHolder2 {
    public final StateDelegate delegate;

    public StateHolder2(StateDelegate stateDelegate) {
        this.delegate = stateDelegate;
    }
}
