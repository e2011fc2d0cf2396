/*
 * Binder interface with a callback for a delivered ResultParcel and another for disconnection.
 */
package unnamed;

import android.os.IInterface;

public interface ResultCallback extends IInterface {
    void onDisconnect();

    void onResult(ResultParcel resultParcel);
}
