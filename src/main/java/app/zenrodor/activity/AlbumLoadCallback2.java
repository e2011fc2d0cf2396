/*
 * Lists the Drive folders of the signed-in account in the background and applies the result to one
 * of three folder screens. onPreExecute prepares the screen. doInBackground returns either the
 * folder list or the Exception it caught. onPostExecute clears the loading state first and then
 * either reports the error or fills the adapter. When retry is false, onPostExecute ends by
 * calling the screen's own load method with true, and a retry callback runs a DriveBackupManager
 * sync before listing.
 */
package app.zenrodor.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.zenrodor.R;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.AlbumItem;
import unnamed.AlbumPickerAdapter;
import unnamed.CloudBackupDatabase;
import unnamed.CloudService;
import unnamed.CommonUtils3;
import unnamed.DriveBackupManager;
import unnamed.TaskCallback;

/**
 * Loads the cloud folder list for three screens. kind 0 is PrivacyCloudActivity, 1 is
 * PrivacyCloudFolderPickerActivity, anything else PrivacyMainActivity. Failures are returned as
 * the Exception rather than thrown, so onPostExecute checks for an Exception before casting to a
 * list.
 */
public final class AlbumLoadCallback2 implements TaskCallback {

    /**
     * Cast to the concrete screen chosen by kind in every method, so a kind that does not match
     * the activity's real class throws ClassCastException.
     */
    public final RecyclerViewActivity activity;
    /**
     * True means sync changes before listing, and skip the follow-up load call in onPostExecute.
     */
    public final boolean retry;
    public final byte kind;

    public AlbumLoadCallback2(RecyclerViewActivity activity, boolean retry, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.retry = retry;
    }

    @Override
    public final Object doInBackground() {
        // The three branches differ only in which activity field holds the CloudService and which
        // activity type is cast to.
        switch (kind) {
            case 0:
                try {
                    CloudService service = ((PrivacyCloudActivity) activity).driveHelper;
                    // The sync is skipped when the service has no context, but the folder listing
                    // still runs.
                    if (retry) {
                        CloudBackupDatabase database = (CloudBackupDatabase) service.database;
                        Context context = (Context) service.context;
                        if (context != null)
                            new DriveBackupManager(context).syncChanges();
                        return service.listFolders(database.getAccountId());
                    } else {
                        CloudBackupDatabase database = (CloudBackupDatabase) service.database;
                        return service.listFolders(database.getAccountId());
                    }
                } catch (Exception e) {
                    // Any Exception becomes the result and is not thrown, including a
                    // ClassCastException from a wrong kind or a NullPointerException from a null
                    // service or database.
                    return e;
                }
            case 1:
                try {
                    CloudService service = ((PrivacyCloudFolderPickerActivity) activity).cloudHelper;
                    if (retry) {
                        CloudBackupDatabase database = (CloudBackupDatabase) service.database;
                        Context context = (Context) service.context;
                        if (context != null)
                            new DriveBackupManager(context).syncChanges();
                        return service.listFolders(database.getAccountId());
                    } else {
                        CloudBackupDatabase database = (CloudBackupDatabase) service.database;
                        return service.listFolders(database.getAccountId());
                    }
                } catch (Exception e) {
                    return e;
                }
            default:
                try {
                    CloudService service = ((PrivacyMainActivity) activity).cloudService;
                    if (retry) {
                        CloudBackupDatabase database = (CloudBackupDatabase) service.database;
                        Context context = (Context) service.context;
                        if (context != null)
                            new DriveBackupManager(context).syncChanges();
                        return service.listFolders(database.getAccountId());
                    } else {
                        CloudBackupDatabase database = (CloudBackupDatabase) service.database;
                        return service.listFolders(database.getAccountId());
                    }
                } catch (Exception e) {
                    return e;
                }
        }
    }

    @Override
    public final void onPreExecute() {
        // The loading indicator replaces the empty view only while the list has no items, so a
        // refresh over an already filled list keeps the old items on screen.
        switch (kind) {
            case 0:
                PrivacyCloudActivity cloudActivity = (PrivacyCloudActivity) activity;
                if (cloudActivity.adapter == null || cloudActivity.adapter.items.size() == 0) {
                    cloudActivity.pendingFlag = true;
                    cloudActivity.hideEmptyView();
                    if (cloudActivity.mViewLoading != null)
                        cloudActivity.mViewLoading.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                PrivacyCloudFolderPickerActivity pickerActivity = (PrivacyCloudFolderPickerActivity) activity;
                if (pickerActivity.folderAdapter == null || pickerActivity.folderAdapter.items.size() == 0) {
                    pickerActivity.loadingFlag = true;
                    pickerActivity.hideEmptyView();
                    if (pickerActivity.mViewLoading != null)
                        pickerActivity.mViewLoading.setVisibility(View.VISIBLE);
                }
                break;
            default:
                PrivacyMainActivity mainActivity = (PrivacyMainActivity) activity;
                if (mainActivity.pickerAdapter == null || mainActivity.pickerAdapter.items.size() == 0) {
                    mainActivity.pendingFlag = true;
                    // pendingFlag is set even when suppressLoading keeps the indicator from being
                    // swapped in.
                    if (!mainActivity.suppressLoading) {
                        mainActivity.hideEmptyView();
                        if (mainActivity.mViewLoading != null)
                            mainActivity.mViewLoading.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onPostExecute(Object result) {
        // Each branch resets its flag, hides the indicator and stops the refresh spinner before it
        // looks at the result, so failure and success both leave the screen idle.
        switch (kind) {
            case 0:
                PrivacyCloudActivity cloudActivity = (PrivacyCloudActivity) activity;
                cloudActivity.pendingFlag = false;
                if (cloudActivity.mViewLoading != null)
                    cloudActivity.mViewLoading.setVisibility(View.GONE);
                cloudActivity.stopRefreshing();
                if (result instanceof Exception) {
                    CommonUtils3.showDriveLoadError(cloudActivity.hostActivity, (Exception) result);
                } else {
                    // The list is handed over with an empty set, and the selection is cleared only
                    // when updateItems returns true; with a null adapter the result is dropped and
                    // the selection kept.
                    if (cloudActivity.adapter != null && cloudActivity.adapter.updateItems((ArrayList<AlbumItem>) result, new HashSet<>()))
                        cloudActivity.selectedItems2.clear();
                }
                if (cloudActivity.pendingFlag) {
                    cloudActivity.hideEmptyView();
                } else if (cloudActivity.adapter == null || cloudActivity.adapter.items.size() == 0) {
                    cloudActivity.showEmptyView();
                } else {
                    cloudActivity.hideEmptyView();
                }
                // This follow-up call happens only after a first, non-retry load, so it does not
                // repeat without end inside this callback.
                if (!retry)
                    cloudActivity.loadCloudItems(true);
                break;
            case 1:
                PrivacyCloudFolderPickerActivity pickerActivity = (PrivacyCloudFolderPickerActivity) activity;
                pickerActivity.loadingFlag = false;
                if (pickerActivity.mViewLoading != null)
                    pickerActivity.mViewLoading.setVisibility(View.GONE);
                pickerActivity.stopRefreshing();
                if (result instanceof Exception) {
                    // The failure toast appears only when the picker shows at most one row, for
                    // example only the create-album row left from an earlier load, so a full list
                    // fails silently.
                    if (pickerActivity.folderAdapter == null || pickerActivity.folderAdapter.items.size() <= 1)
                        Toast.makeText(pickerActivity.hostActivity, R.string.google_drive_backup_failed, Toast.LENGTH_SHORT).show();
                } else {
                    if (pickerActivity.folderAdapter != null) {
                        ArrayList<AlbumItem> items = (ArrayList<AlbumItem>) result;
                        ArrayList<AlbumItem> combinedList = new ArrayList<>();

                        // Leading entry for creating a new album
                        AlbumItem createItem = new AlbumItem();
                        createItem.type = 3;
                        createItem.title = pickerActivity.getString(R.string.create_album);
                        combinedList.add(createItem);

                        // A null result still yields a one-row list holding only the create entry,
                        // so after any successful load the adapter has at least one item.
                        if (items != null) {
                            combinedList.addAll(items);
                        }

                        AlbumPickerAdapter pickerAdapter = pickerActivity.folderAdapter;
                        // The adapter's own list is emptied and refilled in place rather than
                        // replaced, then fully redrawn.
                        pickerAdapter.items.clear();
                        pickerAdapter.items.addAll(combinedList);
                        pickerAdapter.notifyDataSetChanged();
                    }
                }

                if (pickerActivity.loadingFlag) {
                    pickerActivity.hideEmptyView();
                } else if (pickerActivity.folderAdapter == null || pickerActivity.folderAdapter.items.size() == 0) {
                    pickerActivity.showEmptyView();
                } else {
                    pickerActivity.hideEmptyView();
                }
                if (!retry)
                    pickerActivity.loadFolders(true);
                break;
            default:
                PrivacyMainActivity mainActivity = (PrivacyMainActivity) activity;
                mainActivity.pendingFlag = false;
                if (mainActivity.mViewLoading != null)
                    mainActivity.mViewLoading.setVisibility(View.GONE);
                mainActivity.stopRefreshing();
                // A failure is reported with the same Drive error helper as kind 0, and a success
                // is applied with the same updateItems rule, clearing selectedCloudItems instead.
                if (result instanceof Exception) {
                    CommonUtils3.showDriveLoadError(mainActivity.hostActivity, (Exception) result);
                } else {
                    if (mainActivity.pickerAdapter != null && mainActivity.pickerAdapter.updateItems((ArrayList<AlbumItem>) result, new HashSet<>()))
                        mainActivity.selectedCloudItems.clear();
                }
                // This screen decides between the empty view and the list in updateViewState
                // instead of inline as the other two branches do.
                mainActivity.updateViewState();
                // Same single follow-up load as in the other branches, through this screen's
                // reloadCloudItems.
                if (!retry)
                    mainActivity.reloadCloudItems(true);
                break;
        }
    }
}
