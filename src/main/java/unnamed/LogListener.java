package unnamed;

/**
 * Keeps log lines: a line with its time, and the clearing and closing of the log.
 */
public interface LogListener {

    void onLog(long timestamp, String message);

    void onReset();

    void onClose();
}
