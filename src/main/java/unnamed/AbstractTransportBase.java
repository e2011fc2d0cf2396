/*
 * Abstract subtype of TransportBase that adds no members or behavior.
 */
package unnamed;

public abstract class AbstractTransportBase extends TransportBase {}
