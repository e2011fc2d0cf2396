/*
 * Creates the album in three steps that share the host screen's pendingFlag and loading view.
 * onPreExecute sets pendingFlag and shows the loading view. doInBackground saves the folder
 * through DriveBackupManager with the host's hostActivity. onPostExecute clears pendingFlag, hides
 * the loading view, stops the swipe refresh, then either toasts or reloads the cloud list.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.Toast;

import app.zenrodor.R;

import unnamed.CommonUtils2;
import unnamed.DriveBackupManager;
import unnamed.TaskCallback;

/**
 * Creates a cloud album named albumName. kind 0 drives PrivacyCloudActivity, any other value
 * PrivacyMainActivity. Success returns true; failure returns the Exception. Run as a task by the
 * create-album dialogs (ActionClickListener case 14, CreateAlbumCallback kind 0).
 */
public final class CloudAlbumAction implements TaskCallback {

    public final RecyclerViewActivity activity;
    public final String albumName;
    /**
     * Must match the class of activity, because each branch casts activity to the screen it names;
     * a mismatch throws ClassCastException.
     */
    public final byte kind;

    public CloudAlbumAction(RecyclerViewActivity activity, String albumName, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.albumName = albumName;
    }

    @Override
    public final Object doInBackground() {
        switch (kind) {
            case 0:
                // The exception is caught and returned instead of thrown, so it never leaves the
                // background step and onPostExecute can pick the toast branch by instanceof.
                try {
                    DriveBackupManager.saveFolder(((PrivacyCloudActivity) activity).hostActivity, albumName);
                    return true;
                } catch (Exception e) {
                    return e;
                }
            default:
                try {
                    DriveBackupManager.saveFolder(((PrivacyMainActivity) activity).hostActivity, albumName);
                    return true;
                } catch (Exception e) {
                    return e;
                }
        }
    }

    @Override
    public final void onPreExecute() {
        // The same kind value chooses the branch here and in the other two steps, so each step
        // handles the same screen class.
        switch (kind) {
            case 0:
                PrivacyCloudActivity cloudActivity = (PrivacyCloudActivity) activity;
                // Here the indicator is always shown; the main screen skips it while
                // suppressLoading is set, but marks pending either way.
                cloudActivity.pendingFlag = true;
                cloudActivity.hideEmptyView();
                if (cloudActivity.mViewLoading != null)
                    cloudActivity.mViewLoading.setVisibility(View.VISIBLE);
                break;
            default:
                PrivacyMainActivity mainActivity = (PrivacyMainActivity) activity;
                mainActivity.pendingFlag = true;
                if (!mainActivity.suppressLoading) {
                    mainActivity.hideEmptyView();
                    if (mainActivity.mViewLoading != null)
                        mainActivity.mViewLoading.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (kind) {
            case 0:
                PrivacyCloudActivity cloudActivity = (PrivacyCloudActivity) activity;
                // pendingFlag and the loading view are reset before the result is checked, so both
                // success and failure clear them.
                cloudActivity.pendingFlag = false;
                if (cloudActivity.mViewLoading != null)
                    cloudActivity.mViewLoading.setVisibility(View.GONE);
                // Ends the swipe-refresh indicator too, whatever the result was.
                cloudActivity.stopRefreshing();
                // A failure only shows a toast; the list is not reloaded.
                if (result instanceof Exception) {
                    Toast.makeText(cloudActivity.hostActivity, R.string.cloud_create_album_failed, Toast.LENGTH_SHORT).show();
                } else {
                    // The list is reloaded before the default event is posted.
                    cloudActivity.loadCloudItems(false);
                    CommonUtils2.postDefaultEvent();
                }
                break;
            default:
                PrivacyMainActivity mainActivity = (PrivacyMainActivity) activity;
                // Cleared even when onPreExecute skipped the loading view because suppressLoading
                // was set, since pendingFlag was set there either way.
                mainActivity.pendingFlag = false;
                if (mainActivity.mViewLoading != null)
                    mainActivity.mViewLoading.setVisibility(View.GONE);
                mainActivity.stopRefreshing();
                if (result instanceof Exception) {
                    Toast.makeText(mainActivity.hostActivity, R.string.cloud_create_album_failed, Toast.LENGTH_SHORT).show();
                } else {
                    // The main screen reloads through reloadCloudItems(false), where the cloud
                    // screen uses loadCloudItems(false); the default event follows the reload, as
                    // on the cloud screen.
                    mainActivity.reloadCloudItems(false);
                    CommonUtils2.postDefaultEvent();
                }
                break;
        }
    }
}
