package unnamed;

import android.content.DialogInterface;

import app.zenrodor.activity.PrivacyCloudImagePagerActivity;

import java.util.ArrayList;

/**
 * The "delete" button of the pager's delete-from-Drive dialog (kind 0): deletes the current
 * item's backup files from Drive in the background (ActivityTask kind 3).
 */
public final class CloudDeleteClickListener implements DialogInterface.OnClickListener {
    public final PrivacyCloudImagePagerActivity activity;
    public final ArrayList ids;
    public final byte kind;

    public CloudDeleteClickListener(PrivacyCloudImagePagerActivity activity, ArrayList ids, byte kind) {
        this.activity = activity;
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VariantHolder.obtainCached().executeTask(PrivacyCloudImagePagerActivity.cloudCacheKeyPrefix + "_delete",
                new ActivityTask(activity, new ArrayList(ids), (byte) 3));
    }
}
