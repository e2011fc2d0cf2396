/*
 * Ties RemoteInterface to BinderProxy, passing every constructor argument straight through
 * unchanged.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy2 extends BinderProxy implements RemoteInterface {

  public RemoteServiceProxy2(IBinder remote, String interfaceDescriptor, byte binderTransport) {
    super(remote, interfaceDescriptor, binderTransport);
  }
}
