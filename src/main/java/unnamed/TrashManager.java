package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.zenrodor.receiver.AlarmReceiver;
import app.zenrodor.task.DailyAlarmScheduler;

import java.io.File;
import java.util.ArrayList;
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
    /** 15 days, in seconds, the unit of trashTb.date_modified. */
    public static final long KEEP_SECONDS = 15L * 24L * 60L * 60L;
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
        MediaDatabaseHelper helper = MediaDatabaseHelper.instance;
        if (helper == null) return;
        long now = System.currentTimeMillis() / 1000L;
        ArrayList items = helper.getTrashItems();
        for (int i = items.size() - 1; i >= 0; --i) {
            MediaItem2 item = (MediaItem2) items.get(i);
            // insertTrash stamps date_modified with the time the item was trashed.
            if (now - item.dateModified > KEEP_SECONDS) {
                FileUtils.deleteFile(context, new File(item.path));
                helper.database.delete("trashTb", "_id = ?", new String[]{item.id});
            }
        }
    }
}
