package unnamed;

/**
 * An entry uses a feature that the parser does not read yet.
 */
public final class EntryException extends Exception {
}
