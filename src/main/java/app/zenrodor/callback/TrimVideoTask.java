/*
 * Background task with two uses, picked by kind. Kind 0 copies EditVideoActivity's media into a
 * temp file under a trimming dialog, then shows a TrimVideoFragment for that path in the
 * activity's container. Any other kind scans the storage volumes for a usable .1Gallery folder: it
 * opens the first one it finds, and if the scan finishes without error and finds none, it resets
 * the app. path and scanFailed are written in doInBackground and read in onPostExecute, so they
 * carry the result from one step to the next.
 */
package app.zenrodor.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.E_2;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.EditVideoActivity;
import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.activity.SetupCodeActivity;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.fragment.TrimVideoFragment;
import app.zenrodor.player.PlayerDialogs;
import app.zenrodor.task.ActionClickListener;
import app.zenrodor.task.StorageHelper;
import permissions.StoragePermissions;
import prefs.Prefs;
import tasks.AsyncTaskCallback;

import java.io.File;

public final class TrimVideoTask implements AsyncTaskCallback
{
    public final int kind;
    public final Object target;

    /**
     * Result of the background step: the temp copy's path for kind 0, or the found folder for the
     * other kinds. It stays null when the scan finds nothing.
     */
    public String path;

    /**
     * Set when the scan throws. It keeps onPostExecute from resetting the app after a failed scan.
     */
    private boolean scanFailed;

    public TrimVideoTask(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPostExecute(Object obj)
    {
        ActionClickListener listener;

        switch (kind) {
            case 0: {
                PlayerDialogs.getInstance().dismissDialog();

                EditVideoActivity activity = (EditVideoActivity) target;
                String str = this.path;
                TrimVideoFragment fragment = new TrimVideoFragment();
                Bundle bundle = new Bundle();
                // No media parcel is passed; the fragment gets only the path of the temp copy.
                bundle.putParcelable("arg_media", null);
                bundle.putString("arg_path", str);
                fragment.C0(bundle);
                activity.trimFragment = fragment;
                E_2 fragmentManager = activity.k0();
                fragmentManager.getClass();
                androidx.fragment.app.a_2 a2 = new androidx.fragment.app.a_2(fragmentManager);
                int id = R.id.container;
                TrimVideoFragment fragment2 = activity.trimFragment;
                a2.e(id, fragment2, null, 2);
                a2.d(false);
                break;
            }

            default:
                listener = (ActionClickListener) target;
                // For these kinds the target is an ActionClickListener whose payload must be an
                // ActivityWrapperHolder, and that holder's host supplies the activity.
                ActivityWrapperHolder presenter = (ActivityWrapperHolder) listener.payload;

                PlayerDialogs.getInstance().dismissDialog();

                // A found folder is opened; when the scan completes with none, the app resets: the screen closes,
                // PrivacyMainActivity restarts on top, the "data" folder is deleted, and the
                // stored email and access code are cleared.
                if (!TextUtils.isEmpty(this.path)) {
                    StoragePermissions.openExistingRoot(presenter.host.activity, this.path);

                } else if (!scanFailed) {
                    presenter.host.finish();

                    Context context = presenter.host.activity;
                    int defaultIndex = PrivacyMainActivity.DEFAULT_INDEX2;
                    Intent it = new Intent(context, PrivacyMainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP
                    it.addFlags(67108864);
                    context.startActivity(it);

                    BaseActivity activity4 = presenter.host.activity;
                    File file2 = CryptoUtils.galleryDir;
                    File galleryDir = CryptoUtils.galleryDir;
                    StorageHelper.deleteFile(activity4, new File(galleryDir, "data"));

                    Prefs.instance.putString("key_pref_email", null);
                    Prefs prf = Prefs.instance;

                    String accessCodeKey = "key_pref_access_code";
                    int defaultValue = SetupCodeActivity.DEFAULT_VALUE;
                    prf.putString(accessCodeKey, null);
                }
        }
    }

    @Override
    public final void onPreExecute()
    {
        switch (kind) {
            case 0: {
                PlayerDialogs playerDialogs = PlayerDialogs.getInstance();
                EditVideoActivity activity = (EditVideoActivity) target;
                playerDialogs.showInfoDialog(activity.activity, activity.getString(R.string.trimming), false, null);
                break;
            }

            default:
                ActionClickListener listener = (ActionClickListener) target;
                ActivityWrapperHolder presenter = (ActivityWrapperHolder) listener.payload;
                PlayerDialogs.getInstance().showDefaultDialog(presenter.host.activity);
                break;
        }
    }

    @Override
    public final Object doInBackground()
    {
        ActionClickListener listener;

        switch (kind) {
            case 0: {
                EditVideoActivity activity;
                File file;
                {
                    activity = (EditVideoActivity) target;

                    file = new File(activity.media.title);
                    activity.tempFile = StorageHelper.getTempFile(file);
                    // tempFile is stored on the activity and is also the copy's destination. path
                    // receives the copy's absolute path for onPostExecute.
                    path = CryptoUtils.getInstance().copyFile(file, activity.tempFile, true, null).getAbsolutePath();
                    // This break leaves the whole switch, so kind 0 never reaches the storage
                    // scan.
                    break;
                }
            }

            default:
                listener = (ActionClickListener) target;
                ActivityWrapperHolder presenter = (ActivityWrapperHolder) listener.payload;

                try {
                    String[] arr = StorageHelper.getStoragePaths(presenter.host.activity);

                    // Volumes are scanned from the last to the first, and the first usable
                    // .1Gallery folder wins. For example, with two volumes the second one is tried
                    // before the first.
                    for (int i = arr.length - 1; i >= 0; --i) {
                        String parent = arr[i];
                        File file2 = new File(parent, ".1Gallery");

                        // A folder counts as usable when it is on a storage root and checkAccess
                        // returns null for it.
                        if (StorageHelper.hasStorageRoot(presenter.host.activity, file2) && StoragePermissions.checkAccess(presenter.host.activity, file2) == null) {
                            path = file2.getPath();
                            break;
                        }

                        // A .1Gallery folder that fails the check is deleted recursively before
                        // the next volume is tried.
                        StorageHelper.deleteRecursively(presenter.host.activity, file2);
                    }
                }
                catch (Exception e) {
                    // Any exception ends the scan with path still null. Because scanFailed is set,
                    // onPostExecute does nothing except dismiss the dialog.
                    scanFailed = true;
                    e.printStackTrace();
                }
        }

        return null;
    }
}
