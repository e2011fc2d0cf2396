package unnamed;

/**
 * Marks a parsed state value that is compared and printed but not changed.
 */
public interface ProtocolWriter {
}
