/*
 * Empty abstract base that only ties subclasses to ContextElementContract.
 */
package unnamed;

public abstract class AbstractContextElement implements ContextElementContract {}
