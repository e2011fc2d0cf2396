package unnamed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.zenrodor.activity.BaseActivity;

/**
 * Result callback of BaseActivity.resultLauncher. Kind 2 hands the result of the storage volume
 * picker to the activity's pending helper, which retries the transfer once the grant is found;
 * the helper is cleared first so a new request can be registered.
 */
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    public final byte kind;
    public final BaseActivity activity;

    public ActivityResultHandler(BaseActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (kind) {
            default:
                DispatchingTask helper = activity.activityHelper;
                activity.activityHelper = null;
                if (helper != null) {
                    // The picker's grant is persisted before the helper looks it up.
                    AppUtils.persistTreeUriPermission(activity, result.getData());
                    helper.run();
                }
                return;
        }
    }
}
