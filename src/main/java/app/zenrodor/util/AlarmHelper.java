/*
 * Schedules a daily repeating wake-up broadcast to AlarmReceiver at 06:00 local time and cancels
 * it. start and stop build the same Intent with request code 0, so stop matches and cancels what
 * start registered, and start calls stop first so a restart replaces the earlier schedule.
 */
package app.zenrodor.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.zenrodor.receiver.AlarmReceiver;

import java.util.Calendar;

public class AlarmHelper {

    public static AlarmHelper sInstance;
    public Context mContext;
    public AlarmManager mAlarmManager;
    /**
     * When Utils.is12() is true the PendingIntent is also marked immutable; FLAG_UPDATE_CURRENT
     * reuses an existing matching one.
     */
    public static int FLAG_UPDATE = Utils.is12()
            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            : PendingIntent.FLAG_UPDATE_CURRENT;

    public static AlarmHelper getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context so the singleton does not hold on to the caller's
            // context.
            sInstance = new AlarmHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public AlarmHelper(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    public void start() {
        stop();
        // Only hour and minute are set; seconds and milliseconds keep their current values, so the
        // trigger lands within the 06:00 minute.
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, 6);
        alarmTime.set(Calendar.MINUTE, 0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarmTime.getTimeInMillis());
        Calendar currentTime = Calendar.getInstance();
        currentTime.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
        currentTime.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
        long alarm = currentTime.getTimeInMillis();
        // Today's alarm time already passed, schedule for tomorrow
        if (System.currentTimeMillis() > alarm) {
            // Example: called at 07:30 the first trigger is 06:00 tomorrow, while at 05:00 it is
            // 06:00 today.
            alarm += AlarmManager.INTERVAL_DAY;
        }
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, FLAG_UPDATE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats every 24
        // hours after the first trigger.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarm,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public void stop() {
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, FLAG_UPDATE);
        mAlarmManager.cancel(pendingIntent);
    }
}
