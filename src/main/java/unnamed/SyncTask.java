package unnamed;

import app.zenrodor.activity.PrivacyMainActivity;

/**
 * Brings the local index of the Drive backup up to date from Drive's change feed (kind 2:
 * PrivacyMainActivity, run when the backup is authorized). When it succeeds the change is
 * announced, so the Drive page reloads once it is shown; a failure changes nothing.
 */
public final class SyncTask implements TaskCallback {
    public final PrivacyMainActivity activity;
    public final byte kind;

    public SyncTask(PrivacyMainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final Object doInBackground() {
        try {
            new DriveBackupManager(activity.hostActivity).syncChanges();
            return true;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        if (result instanceof Exception) return;
        CommonUtils2.postDefaultEvent();
    }
}
