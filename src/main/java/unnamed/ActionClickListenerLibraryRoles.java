/*
 * Dialog click handling whose action is chosen by kind, with target cast to the type that kind
 * expects. The constructor shown always sets kind 20 with a Context target, so its click opens a
 * fixed web address through UriLauncher. The other kinds confirm a prompt, cancel running file
 * tasks, report partial results with a toast and a callback, or run, abort or cancel a pending
 * action, download or JavaScript prompt.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.JsPromptResult;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.encrypt.CryptoUtils;
import java.io.File;
import java.util.ArrayList;

// Library code that the shrinker merged into ActionClickListener: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of ActionClickListener, with the fields and
// imports that it uses; kept out of the build (README).
// Kinds 3, 4 and 6 to 12 below are cases for the app's own tasks that no constructor call in the
// project makes (none did in the first commit either); kinds 19 to 21 and default are library code.

final class ActionClickListenerLibraryRoles {

    /**
     * Chooses the branch of onClick; target must have the type that branch casts to, or the cast
     * throws ClassCastException.
     */
    public final byte kind;
    public final Object target;

    public ActionClickListenerLibraryRoles(DialogSource source, Context context) {
        this.kind = 20;
        this.target = context;
    }

    /**
     * The clicked button, which, is not read: only kind decides what happens.
     */
    public final void onClick(DialogInterface dialog, int which) {
        switch(kind) {
            case 3:
                ((ConfirmFragment) target).listener.confirm(true);
                break;
            case 4:
                ((MediaOperationTask) target).cancel(false);
                break;
            // Cancels the encryption and sets the shared CryptoUtils cancel flag. It then deletes
            // every file the task already created so no partial output remains, and clears the
            // list so those files are not deleted again.
            case 6:
                ((EncryptFilesTask) target).cancel(true);
                DialogHelper.getInstance().dismiss2();
                CryptoUtils.getInstance().cancelled = true;

                ArrayList<File> createdFiles = (ArrayList<File>) ((EncryptFilesTask) target).createdFiles;
                if (createdFiles != null && createdFiles.size() > 0) {
                    for (File file : createdFiles) {
                        file.delete();
                    }
                    createdFiles.clear();
                }
                break;
            // The callback gets the items and the toast reports doneCount of totalCount before the
            // task is cancelled, so the caller still learns of the partial result.
            case 7:
                DeleteFilesTask task = (DeleteFilesTask) target;
                MediaUtils2.invokeCallback(task.callback, task.items);
                MediaUtils2.showResultToast(task.activity, task.doneCount, task.totalCount, ((BaseActivity) task.activity).getString(R.string.deleted), false);
                task.cancel(true);
                break;
            case 8:
                ((FileOperationTask) target).cancel(false);
                break;
            // The toast counts the items gathered so far, items.size(), as done. Kind 12 runs the
            // same steps with the toast after the callback.
            case 9:
                HideFilesTask task1 = (HideFilesTask) target;
                MediaUtils2.showResultToast(task1.activity, task1.items.size(), task1.totalCount, ((BaseActivity) task1.activity).getString(R.string.moved), task1.moveMode);
                MediaUtils2.invokeActionCallback(((HideFilesTask) target).callback, ((HideFilesTask) target).items);
                CryptoUtils.getInstance().cancelled = true;
                ((HideFilesTask) target).cancel(true);
                break;
            case 10:
                MoveFilesTask moveFilesTask = (MoveFilesTask) target;
                MediaUtils2.invokeCallback(moveFilesTask.callback, moveFilesTask.items);
                MediaUtils2.showResultToast(moveFilesTask.activity, moveFilesTask.doneCount, moveFilesTask.totalCount, ((BaseActivity) moveFilesTask.activity).getString(R.string.moved), moveFilesTask.moveMode);
                moveFilesTask.cancel(true);
                break;
            case 12:
                HideFilesTask task2 = (HideFilesTask) target;
                MediaUtils2.invokeActionCallback(((HideFilesTask) target).callback, ((HideFilesTask) target).items);
                CryptoUtils.getInstance().cancelled = true;
                MediaUtils2.showResultToast(task2.activity, task2.items.size(), task2.totalCount, ((BaseActivity) task2.activity).getString(R.string.moved), task2.moveMode);
                ((HideFilesTask) target).cancel(true);
                break;
            case 19:
                ((PendingAction) target).run();
                break;
            case 20:
                UriLauncher.open((Context) target, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
                break;
            case 21:
                ((DownloadRequest) target).abort("User canceled the download.");
                break;
            // Any kind not listed, including the ones this constructor never sets, cancels a
            // JavaScript prompt.
            default:
                ((JsPromptResult) target).cancel();
        }
    }
}
