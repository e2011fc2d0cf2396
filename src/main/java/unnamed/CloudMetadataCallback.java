package unnamed;

import android.text.TextUtils;

import app.zenrodor.activity.PrivacyCloudImagePagerActivity;

import java.util.ArrayList;

/**
 * Kind 1: refreshes the pager's index of Drive entries (PrivacyCloudImagePagerActivity
 * .cloudItemsById) from the backup index, without rebuilding the media shown. A failure leaves
 * the index as it was.
 */
public final class CloudMetadataCallback implements TaskCallback {
    public final PrivacyCloudImagePagerActivity activity;
    public final byte kind;

    public CloudMetadataCallback(PrivacyCloudImagePagerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final Object doInBackground() {
        try {
            String folderId = activity.cloudFolderId;
            if (TextUtils.isEmpty(folderId) && activity.album != null) {
                folderId = activity.album.id;
            }
            CloudService service = activity.cloudLoader;
            return service.listFiles(service.database.getAccountId(), folderId);
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        if (result instanceof ArrayList) {
            activity.indexCloudItems((ArrayList) result);
        }
    }
}
