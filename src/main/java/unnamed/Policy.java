package unnamed;

/**
 * How an attribute is to be treated; see PolicyProvider.
 */
public interface Policy {
}
