/*
 * Turns a dialog button click into one of several app actions, chosen by the `kind` byte fixed at
 * construction, with `target` holding the object that action needs. Most actions read the dialog's
 * text input and selected storage from the shared `DialogHelper` instance. They then hand a new
 * album back to a picker activity, start a rename or cloud album task, or cancel a running task.
 * Other kinds switch off the trash setting and start its cleanup, or record which button was
 * pressed. A `kind` that no case handles makes a click do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JsPromptResult;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;
import app.zenrodor.activity.AlbumPickerActivity;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.CloudAlbumAction;
import app.zenrodor.activity.DetailAlbumActivity;
import app.zenrodor.activity.PremiumActivity;
import app.zenrodor.activity.PrivacyAlbumPickerActivity;
import app.zenrodor.activity.PrivacyCloudActivity;
import app.zenrodor.activity.PrivacyCloudFolderPickerActivity;
import app.zenrodor.callback.ExpiredFileCleaner;
import app.zenrodor.encrypt.CryptoUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in `onClick`, which casts `target` to a type that depends on it, so the
     * two must be passed together correctly or the cast throws `ClassCastException`.
     */
    public final byte kind;
    public final Object target;

    /**
     * Kind 1 holds the listener weakly, so an open dialog does not keep it alive. If it has been
     * collected, the click is ignored.
     */
    public ActionClickListener(ConfirmListener listener) {
        this.kind = 1;
        this.target = new WeakReference<>(listener);
    }

    public ActionClickListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cases 3, 4, 6 to 10 and 12 have no branch and fall through to nothing.
        switch(kind) {
            case 0:
                AlbumPickerActivity activity = (AlbumPickerActivity) target;
                MediaUtils.hideKeyboard(activity.hostActivity);

                // Surrounding spaces are trimmed first, so input of only spaces counts as empty,
                // and the activity then stays open with no result.
                String name = DialogHelper.getInstance().getInputText().trim();
                if (!TextUtils.isEmpty(name)) {
                    StorageEntry storage = DialogHelper.getInstance().getSelectedStorage();
                    // With no storage selected, a null directory is passed, leaving
                    // `FileUtils.resolveFileInDir` to choose the location.
                    String folder = FileUtils.resolveFileInDir(name, storage != null ? storage.path : null);

                    AlbumItem2 album = new GalleryAlbum();
                    File newFolder = new File(folder);

                    album.name = newFolder.getName();
                    album.path = newFolder.getAbsolutePath();

                    // The caller receives both the picker action type it started with and the new
                    // album, and its result is `RESULT_OK`.
                    Intent intent = new Intent();
                    intent.putExtra("extra_action_picker", activity.actionType);
                    intent.putExtra("extra_album", album);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                break;
            // Confirms with `true` only while the weakly held listener is still reachable.
            case 1:
                if (((WeakReference) target).get() != null)
                    ((ConfirmListener) ((WeakReference) target).get()).onConfirmed(true);
                break;
            case 2:
                DetailAlbumActivity detailActvity = (DetailAlbumActivity) target;
                String folderName = DialogHelper.getInstance().getInputText();

                if (!TextUtils.isEmpty(folderName)) {
                    folderName = folderName.trim();
                }

                // Checked again after trimming, because input such as "  " is non-empty before the
                // trim and empty after it.
                if (!TextUtils.isEmpty(folderName)) {
                    File currentDirectory = new File(detailActvity.currentAlbum.path).getParentFile();
                    // An album whose path has no parent directory, such as "/", cannot be renamed
                    // alongside itself, so the click ends here.
                    if (currentDirectory == null) {
                        return;
                    }

                    // Entering the current name unchanged starts no work.
                    if (!TextUtils.equals(folderName, detailActvity.currentAlbum.name)) {
                        File newDirectory = new File(currentDirectory, folderName);
                        String key = detailActvity.currentAlbum.id;
                        // A single-entry map keyed by the album id, holding only the album being
                        // renamed.
                        Map<String, AlbumItem2> mediaItems = new LinkedHashMap<>();
                        mediaItems.put(key, detailActvity.currentAlbum);
                        // The new directory is the old parent plus the new name, for example
                        // "/sdcard/A" renamed to "B" gives "/sdcard/B". The `TaskHost` receives
                        // this listener, the key, the old path, the new name and directory, and
                        // code 3.
                        MediaUtils2.getInstance().transferItems(detailActvity.hostActivity, 3, mediaItems, folderName, newDirectory.getAbsolutePath(), new TaskHost(this, key, detailActvity.currentAlbum.path, folderName, newDirectory, (byte) 3, false));
                    }
                }
                break;
            // Cancels the running transfer task, passing `false` to `cancel`.
            case 5:
                ((FileTransferTask) target).cancel(false);
                break;
            // Cancels the running restore task, passing `false` to `cancel`.
            case 11:
                ((RestoreTask2) target).cancel(false);
                break;
            case 13:
                PrivacyAlbumPickerActivity activity1 = (PrivacyAlbumPickerActivity) target;
                MediaUtils.hideKeyboard(activity1.hostActivity);

                // Without premium, a user whose adapter already lists 2 or more items is sent to
                // the premium screen instead of creating another album. With 1 item, creation goes
                // ahead.
                if (!PurchaseManager.isPremium(activity1.hostActivity) && activity1.adapter.items.size() >= 2) {
                    BaseActivity.launch(activity1.hostActivity, PremiumActivity.class);
                } else {
                    name = DialogHelper.getInstance().getInputText().trim();
                    if (!TextUtils.isEmpty(name)) {
                        AlbumItem2 album1 = new GalleryAlbum();
                        StorageEntry storage = DialogHelper.getInstance().getSelectedStorage();
                        // The path comes from `CryptoUtils` rather than `FileUtils`, unlike case
                        // 0.
                        String folder = CryptoUtils.getInstance().buildPath(name, storage != null ? storage.path : null);

                        File newFolder = new File(folder);
                        album1.name = newFolder.getName();
                        album1.path = newFolder.getAbsolutePath();
                        // Unlike case 0, the album also gets an id derived from the folder and
                        // type 2 before it is returned.
                        album1.id = PrivacyMediaUtils.getFilePath(newFolder);
                        album1.type = 2;

                        Intent intent = new Intent();
                        intent.putExtra("extra_action_picker", activity1.actionType);
                        intent.putExtra("extra_album", album1);
                        activity1.setResult(Activity.RESULT_OK, intent);
                        activity1.finish();
                    }
                }
                break;
            case 14:
                folderName = DialogHelper.getInstance().getInputText();
                if (!TextUtils.isEmpty(folderName)) {
                    PrivacyCloudActivity cloudActivity = (PrivacyCloudActivity) target;
                    String albumName = folderName.trim();
                    if (!TextUtils.isEmpty(albumName)) {
                        // The task key is `PrivacyCloudActivity.TASK_KEY_PREFIX` followed by
                        // "_create_album", and the album is built with code 0.
                        VariantHolder.obtainCached().executeTask(PrivacyCloudActivity.TASK_KEY_PREFIX + "_create_album", new CloudAlbumAction(cloudActivity, albumName, (byte) 0));
                    }
                }
                break;
            case 15:
                PrivacyCloudFolderPickerActivity activity2 = (PrivacyCloudFolderPickerActivity) target;
                MediaUtils.hideKeyboard(activity2.hostActivity);

                folderName = DialogHelper.getInstance().getInputText();
                if (!TextUtils.isEmpty(folderName))
                    activity2.finishWithAlbum(folderName.trim(), folderName.trim());
                break;
            case 16:
                // Turns off the "prefTrash" preference before the switch is unchecked, so stored
                // value and UI agree.
                MultiTypeHolder.altInstance.putBoolean("prefTrash", false);
                app.zenrodor.settings.SettingsFragment fragment = (app.zenrodor.settings.SettingsFragment) target;
                fragment.trashPref.setChecked(false);
                ZenroDorApplication app = ZenroDorApplication.instance;
                // After disabling, runs `ExpiredFileCleaner` through `SettingsHelper` and queues a
                // `TrashTask` with code 1 on the `TrashManager` executor.
                SettingsHelper.getInstance().run(new ExpiredFileCleaner(app));
                TrashManager scheduler = TrashManager.getInstance(fragment.activity);
                TrashManager.executor.execute(new TrashTask(scheduler, (byte) 1));
                break;
            case 17:
                SettingsHelper.getInstance().run(new ActivityTask(this, (byte) 5));
                break;
            case 18:
                ((AtomicInteger) target).set(which);
                break;
        }
    }
}
