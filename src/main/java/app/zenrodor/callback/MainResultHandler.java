/*
 * Handles a permission result for MainActivity. It acts only when the result is null: it then asks
 * the PermissionChecker held as the owner's payload whether access is granted and, if so, calls
 * onPermissionGranted on the host. The payload and the host are both cast, so the owner must carry
 * those types.
 */
package app.zenrodor.callback;

import app.zenrodor.activity.MainActivity;
import checks.PermissionChecker;
import helpers.ActivityCallbackHolder;
import results.PermissionResult;

public final class MainResultHandler
{
    public final ActivityCallbackHolder owner;

    public MainResultHandler(ActivityCallbackHolder owner)
    {
        this.owner = owner;
    }

    public final void handleResult(PermissionResult result)
    {
        if (result != null) {
            return;
        }

        if (((PermissionChecker) this.owner.payload).isGranted()) {
            MainActivity activity = (MainActivity) this.owner.host;
            int mainIndex = MainActivity.MAIN_INDEX;
            activity.onPermissionGranted();
        }
    }
}
