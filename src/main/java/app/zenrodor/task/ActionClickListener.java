/*
 * Routes dialog button clicks to one of many actions, chosen by an integer id fixed at
 * construction. Each branch casts the payload to the type it expects. Several branches stop a
 * running background task: they pass the items processed so far to the task's listener, show its
 * summary and cancel it. Cases 0, 1 and 7 also set the MediaFileOps flag that FileTransferTask's
 * worker loop polls. Other branches finish picker activities with a new album as the result, send
 * non-premium users to the premium screen, record a list choice, or turn off the trash setting and
 * its alarm.
 */
package app.zenrodor.task;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.activity.AlbumPickerActivity;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.EditPhotoActivity;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.activity.PremiumActivity;
import app.zenrodor.activity.PrivacyAlbumPickerActivity;
import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.receiver.AlarmReceiver;
import app.billing.BillingManager;
import container.AppContainer;
import app.zenrodor.player.PlayerDialogs;
import app.zenrodor.callback.ExpiredFileCleaner;
import job.PendingJob;
import listener.AdapterCallback;
import listener.ResultListener;
import app.model.BaseItem;
import app.model.LabelPair;
import app.model.Playlist;
import prefs.Prefs;
import app.zenrodor.settings.SettingsFragment;
import util.DismissHandler;
import util.LinkDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dialog button listener. Each instance carries an action id that selects what
 * {@link #onClick} does and a payload object (the task, activity or value the action works on).
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick; values 0 to 16 have their own cases, and any other value
     * falls through to the trash-disabling default.
     */
    public final int actionId;
    /**
     * The chosen branch casts this to its expected type, so a payload that does not match actionId
     * throws ClassCastException on click.
     */
    public final Object payload;

    public ActionClickListener(int actionId, Object payload) {
        this.actionId = actionId;
        this.payload = payload;
    }

    // Listener that opens the support page (action 11).
    public ActionClickListener(LinkDialog owner, Context context) {
        // The payload must be a Context because case 11 casts it to one when opening the page.
        this.actionId = 11;
        this.payload = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionId) {
            case 0: {
                // Setting this flag makes FileTransferTask's doInBackground return at its next
                // check, because it polls enabled alongside isCancelled before each item;
                // onPreExecute resets it to false for the next run.
                MediaFileOps.getInstance().enabled = true;
                final FileTransferTask task = (FileTransferTask) payload;
                ((AdapterCallback) task.host).onItemsChanged(task.copiedItems);
                task.showResult();
                // Once an AsyncTask is cancelled, onPostExecute is not invoked, so the summary and
                // host update are not repeated there.
                task.cancel(true);
                break;
            }
            case 1: {
                MediaFileOps.getInstance().enabled = true;
                final FileTransferTask2 task = (FileTransferTask2) payload;
                task.listener.onResult(task.processedFiles);
                task.showResultMessage();
                task.cancel(true);
                break;
            }
            case 2: {
                final EncryptFilesTask task = (EncryptFilesTask) payload;
                task.cancel(true);
                PlayerDialogs.getInstance().dismissDialog();
                // Raises the shared CryptoUtils cancellation flag so that encryption work which
                // checks it can stop.
                CryptoUtils.getInstance().cancelled = true;
                // Each file already collected in decryptedFiles is deleted and the list is
                // emptied, so a stopped run leaves none of them behind; a null or empty list skips
                // this step.
                if (task.decryptedFiles != null && task.decryptedFiles.size() > 0) {
                    for (Object file : task.decryptedFiles) {
                        ((File) file).delete();
                    }
                    task.decryptedFiles.clear();
                }
                break;
            }
            case 3: {
                final DeleteFilesTask task = (DeleteFilesTask) payload;
                ((AdapterCallback) task.listCallback).onItemsChanged(task.removedItems);
                // The list callback gets removedItems first, so entries already deleted drop out
                // of the list even though the run stops early.
                task.showDeleteResult();
                task.cancel(true);
                break;
            }
            case 4: {
                final MoveFilesTask task = (MoveFilesTask) payload;
                // Unlike the other task branches, this one cancels before showing the result and
                // reporting resultList.
                task.cancel(true);
                task.showImportResult();
                ((ResultListener) task.listener).onResult(task.resultList);
                break;
            }
            case 5: {
                final FileCryptTask task = (FileCryptTask) payload;
                task.showSummary();
                task.callback.onResult(task.items);
                CryptoUtils.getInstance().cancelled = true;
                task.cancel(true);
                break;
            }
            case 6: {
                final MediaDecryptTask task = (MediaDecryptTask) payload;
                ((AdapterCallback) task.listActivity).onItemsChanged(task.resultItems);
                task.showSummary();
                task.cancel(true);
                break;
            }
            case 7: {
                MediaFileOps.getInstance().enabled = true;
                final RestoreFilesTask task = (RestoreFilesTask) payload;
                ((ResultListener) task.callback).onResult(task.movedItems);
                task.showSummary();
                task.cancel(true);
                break;
            }
            case 8: {
                // Takes the same steps as case 5, but delivers the items to the callback before
                // showing the summary.
                final FileCryptTask task = (FileCryptTask) payload;
                task.callback.onResult(task.items);
                CryptoUtils.getInstance().cancelled = true;
                task.showSummary();
                task.cancel(true);
                break;
            }
            case 9: { // store the clicked index
                final AtomicInteger selectedIndex = (AtomicInteger) payload;
                // which is the index of the clicked list entry; code holding the same
                // AtomicInteger can read the choice after the dialog closes.
                selectedIndex.set(which);
                break;
            }
            case 10: // dismiss the dialog
                ((DismissHandler) payload).dismiss();
                break;
            case 11: {
                // Open the support page in the browser.
                AppContainer.instance.urlOpener.openUrl((Context) payload, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
                break;
            }
            case 12: {
                // Create the new album with the entered/selected name and finish picker result.
                final AlbumPickerActivity activity = (AlbumPickerActivity) payload;
                final InputMethodManager imm = (InputMethodManager) activity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard state before the entered name is read.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                final String inputText = PlayerDialogs.getInstance().getInputText();
                // An empty name returns without setting a result, leaving the picker open.
                if (TextUtils.isEmpty(inputText)) {
                    return;
                }
                final LabelPair selectedLabel = PlayerDialogs.getInstance().getSelectedOption();
                // The entered name is combined with the value of the selected option, or with null
                // when no option is selected, to form the folder path.
                final String newPath = StorageHelper.resolvePath(inputText, selectedLabel != null ? selectedLabel.value : null);
                final BaseItem newItem = new Playlist();
                final File newFile = new File(newPath);
                // The album item carries the folder's last path segment as its description and its
                // absolute path as its title; for a path ending in /Trips the description is
                // Trips.
                newItem.description = newFile.getName();
                newItem.title = newFile.getAbsolutePath();
                final Intent resultData = new Intent();
                resultData.putExtra("extra_action_picker", activity.actionType);
                resultData.putExtra("extra_album", newItem);
                // The caller receives RESULT_OK with the picker's action type and the new album,
                // and then the picker closes.
                activity.setResult(Activity.RESULT_OK, resultData);
                activity.finish();
                break;
            }
            case 13: // close the photo editor
                ((EditPhotoActivity) payload).activity.finish();
                break;
            case 14: { // create a private album; non-premium users with two or more albums go to the premium screen
                final PrivacyAlbumPickerActivity activity = (PrivacyAlbumPickerActivity) payload;
                final InputMethodManager imm = (InputMethodManager) activity.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                // The gate applies only when billing is not supported and the adapter already
                // lists two or more albums. With 2 albums the premium screen opens and nothing is
                // created; with 1 album the new one is built.
                final boolean gated = !BillingManager.isSupported(activity.activity)
                        && activity.albumAdapter.items.size() >= 2;
                if (gated) {
                    BaseActivity.launchActivity(activity.activity, PremiumActivity.class);
                    return;
                }
                final String inputText = PlayerDialogs.getInstance().getInputText();
                if (TextUtils.isEmpty(inputText)) {
                    return;
                }
                final BaseItem newItem = new Playlist();
                final LabelPair selectedLabel = PlayerDialogs.getInstance().getSelectedOption();
                final String hiddenPath = CryptoUtils.getInstance().getHiddenFilePath(inputText, selectedLabel != null ? selectedLabel.value : null);
                final File newFile = new File(hiddenPath);
                newItem.description = newFile.getName();
                newItem.title = newFile.getAbsolutePath();
                // Type 2 sets this item apart from the album built in case 12, which leaves type
                // as Playlist sets it.
                newItem.type = 2;
                final Intent resultData = new Intent();
                resultData.putExtra("extra_action_picker", activity.actionType);
                resultData.putExtra("extra_album", newItem);
                activity.setResult(Activity.RESULT_OK, resultData);
                activity.finish();
                break;
            }
            case 15: { // open the album picker for a new (gated) privacy folder
                final PrivacyMainActivity activity = (PrivacyMainActivity) payload;
                // This gate is stricter than case 14: one existing album is enough to trigger it,
                // and a null album list never triggers it.
                final boolean gated = !BillingManager.isSupported(activity.activity)
                        && activity.albums != null && activity.albums.size() >= 1;
                if (gated) {
                    BaseActivity.launchActivity(activity.activity, PremiumActivity.class);
                    return;
                }
                final String name = PlayerDialogs.getInstance().getInputText();
                final LabelPair option = PlayerDialogs.getInstance().getSelectedOption();
                final String label = option == null ? null : option.value;
                if (!TextUtils.isEmpty(name)) {
                    final String hiddenPath = CryptoUtils.getInstance().getHiddenFilePath(name, label);
                    // Request code 5 goes to AlbumPickerActivity together with the hidden path; a
                    // blank name skips the launch entirely.
                    AlbumPickerActivity.launchForResult(5, activity.activity, hiddenPath);
                }
                break;
            }
            case 16: // queue a background job bound to this listener
                // The queued PendingJob holds this listener instance, with 1 as its first
                // argument.
                com.google.android.gms.ads.internal.overlay.d.t().u(new PendingJob(1, this));
                break;
            default: { // turn off the trash: clear the setting, queue the cleaner and cancel the alarm
                SharedPreferences.Editor editor = ((SharedPreferences) Prefs.instance.preferences).edit();
                editor.putBoolean("prefTrash", false);
                // apply updates the in-memory preference at once and writes it to disk
                // asynchronously, so the click handler does not block.
                editor.apply();
                final SettingsFragment fragment = (SettingsFragment) payload;
                // Unchecks the preference widget so the settings screen matches the stored value.
                fragment.trashPref.setChecked(false);
                final ZenroDorApplication app = ZenroDorApplication.instance;
                final int mainMode = MainActivity.mode;
                // Queues an ExpiredFileCleaner built with the application instance.
                com.google.android.gms.ads.internal.overlay.d.t().u(new ExpiredFileCleaner(app));
                final DailyAlarmScheduler alarmScheduler = DailyAlarmScheduler.getInstance(fragment.activity);
                final Context context = alarmScheduler.context;
                // The PendingIntent is rebuilt with the same request code 0, AlarmReceiver target
                // and scheduler flags, because AlarmManager.cancel removes only an alarm whose
                // PendingIntent matches this one.
                final PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                        DailyAlarmScheduler.pendingIntentFlags);
                alarmScheduler.alarmManager.cancel(alarmIntent);
                break;
            }
        }
    }
}
