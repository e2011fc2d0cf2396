package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * The positive button of the notification permission dialogs. Kind 1 asks for POST_NOTIFICATIONS
 * (request code 115) and remembers that it asked; kind 0 opens the app's notification settings.
 */
public final class NotificationDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final byte kind;

    public NotificationDialogListener(Activity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1:
                if (Build.VERSION.SDK_INT >= 33) {
                    // CloudBackupNotifier sends later requests to the settings dialog instead.
                    activity.getSharedPreferences("cloud_backup_notifications", Context.MODE_PRIVATE)
                            .edit().putBoolean("permission_requested", true).apply();
                    ActivityCompat.requestPermissions(activity,
                            new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 115);
                }
                return;
            default:
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(intent);
                return;
        }
    }
}
