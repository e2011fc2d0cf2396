/*
 * A one-method contract that turns a RequestInfo into an InnerFuture.
 */
package unnamed;

public interface RequestBuilder2 {
    InnerFuture buildRequest(RequestInfo requestInfo);
}
