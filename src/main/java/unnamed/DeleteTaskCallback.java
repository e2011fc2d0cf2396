/*
 * Runs a cloud deletion for one of two list screens, chosen by kind: 0 drives a
 * PrivacyCloudActivity and any other value drives a PrivacyMainActivity. runInBackground deletes
 * the folders in firstList and then the files in secondList through DriveBackupManager, each only
 * when its flag is set. It returns Boolean.TRUE, or the exception it caught. onSuccess is written
 * for that result: an Exception brings a failure toast and a reload of the screen's items, and
 * anything else posts the default event. Only kind 0 shows a loading dialog in onStart and
 * dismisses it in onSuccess.
 */
package unnamed;

import android.widget.Toast;

import app.zenrodor.R;
import app.zenrodor.activity.PrivacyCloudActivity;
import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.activity.RecyclerViewActivity;

import java.util.ArrayList;

public final class DeleteTaskCallback implements TaskCallback {
    /**
     * Selects the activity type that every callback casts to, so an activity of the other type
     * throws ClassCastException.
     */
    public final byte kind;
    public final RecyclerViewActivity activity;
    public final boolean removeFirst;
    public final ArrayList firstList;
    public final boolean removeSecond;
    public final ArrayList secondList;

    public DeleteTaskCallback(RecyclerViewActivity activity, boolean removeFirst, ArrayList firstList, boolean removeSecond, ArrayList secondList, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.removeFirst = removeFirst;
        this.firstList = firstList;
        this.removeSecond = removeSecond;
        this.secondList = secondList;
    }

    private final void showProgress() {
    }

    @Override
    public final void onStart() {
        // Only kind 0 shows the please-wait dialog; PrivacyMainActivity runs without one.
        switch (this.kind) {
            case 0:
                DialogHelper helper = DialogHelper.getInstance();
                PrivacyCloudActivity privacyCloudActivity = (PrivacyCloudActivity) this.activity;
                helper.showLoading(privacyCloudActivity.hostActivity, privacyCloudActivity.getString(R.string.please_wait));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                PrivacyCloudActivity privacyCloudActivity = (PrivacyCloudActivity) this.activity;
                DialogHelper helper = DialogHelper.getInstance();
                // The dialog is dismissed before the result is checked, so it closes on success
                // and on failure alike.
                helper.dismiss();
                // An Exception here is the one runInBackground caught and returned instead of
                // throwing.
                if (obj instanceof Exception) {
                    Toast.makeText(privacyCloudActivity.hostActivity, (int) R.string.cloud_delete_failed, (int) Toast.LENGTH_SHORT).show();
                    String taskKeyPrefix = PrivacyCloudActivity.TASK_KEY_PREFIX;
                    // Reloading with false lets the screen show whatever the failed deletion left
                    // behind.
                    privacyCloudActivity.loadCloudItems(false);
                    return;
                } else {
                    CommonUtils2.postDefaultEvent();
                    return;
                }
            default:
                // Every kind other than 0 handles the result the same way for PrivacyMainActivity,
                // but has no dialog to dismiss.
                PrivacyMainActivity privacyMainActivity = (PrivacyMainActivity) this.activity;
                if (obj instanceof Exception) {
                    Toast.makeText(privacyMainActivity.hostActivity, (int) R.string.cloud_delete_failed, (int) Toast.LENGTH_SHORT).show();
                    String taskKeyPrefix2 = PrivacyMainActivity.TASK_KEY_PREFIX;
                    privacyMainActivity.loadMainItems(false);
                    return;
                } else {
                    CommonUtils2.postDefaultEvent();
                    return;
                }
        }
    }

    @Override
    public final Object runInBackground() {
        switch (this.kind) {
            case 0:
                PrivacyCloudActivity privacyCloudActivity = (PrivacyCloudActivity) this.activity;
                try {
                    // Folders go first; if their deletion throws, the file deletion is skipped and
                    // the exception becomes the result.
                    if (this.removeFirst) {
                        DriveBackupManager.deleteFolders(privacyCloudActivity.hostActivity, this.firstList);
                    }
                    if (this.removeSecond) {
                        DriveBackupManager.deleteFiles(privacyCloudActivity.hostActivity, this.secondList);
                    }
                    return Boolean.TRUE;
                } catch (Exception e) {
                    return e;
                }
            default:
                PrivacyMainActivity privacyMainActivity = (PrivacyMainActivity) this.activity;
                try {
                    if (this.removeFirst) {
                        DriveBackupManager.deleteFolders(privacyMainActivity.hostActivity, this.firstList);
                    }
                    if (this.removeSecond) {
                        if (!this.removeFirst) {
                            DriveBackupManager.deleteFiles(privacyMainActivity.hostActivity, this.secondList);
                        } else {
                            DriveBackupManager.deleteFiles(privacyMainActivity.hostActivity, this.secondList);
                        }
                    }
                    return Boolean.TRUE;
                } catch (Exception e2) {
                    return e2;
                }
        }
    }
}
