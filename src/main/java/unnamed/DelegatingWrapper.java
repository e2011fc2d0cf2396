/*
 * Final subclass that hands its ForwardingDelegate unchanged to ForwardingBase.
 */
package unnamed;

public final class DelegatingWrapper extends ForwardingBase {
    public DelegatingWrapper(ForwardingDelegate forwardingDelegate) {
        super(forwardingDelegate);
    }
}
