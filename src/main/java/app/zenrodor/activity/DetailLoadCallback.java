/*
 * Lists the files in one Drive folder for PrivacyCloudDetailActivity and turns them into display
 * models. doInBackground returns the file list or the caught Exception. onPostExecute hides the
 * loading view and stops refreshing, then either reports the error or rebuilds cloudInfoMap and
 * passes the models to onResults. When silent is true, a DriveBackupManager sync runs before the
 * listing. When silent is false, a successful result ends with loadData(true, false).
 */
package app.zenrodor.activity;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AlbumItem;
import unnamed.AlbumItem2;
import unnamed.GalleryAlbum;
import unnamed.CloudBackupDatabase;
import unnamed.CloudService;
import unnamed.CommonUtils3;
import unnamed.DriveBackupManager;
import unnamed.TaskCallback;

public final class DetailLoadCallback implements TaskCallback {

    public final PrivacyCloudDetailActivity activity;
    public final boolean reload;
    public final boolean silent;

    public DetailLoadCallback(PrivacyCloudDetailActivity activity, boolean reload, boolean silent) {
        this.activity = activity;
        this.reload = reload;
        this.silent = silent;
    }

    @Override
    public final void onPreExecute() {
        // The loading view is shown only for a reload while the screen does not already hold
        // several media items.
        if (reload && !activity.hasMultipleMedia())
            activity.mViewLoading.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onPostExecute(Object result) {
        activity.mViewLoading.setVisibility(View.GONE);
        activity.stopRefreshing();
        if (result instanceof Exception) {
            CommonUtils3.showDriveLoadError(activity.hostActivity, (Exception) result);
            // After an error the empty view appears only if the screen has no more than one media
            // item to keep showing.
            if (!activity.hasMultipleMedia())
                activity.showEmptyView();
        } else {
            final ArrayList<AlbumItem> items = (ArrayList<AlbumItem>) result;
            final HashMap cloudInfoMap = activity.cloudInfoMap;
            // The map is rebuilt from scratch. Items for which buildCloudMedia returns null are
            // dropped from both models and the map, so every model id has an entry.
            cloudInfoMap.clear();
            final ArrayList<AlbumItem2> models = new ArrayList<>();
            if (items != null) {
                for (AlbumItem item : items) {
                    AlbumItem2 model = PrivacyCloudDetailActivity.buildCloudMedia(activity.currentAlbum, activity.cloudFolderId, item);
                    if (model != null) {
                        models.add(model);
                        cloudInfoMap.put(model.id, item);
                    }
                }
            }
            final GalleryAlbum session = activity.currentAlbum;
            // position takes the model count after nulls are dropped; for example, 5 listed files
            // with one unbuildable file gives 4.
            if (session != null)
                session.position = models.size();
            activity.onResults(models);
            // A silent load does not call loadData again.
            if (!silent) {
                activity.loadData(true, false);
            }
        }
    }

    @Override
    public final Object doInBackground() {
        try {
            CloudService service = activity.driveHelper;
            if (silent) {
                Context context = (Context) service.context;
                if (context != null)
                    new DriveBackupManager(context).syncChanges();
                return service.listFiles(((CloudBackupDatabase) service.database).getAccountId(), activity.cloudFolderId);
            } else {
                return service.listFiles(((CloudBackupDatabase) service.database).getAccountId(), activity.cloudFolderId);
            }
        } catch (Exception e) {
            return e;
        }
    }
}
