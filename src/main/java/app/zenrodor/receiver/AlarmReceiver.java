package app.zenrodor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.TrashManager;
import unnamed.TrashTask;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The daily alarm empties the trash of the items kept longer than 15 days.
        TrashManager trashManager = TrashManager.getInstance(context);
        TrashManager.executor.execute(new TrashTask(trashManager, (byte) 2));
    }
}
