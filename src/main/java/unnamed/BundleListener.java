/*
 * Callback that receives a Bundle together with its String key.
 */
package unnamed;

import android.os.Bundle;

public interface BundleListener {
   void onBundle(String key, Bundle bundle);
}
