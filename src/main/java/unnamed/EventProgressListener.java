package unnamed;

/**
 * Told of the progress of an event: current and total steps, whether it is done, and its kind.
 */
public interface EventProgressListener {

    void onEvent(int current, int total, boolean done, int kind);
}
