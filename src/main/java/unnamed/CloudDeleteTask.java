/*
 * Runs a Drive delete as a TaskCallback in three steps. Before the work, the activity is marked
 * busy and its loading view shown; the background step deletes the file paths, then the folder
 * ids. Afterwards the busy flag is cleared, loading hidden and refresh stopped, and the method
 * either toasts a failure or reloads the list and posts the default event. kind 0 casts the stored
 * activity to PrivacyCloudActivity, and every other kind to PrivacyMainActivity.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.PrivacyCloudActivity;
import app.zenrodor.activity.PrivacyMainActivity;

import java.util.ArrayList;

/**
 * Deletes backed-up files (by relative path) and backup folders (by Drive id) from Drive, then
 * reloads the Drive list. kind 0 drives PrivacyCloudActivity, kind 1 PrivacyMainActivity. A
 * failure is returned as the Exception and shown as a toast.
 */
public final class CloudDeleteTask implements TaskCallback {
    public final Object activity;
    public final boolean hasFolders;
    public final ArrayList folders;
    public final boolean hasFiles;
    public final ArrayList files;
    public final byte kind;

    public CloudDeleteTask(Object activity, boolean hasFolders, ArrayList folders, boolean hasFiles, ArrayList files, byte kind) {
        this.activity = activity;
        this.hasFolders = hasFolders;
        this.folders = folders;
        this.hasFiles = hasFiles;
        this.files = files;
        this.kind = kind;
    }

    @Override
    public final void onPreExecute() {
        switch (kind) {
            case 0: {
                PrivacyCloudActivity cloudActivity = (PrivacyCloudActivity) activity;
                // pendingFlag stays true until onPostExecute clears it, on success and failure
                // alike.
                cloudActivity.pendingFlag = true;
                cloudActivity.hideEmptyView();
                if (cloudActivity.mViewLoading != null) cloudActivity.mViewLoading.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                PrivacyMainActivity mainActivity = (PrivacyMainActivity) activity;
                mainActivity.pendingFlag = true;
                // With suppressLoading set, the empty view and loading indicator are left alone,
                // but the busy flag is still raised.
                if (!mainActivity.suppressLoading) {
                    mainActivity.hideEmptyView();
                    if (mainActivity.mViewLoading != null) mainActivity.mViewLoading.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public final Object doInBackground() {
        // The host activity is read from the fragment-like object on the background thread.
        BaseActivity host = kind == 0 ? ((PrivacyCloudActivity) activity).hostActivity
                : ((PrivacyMainActivity) activity).hostActivity;
        try {
            // Files go first; deleting a folder afterwards also removes what is left in it.
            if (hasFiles) DriveBackupManager.deleteFiles(host, files);
            if (hasFolders) DriveBackupManager.deleteFolders(host, folders);
            // Success is Boolean true; onPostExecute tests only for Exception, so any other result
            // counts as success.
            return true;
        } catch (Exception e) {
            // Failures are returned rather than thrown; if the file step fails, the folder step is
            // not attempted.
            return e;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (kind) {
            case 0: {
                PrivacyCloudActivity cloudActivity = (PrivacyCloudActivity) activity;
                cloudActivity.pendingFlag = false;
                if (cloudActivity.mViewLoading != null) cloudActivity.mViewLoading.setVisibility(View.GONE);
                // Refresh is stopped whatever the outcome, before the result is examined.
                cloudActivity.stopRefreshing();
                if (result instanceof Exception) {
                    Toast.makeText(cloudActivity.hostActivity, R.string.cloud_delete_failed, Toast.LENGTH_SHORT).show();
                } else {
                    // The list is reloaded only after a successful delete, so a failure leaves the
                    // old items on screen.
                    cloudActivity.loadCloudItems(false);
                    CommonUtils2.postDefaultEvent();
                }
                break;
            }
            default: {
                PrivacyMainActivity mainActivity = (PrivacyMainActivity) activity;
                mainActivity.pendingFlag = false;
                if (mainActivity.mViewLoading != null) mainActivity.mViewLoading.setVisibility(View.GONE);
                mainActivity.stopRefreshing();
                if (result instanceof Exception) {
                    Toast.makeText(mainActivity.hostActivity, R.string.cloud_delete_failed, Toast.LENGTH_SHORT).show();
                } else {
                    mainActivity.reloadCloudItems(false);
                    CommonUtils2.postDefaultEvent();
                }
                break;
            }
        }
    }
}
