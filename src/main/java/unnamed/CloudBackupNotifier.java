/*
 * Posts and updates one Android notification per cloud backup or restore task, keyed by the task
 * string. Each instance derives a stable notification id from its key. Progress, terminal and
 * preparing notifications all start from buildBaseNotification, which reads the task's
 * TransferRecord for its timestamp and adds a Stop action while ongoing. Two static maps shared by
 * all instances hold the last progress state and speed sample per task: updateProgress and the
 * build methods fill them, terminal show methods and cancel clear them, and refreshPending
 * rebuilds ongoing notifications from them. Static helpers handle the POST_NOTIFICATIONS runtime
 * permission and its dialogs.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.receiver.CloudBackupCancelReceiver;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudBackupNotifier {
    public final Context context;
    public final NotificationManagerCompat notifier;
    public final String taskKey;
    public final int notificationId;

    // Last shown progress per task, used to re-post the notifications later.
    public static final ConcurrentHashMap<String, ProgressState> pendingStates =
            new ConcurrentHashMap<>();

    // Last byte count and time per task, used to compute the transfer speed.
    public static final ConcurrentHashMap<String, SpeedSample> speedSamples =
            new ConcurrentHashMap<>();

    /**
     * Minimum gap between speed recalculations; progress calls that arrive sooner reuse the last
     * speed text, so the shown rate changes at most about once per 700 ms.
     */
    private static final long SPEED_UPDATE_INTERVAL_MS = 700L;

    public CloudBackupNotifier(Context context, String taskKey) {
        this.context = ThemeContextUtils.wrap(context.getApplicationContext(), false);
        this.taskKey = taskKey;
        // Masking the sign bit keeps the id non-negative, and the same key always yields the same
        // id, so every notifier for one task replaces the same notification. A null key falls back
        // to the hash of the channel id string.
        this.notificationId = ((taskKey == null ? "cloud_backup" : taskKey).hashCode() & 0x7fffffff);
        this.notifier = NotificationManagerCompat.from(this.context);

        // Channels exist only on API 26 and later; the channel is created once and left alone
        // afterwards, and low importance keeps it silent.
        if (Build.VERSION.SDK_INT >= 26) {
            android.app.NotificationManager nm = this.context.getSystemService(android.app.NotificationManager.class);
            if (nm != null && nm.getNotificationChannel("cloud_backup") == null) {
                String channelName = this.context.getString(R.string.google_drive_backup);
                android.app.NotificationChannel channel = new android.app.NotificationChannel(
                        "cloud_backup",
                        channelName,
                        android.app.NotificationManager.IMPORTANCE_LOW);
                nm.createNotificationChannel(channel);
            }
        }
    }

    public NotificationCompat.Builder buildBaseNotification(boolean ongoing) {
        Context context = this.context;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "cloud_backup");
        mBuilder.setSmallIcon(R.drawable.ic_cloud);
        mBuilder.setContentTitle(context.getString(R.string.google_drive_backup_uploading));
        // -1 is the compat low priority, matching the low-importance channel on older versions.
        mBuilder.setPriority(-1);

        // Only alert once, so repeated progress posts under the same
        // id don't sound or vibrate again.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setShowWhen(false);

        // Ongoing notifications prefer the task start time and finished ones prefer the last
        // update time; a missing record, zero timestamps or a load exception fall back to the
        // current time.
        long eventTime;
        String taskKey = this.taskKey;
        if (!TextUtils.isEmpty(taskKey)) {
            try {
                TransferRecord record = TransferTaskStore.load(context, taskKey);
                if (record != null) {
                    if (ongoing && record.startedAt > 0) {
                        eventTime = record.startedAt;
                    } else if (record.updatedAt > 0) {
                        eventTime = record.updatedAt;
                    } else if (record.startedAt > 0) {
                        eventTime = record.startedAt;
                    } else {
                        eventTime = System.currentTimeMillis();
                    }
                } else {
                    eventTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                eventTime = System.currentTimeMillis();
            }
        } else {
            eventTime = System.currentTimeMillis();
        }
        mBuilder.setWhen(eventTime);

        android.content.pm.PackageManager pm = context.getPackageManager();
        android.content.Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        android.app.PendingIntent contentIntent = null;
        if (launchIntent != null) {
            launchIntent.addFlags(
                    android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                            | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The fixed request code makes every notifier share one launch PendingIntent, which
            // FLAG_UPDATE_CURRENT refreshes; FLAG_IMMUTABLE gives the explicit mutability newer
            // API levels demand.
            contentIntent = android.app.PendingIntent.getActivity(
                    context,
                    1534271244,
                    launchIntent,
                    android.app.PendingIntent.FLAG_UPDATE_CURRENT
                            | android.app.PendingIntent.FLAG_IMMUTABLE);
        }
        if (contentIntent != null) {
            mBuilder.setContentIntent(contentIntent);
        }

        android.app.PendingIntent cancelIntent = null;
        // Only ongoing notifications with a task key get a Stop action; the broadcast carries the
        // key so the receiver can tell which task to stop.
        if (ongoing && !TextUtils.isEmpty(taskKey)) {
            android.content.Intent cancelIntentData = new android.content.Intent(
                    context,
                    CloudBackupCancelReceiver.class);
            cancelIntentData.setAction("app.zenrodor.action.CANCEL_CLOUD_BACKUP");
            cancelIntentData.putExtra("extra_task_key", taskKey);
            // The per-task id as request code keeps each task's PendingIntent distinct, because
            // extras are ignored when PendingIntents are matched; with a shared code, one task's
            // Stop could carry another task's key.
            cancelIntent = android.app.PendingIntent.getBroadcast(
                    context,
                    notificationId,
                    cancelIntentData,
                    android.app.PendingIntent.FLAG_UPDATE_CURRENT
                            | android.app.PendingIntent.FLAG_IMMUTABLE);
        }
        if (ongoing && cancelIntent != null) {
            mBuilder.addAction(
                    R.drawable.ic_close,
                    context.getString(R.string.stop),
                    cancelIntent);
        }

        return mBuilder;
    }

    /**
     * Multi-line text, such as the queue list from appendQueueInfo, gets BigTextStyle so it can
     * expand; single-line or empty text keeps the default style.
     */
    public static void applyText(NotificationCompat.Builder builder, String text) {
        builder.setContentText(text);
        if (!TextUtils.isEmpty(text) && text.contains("\n")) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(text);
            builder.setStyle(style);
        }
    }

    /**
     * Clearing both maps first stops refreshPending from reviving the progress notification;
     * posting under the same id replaces it, and building with ongoing false leaves out the Stop
     * action.
     */
    public void showBackupStopped() {
        pendingStates.remove(taskKey);
        speedSamples.remove(taskKey);
        NotificationCompat.Builder b = buildBaseNotification(false);
        Context context = this.context;
        b.setContentTitle(context.getString(R.string.google_drive_backup));
        b.setOngoing(false);
        b.setAutoCancel(true);
        // Zero max with indeterminate false removes any progress bar left from the ongoing
        // notification.
        b.setProgress(0, 0, false);
        applyText(b, context.getString(R.string.stop));
        postNotification(b.build());
    }

    public void showRestoreStopped() {
        pendingStates.remove(taskKey);
        speedSamples.remove(taskKey);
        NotificationCompat.Builder b = buildBaseNotification(false);
        Context context = this.context;
        b.setContentTitle(context.getString(R.string.restore));
        b.setOngoing(false);
        b.setAutoCancel(true);
        b.setProgress(0, 0, false);
        // The restore variants follow the same terminal pattern as showBackupStopped, only with
        // restore strings.
        applyText(b, context.getString(R.string.cloud_restore_stopped));
        postNotification(b.build());
    }

    public void showRestoreFailed() {
        pendingStates.remove(taskKey);
        speedSamples.remove(taskKey);
        NotificationCompat.Builder b = buildBaseNotification(false);
        Context context = this.context;
        b.setContentTitle(context.getString(R.string.cloud_restore_failed));
        b.setOngoing(false);
        b.setAutoCancel(true);
        b.setProgress(0, 0, false);
        applyText(b, context.getString(R.string.cloud_restore_failed));
        postNotification(b.build());
    }

    public void showRestoreCompleted(String fileName) {
        pendingStates.remove(taskKey);
        speedSamples.remove(taskKey);
        NotificationCompat.Builder b = buildBaseNotification(false);
        Context context = this.context;
        b.setContentTitle(context.getString(R.string.cloud_restore_completed));
        b.setOngoing(false);
        b.setAutoCancel(true);
        b.setProgress(0, 0, false);
        // The caller's file name is the whole content text; a null or empty name leaves no text
        // and no big style.
        applyText(b, fileName);
        postNotification(b.build());
    }

    public void showFailed() {
        pendingStates.remove(taskKey);
        speedSamples.remove(taskKey);
        NotificationCompat.Builder b = buildBaseNotification(false);
        Context context = this.context;
        b.setContentTitle(context.getString(R.string.google_drive_backup_failed));
        b.setOngoing(false);
        b.setAutoCancel(true);
        b.setProgress(0, 0, false);
        applyText(b, context.getString(R.string.google_drive_backup_failed));
        postNotification(b.build());
    }

    public void showCompleted(String fileName) {
        pendingStates.remove(taskKey);
        speedSamples.remove(taskKey);
        NotificationCompat.Builder b = buildBaseNotification(false);
        Context context = this.context;
        b.setContentTitle(context.getString(R.string.google_drive_backup_completed));
        b.setOngoing(false);
        b.setAutoCancel(true);
        b.setProgress(0, 0, false);
        applyText(b, fileName);
        postNotification(b.build());
    }

    /**
     * Negative percent shows an indeterminate bar and values above 100 are clamped. Byte counts
     * feed only the speed text and are ignored unless totalBytes is positive and a task key
     * exists.
     */
    public void updateProgress(int percent, long currentBytes, long totalBytes,
                               String title, String fileName) {
        // Checked first so a late progress call after the task reached completed, cancelled or
        // failed cannot bring back an ongoing notification; the maps are cleared instead.
        boolean finished = isTaskFinished();
        String speedText = "";
        if (finished) {
            pendingStates.remove(taskKey);
            speedSamples.remove(taskKey);
            return;
        }

        String fn;
        if (!TextUtils.isEmpty(fileName)) {
            if (TextUtils.isEmpty(fileName)) {
                fn = "";
            } else {
                fn = Uri.parse(fileName).getLastPathSegment();
            }
        } else {
            fn = title;
        }

        if (!TextUtils.isEmpty(taskKey) && currentBytes >= 0 && totalBytes > 0) {
            long now = System.currentTimeMillis();
            SpeedSample sample = speedSamples.get(taskKey);
            // A new baseline starts on the first call, when bytes drop below the last sample as on
            // a restarted transfer, or at zero; no speed shows until a later sample at least 700
            // ms on.
            if (sample == null
                    || currentBytes < sample.lastBytes
                    || currentBytes == 0) {
                sample = new SpeedSample();
                sample.lastBytes = currentBytes;
                sample.lastTime = now;
                sample.speedText = "";
                speedSamples.put(taskKey, sample);
            } else {
                long elapsed = now - sample.lastTime;
                long bytesDelta = currentBytes - sample.lastBytes;
                // When too little time has passed or bytes did not grow, the old text is reused
                // and the baseline kept, so the next rate covers the whole interval.
                if (elapsed >= SPEED_UPDATE_INTERVAL_MS && bytesDelta > 0) {
                    // Example: 2,097,152 bytes in 1000 ms is 2,097,152 B/s, divided twice by 1024
                    // to 2.0 MB/s; rates of 10 or more drop the decimal, so 15.4 MB/s prints as 15
                    // MB/s. Locale.US keeps the dot separator.
                    double speed = bytesDelta * 1000.0 / elapsed;
                    sample.lastBytes = currentBytes;
                    sample.lastTime = now;
                    if (speed <= 0) {
                        speedText = "";
                    } else {
                        String[] units = {"B/s", "kB/s", "MB/s", "GB/s"};
                        int unitIndex = 0;
                        while (speed >= 1024.0 && unitIndex < units.length - 1) {
                            speed /= 1024.0;
                            unitIndex++;
                        }
                        String pattern = speed >= 10 ? "%.0f %s" : "%.1f %s";
                        speedText = String.format(Locale.US, pattern, speed, units[unitIndex]);
                    }
                    sample.speedText = speedText;
                } else {
                    speedText = sample.speedText;
                }
            }
        }

        if (!TextUtils.isEmpty(taskKey)) {
            // Saved before posting so refreshPending can rebuild this notification with the same
            // title, bar and speed.
            pendingStates.put(taskKey, new ProgressState(title, percent, fn, speedText));
        }

        NotificationCompat.Builder b = buildBaseNotification(true);
        b.setContentTitle(title);
        b.setOngoing(true);
        if (!TextUtils.isEmpty(speedText)) {
            // The speed goes into both content info and sub text; which one is displayed depends
            // on the platform version.
            b.setContentInfo(speedText);
            b.setSubText(speedText);
        }
        // fn serves both as the main text and as the current file name handed to getQueue.
        applyText(b, appendQueueInfo(fn, fn));

        if (percent >= 0) {
            b.setProgress(100, Math.min(100, percent), false);
        } else {
            b.setProgress(100, 0, true);
        }

        Notification notification = b.build();
        postNotification(notification);
    }

    /**
     * Returns the indeterminate preparing notification without posting it. The state saved with
     * progress -1 lets refreshPending restore an indeterminate bar.
     */
    public Notification buildBackupNotification() {
        String settings = context.getString(R.string.cloud_backup_preparing_files);
        String stop = context.getString(R.string.google_drive_backup_uploading);
        // expected is the last path segment of the preparing text and goes to getQueue as the
        // current file name.
        String expected = TextUtils.isEmpty(settings)
                ? ""
                : Uri.parse(settings).getLastPathSegment();
        if (!TextUtils.isEmpty(taskKey)) {
            pendingStates.put(taskKey, new ProgressState(stop, -1, settings, ""));
        }
        NotificationCompat.Builder b = buildBaseNotification(true);
        b.setOngoing(true);
        b.setProgress(100, 0, true);
        applyText(b, appendQueueInfo(settings, expected));
        return b.build();
    }

    /**
     * Same flow as buildBackupNotification, with restore strings and an explicit restore title in
     * place of the base title.
     */
    public Notification buildRestoreNotification() {
        String restoreCompleted = context.getString(R.string.cloud_restore_preparing_files);
        String unused = context.getString(R.string.cloud_restore_uploading);
        String fileName = TextUtils.isEmpty(restoreCompleted)
                ? ""
                : Uri.parse(restoreCompleted).getLastPathSegment();
        if (!TextUtils.isEmpty(taskKey)) {
            pendingStates.put(taskKey, new ProgressState(unused, -1, restoreCompleted, ""));
        }
        NotificationCompat.Builder b = buildBaseNotification(true);
        b.setContentTitle(context.getString(R.string.cloud_restore_uploading));
        b.setOngoing(true);
        b.setProgress(100, 0, true);
        applyText(b, appendQueueInfo(restoreCompleted, fileName));
        return b.build();
    }

    public void cancel() {
        // The empty check matters because ConcurrentHashMap rejects null keys.
        if (!TextUtils.isEmpty(taskKey)) {
            pendingStates.remove(taskKey);
            speedSamples.remove(taskKey);
        }
        try {
            // A null tag matches the untagged notify call in postNotification; a SecurityException
            // is swallowed so cancel never throws it.
            notifier.cancel(null, notificationId);
        } catch (SecurityException ignored) {}
    }

    /**
     * True only for the completed, cancelled and failed statuses; no key, no record or a load
     * exception all count as not finished.
     */
    public boolean isTaskFinished() {
        if (!TextUtils.isEmpty(taskKey)) {
            try {
                TransferRecord record = TransferTaskStore.load(context, taskKey);
                if (record != null) {
                    return "completed".equals(record.status)
                            || "cancelled".equals(record.status)
                            || "failed".equals(record.status);
                }
            } catch (Exception ignored) {}
        }
        return false;
    }

    public void postNotification(Notification n) {
        // On API 33 and later nothing is posted without POST_NOTIFICATIONS, 0 being
        // PERMISSION_GRANTED; the update is dropped, though any state saved in pendingStates stays
        // for refreshPending.
        if (Build.VERSION.SDK_INT >= 33) {
            int perm = ContextCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.POST_NOTIFICATIONS);
            if (perm != 0) {
                return;
            }
        }
        try {
            notifier.notify(notificationId, n);
        } catch (SecurityException ignored) {}
    }

    /**
     * The queue is read only for records typed backup or restore; with no key, no record, another
     * type or an empty queue, mainText comes back unchanged.
     */
    public String appendQueueInfo(String mainText, String currentFileName) {
        ArrayList<String> queueFiles = null;
        TransferRecord record = null;
        Context context = this.context;

        String taskKey = this.taskKey;
        if (!TextUtils.isEmpty(taskKey)) {
            try {
                record = TransferTaskStore.load(context, taskKey);
            } catch (Exception ignored) {}
        }

        if (record != null) {
            if ("backup".equals(record.type)) {
                queueFiles = TransferTaskStore.getQueue(context, taskKey, "backup", currentFileName);
            } else if ("restore".equals(record.type)) {
                queueFiles = TransferTaskStore.getQueue(context, taskKey, "restore", currentFileName);
            } else {
                queueFiles = new ArrayList<>();
            }
        }

        if (queueFiles == null || queueFiles.isEmpty()) {
            return mainText;
        }

        // List at most five waiting files, then a count of the rest.
        StringBuilder sb = new StringBuilder(
                context.getString(R.string.cloud_backup_waiting_in_queue));
        int shown = 0;
        // Empty names are skipped and not shown but still count toward remaining. Example: eight
        // non-empty names show five, then a plural line for 3 more.
        for (String name : queueFiles) {
            if (!TextUtils.isEmpty(name)) {
                sb.append("\n- ").append(name);
                shown++;
                if (shown >= 5) break;
            }
        }

        int remaining = queueFiles.size() - shown;
        if (remaining > 0) {
            sb.append("\n- ").append(
                    context.getResources().getQuantityString(
                            R.plurals.cloud_backup_more_waiting_files,
                            remaining,
                            remaining));
        }

        // Without main text the queue block stands alone; otherwise both go into the combined
        // format string.
        if (TextUtils.isEmpty(mainText)) {
            return sb.toString();
        }
        return context.getString(R.string.cloud_backup_notification_with_queue, mainText, sb.toString());
    }

    /**
     * Rebuilds and re-posts the saved notification of each unfinished task and drops saved states
     * of finished ones. Removing entries during the loop is allowed because ConcurrentHashMap
     * iterators are weakly consistent.
     */
    public static void refreshPending(Context context) {
        if (context == null || pendingStates.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ProgressState> e : pendingStates.entrySet()) {
            String key = e.getKey();
            ProgressState state = e.getValue();
            if (!TextUtils.isEmpty(key) && state != null) {
                // A fresh notifier for the key yields the same notification id and Stop intent as
                // the one that saved the state.
                CloudBackupNotifier n = new CloudBackupNotifier(context, key);
                if (n.isTaskFinished()) {
                    pendingStates.remove(n.taskKey);
                } else {
                    Notification restored = n.buildProgressNotification(state).build();
                    n.postNotification(restored);
                }
            }
        }
    }

    /**
     * Mirrors the posting part of updateProgress from a saved state without recomputing speed, so
     * the shown speed is the one current when the state was saved.
     */
    public NotificationCompat.Builder buildProgressNotification(ProgressState state) {
        NotificationCompat.Builder b = buildBaseNotification(true);
        b.setContentTitle(state.title);
        b.setOngoing(true);
        String speedText = state.speed;
        if (!TextUtils.isEmpty(speedText)) {
            b.setContentInfo(speedText);
            b.setSubText(speedText);
        }
        applyText(b, appendQueueInfo(state.fileName, state.fileName));
        if (state.progress >= 0) {
            b.setProgress(100, Math.min(100, state.progress), false);
        } else {
            b.setProgress(100, 0, true);
        }
        return b;
    }

    /**
     * True only on API 33 and later while POST_NOTIFICATIONS is not granted; earlier versions need
     * no runtime grant.
     */
    public static boolean needsNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            int perm = ContextCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.POST_NOTIFICATIONS);
            return perm != 0;
        }
        return false;
    }

    /**
     * Runs onGranted at once when no permission is needed. On API 33 and later, once the stored
     * flag is set, the settings dialog replaces the explanation dialog.
     */
    public static void requestNotificationPermission(Activity activity, Runnable onGranted) {
        if (activity == null) return;
        if (!needsNotificationPermission(activity)) {
            onGranted.run();
            return;
        }

        if (Build.VERSION.SDK_INT >= 33) {
            android.content.SharedPreferences prefs =
                    activity.getSharedPreferences("cloud_backup_notifications", Context.MODE_PRIVATE);
            if (prefs.getBoolean("permission_requested", false)) {
                showSettingsDialog(activity);
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.cloud_notification_permission_title);
        builder.setMessage(R.string.cloud_notification_permission_message);
        AlertDialog.Builder configured = builder
                .setPositiveButton(R.string.cloud_notification_permission_allow,
                        new NotificationDialogListener(activity, (byte) 1))
                .setNegativeButton(R.string.cancel, null);
        configured.setOnDismissListener(new PermissionDialogDismissListener());
        configured.show();
    }

    /**
     * Only the first grant result is checked; a null or empty array counts as denied and opens the
     * settings dialog.
     */
    public static boolean onPermissionResult(BaseActivity activity,
                                             int[] grantResults) {
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        showSettingsDialog(activity);
        return false;
    }

    public static void showSettingsDialog(Activity activity) {
        // Skipped for a null or finishing activity, where showing a dialog can fail.
        if (activity == null || activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.cloud_notification_settings_title);
        builder.setMessage(R.string.cloud_notification_settings_message);
        builder.setPositiveButton(R.string.action_settings,
                        new NotificationDialogListener(activity, (byte) 0))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
