/*
 * Handler contract: matches tests a request against a state, and build produces its InnerFuture.
 */
package unnamed;

public interface RequestHandler {
   boolean matches(RequestSpec request, ContentState state);

   InnerFuture build(RequestSpec request, ContentState state);
}
