package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.zenrodor.callback.ExpiredFileCleaner;
import app.zenrodor.receiver.AlarmReceiver;
import app.zenrodor.task.DailyAlarmScheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The trash's daily clean-up: the alarm that fires AlarmReceiver every day at 06:00 while the
 * trash is on, and the clean-up itself, which deletes the items trashed more than 15 days ago.
 * The jobs run as TrashTasks on one background thread, so they never overlap.
 */
public final class TrashManager {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static TrashManager instance;
    public final Context context;

    public TrashManager(Context context) {
        this.context = context;
    }

    public static synchronized TrashManager getInstance(Context context) {
        if (instance == null) instance = new TrashManager(context.getApplicationContext());
        return instance;
    }

    /** Sets (or resets) the daily 06:00 alarm. */
    public final void scheduleDailyAlarm() {
        DailyAlarmScheduler.getInstance(context).scheduleDailyAlarm();
    }

    /**
     * Cancels the daily alarm. The PendingIntent must match the one the alarm was set with:
     * request code 0, the AlarmReceiver intent and the same flags.
     */
    public final void cancelDailyAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                DailyAlarmScheduler.pendingIntentFlags);
        alarmManager.cancel(alarmIntent);
    }

    /**
     * Deletes the file and the trashTb row of every item trashed more than 15 days ago.
     */
    public final void deleteExpired() {
        if (MediaDatabaseHelper.instance == null) return;
        new ExpiredFileCleaner(context).doInBackground();
    }
}
