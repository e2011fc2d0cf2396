/*
 * Binder interface that checks, registers and unregisters callbacks by ErrorContext and reports
 * the current surface.
 */
package unnamed;

import android.os.IInterface;

public interface CallbackBinder extends IInterface
{
    boolean isCallbackRegistered(final ErrorContext p0);
    
    String getDescriptorName();
    
    ErrorContext getCurrentSurface();
    
    boolean unregisterCallback(final ErrorContext p0);
}
