package app.zenrodor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.BackgroundTask;
import unnamed.SettingsHelper;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        SettingsHelper settingsHelper = SettingsHelper.getInstance();
        settingsHelper.runInBackground(new BackgroundTask(context, (byte) 0));
    }
}
