/*
 * Keeps a single process-wide scheduler that registers a repeating broadcast to AlarmReceiver once
 * a day at 06:00. getInstance must be called first, because it fills context and alarmManager;
 * scheduleDailyAlarm then cancels the earlier registration and sets a new one.
 */
package app.zenrodor.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.zenrodor.receiver.AlarmReceiver;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class DailyAlarmScheduler {
    /**
     * Created lazily by getInstance and never cleared here, so later calls return the first
     * instance regardless of the Context they pass.
     */
    public static DailyAlarmScheduler instance;
    public AlarmManager alarmManager;
    public Context context;
    /**
     * The flag value depends on the SDK level, and the same value is used for both the cancel and
     * the schedule intents.
     */
    public static final int pendingIntentFlags = Build.VERSION.SDK_INT >= 31 ? 201326592 : 134217728;

    public static DailyAlarmScheduler getInstance(Context context) {
        DailyAlarmScheduler dailyAlarmScheduler;
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold on to an Activity.
            Context appContext = context.getApplicationContext();
            dailyAlarmScheduler = new DailyAlarmScheduler();
            dailyAlarmScheduler.context = appContext;
            dailyAlarmScheduler.alarmManager = (AlarmManager) appContext.getSystemService("alarm");
            instance = dailyAlarmScheduler;
        }
        return instance;
    }

    // Replaces any pending alarm with one repeating every day at 06:00.
    public final void scheduleDailyAlarm() {
        Context context = this.context;
        Intent intent = new Intent(context, (Class<?>) AlarmReceiver.class);
        int i = pendingIntentFlags;
        PendingIntent pendingIntentBroadcast = PendingIntent.getBroadcast(context, 0, intent, i);
        // An equal PendingIntent (same receiver, request code 0) matches the earlier registration,
        // so calling this again replaces the alarm rather than adding a second one.
        this.alarmManager.cancel(pendingIntentBroadcast);
        Calendar calendarInstance = Calendar.getInstance();
        calendarInstance.set(11, 6);
        calendarInstance.set(12, 0);
        Calendar calendarInstance2 = Calendar.getInstance();
        calendarInstance2.setTimeInMillis(calendarInstance.getTimeInMillis());
        Calendar calendarInstance3 = Calendar.getInstance();
        calendarInstance3.set(11, calendarInstance2.get(11));
        calendarInstance3.set(12, calendarInstance2.get(12));
        long timeInMillis = calendarInstance3.getTimeInMillis();
        // If 06:00 has already passed today, the first alarm moves to tomorrow. For example, at
        // 09:30 it first fires tomorrow at 06:00, while at 05:00 it fires today.
        if (System.currentTimeMillis() > timeInMillis) {
            timeInMillis += TimeUnit.DAYS.toMillis(1L);
        }
        this.alarmManager.setRepeating(0, timeInMillis, TimeUnit.DAYS.toMillis(1L), PendingIntent.getBroadcast(context, 0, new Intent(context, (Class<?>) AlarmReceiver.class), i));
    }
}
