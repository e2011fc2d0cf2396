/*
 * Dialog button handler for MainActivity. Kind 0 records that the hide-feature warning was
 * accepted and then continues the hide feature. Any other kind reads the typed name and the picked
 * storage entry from DialogHelper, resolves the name into a path and opens the album picker in
 * mode 6 with that path.
 */
package app.zenrodor.callback;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.zenrodor.activity.AlbumPickerActivity;
import app.zenrodor.activity.MainActivity;
import unnamed.DialogHelper;
import unnamed.FileUtils;
import unnamed.MultiTypeHolder;
import unnamed.StorageEntry;

public final class MainDialogClickListener implements DialogInterface.OnClickListener
{
    public final int kind;
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (kind) {
            case 0: {
                // The warning_hide_feature flag is written before proceedHideFeature runs, so any
                // read of that key from then on sees true.
                MultiTypeHolder.altInstance.putBoolean("warning_hide_feature", true);

                MainActivity activity = this.activity;
                int mainIndex = MainActivity.MAIN_INDEX;
                activity.proceedHideFeature();
                break;
            }

            default: {
                // MainActivity opens this dialog through DialogHelper.showStorageEditDialog.
                String input = DialogHelper.getInstance().getInputText();
                StorageEntry selectedBtn = DialogHelper.getInstance().getSelectedStorage();

                // With no volume picked, a null folder is passed on to resolveFileInDir.
                String folder = selectedBtn == null ? null : selectedBtn.path;

                // An empty input does nothing, and the picker is not opened.
                if (!TextUtils.isEmpty(input)) {
                    String newName = FileUtils.resolveFileInDir(input, folder);
                    AlbumPickerActivity.startPicker(6, this.activity.hostActivity, newName);
                }
                break;
            }
        }
    }
}
