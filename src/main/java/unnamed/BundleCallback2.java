/*
 * Callback that receives a single Bundle as its result.
 */
package unnamed;

import android.os.Bundle;

public interface BundleCallback2 {
    void onResult(Bundle bundle);
}
