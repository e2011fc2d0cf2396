package unnamed;

/**
 * A change that is handed to each registered listener in turn.
 */
public interface ProtocolReader {

    void apply(Object listener);
}
