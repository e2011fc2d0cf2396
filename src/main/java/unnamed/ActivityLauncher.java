/*
 * Single-method callback that starts an Android intent with a request code.
 */
package unnamed;

import android.content.Intent;

@FunctionalInterface
public interface ActivityLauncher {

    void launchIntent(Intent intent, int requestCode);
}
