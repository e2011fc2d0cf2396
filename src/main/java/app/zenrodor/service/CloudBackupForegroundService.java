package app.zenrodor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CloudBackupNotifier;
import unnamed.CloudTransferUtils;
import unnamed.DispatchTask2;
import unnamed.TaskRegistry;
import unnamed.TransferRecord;
import unnamed.TransferTaskStore;

/**
 * Runs cloud backup and restore tasks as a foreground service, driven by start and cancel actions
 * that carry a task id. A start is dropped when the task is already finished, handed to
 * CloudTransferUtils.resumeTransfer when no transfer is pending, and otherwise promoted to the
 * foreground with a backup or restore notification and run as a DispatchTask2 on a cached thread
 * pool. activeTasks holds the ids currently running, and the service stops itself only once that
 * set is empty. Every path returns START_NOT_STICKY, so a killed service is not restarted to
 * replay commands.
 */
public class CloudBackupForegroundService extends Service {

    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Ids of tasks handed to the executor; an empty set means the service may stop.
     */
    public final ConcurrentHashMap.KeySetView<String, Boolean> activeTasks = ConcurrentHashMap.newKeySet();
    /**
     * Set to the record id of the most recent task put into the foreground and never cleared in
     * this class.
     */
    public String currentTaskId;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return START_NOT_STICKY;
        String action = intent.getAction();
        String taskId = intent.getStringExtra("extra_task_id");
        if ("app.zenrodor.action.CANCEL_CLOUD_BACKUP_TASK".equals(action)) {
            TaskRegistry.cancel(taskId, true);
            // A task not running here has its record and notification cleaned up directly; a
            // running one is only cancelled through TaskRegistry.
            if (!activeTasks.contains(taskId)) {
                TransferTaskStore.updateStatus(this, taskId, "cancelled", "");
                new CloudBackupNotifier(this, taskId).cancel();
            }
            CloudTransferUtils.resetTask(this, taskId);
            stopIfIdle(startId);
            return START_NOT_STICKY;
        }
        if ("app.zenrodor.action.START_CLOUD_BACKUP_TASK".equals(action) && !TextUtils.isEmpty(taskId)) {
            if (CloudTransferUtils.isTaskFinished(this, taskId)) {
                CloudTransferUtils.resetTask(this, taskId);
                stopIfIdle(startId);
                return START_NOT_STICKY;
            }
            if (!CloudTransferUtils.isTransferPending(this, taskId)) {
                CloudTransferUtils.resumeTransfer(this, taskId);
                stopIfIdle(startId);
                return START_NOT_STICKY;
            }
            boolean startedForeground = false;
            try {
                TransferRecord record = TransferTaskStore.load(this, taskId);
                // Only a record with items and a status other than completed, cancelled or failed
                // is run.
                if (record != null && !record.items.isEmpty() && !"completed".equals(record.status) && !"cancelled".equals(record.status) && !"failed".equals(record.status)) {
                    CloudBackupNotifier notifier = new CloudBackupNotifier(this, record.id);
                    int notificationId = notifier.notificationId;
                    if ("restore".equals(record.type)) {
                        // The notifier's id is used for startForeground, and the notification type
                        // follows the record type.
                        startForeground(notificationId, notifier.buildRestoreNotification());
                    } else {
                        startForeground(notificationId, notifier.buildBackupNotification());
                    }
                    startedForeground = true;
                    currentTaskId = record.id;
                }
            } catch (Exception ignored) {
                startedForeground = false;
            }
            // Any load failure, exception or unfit record ends the command and resets the task
            // without running it.
            if (!startedForeground) {
                stopIfIdle(startId);
                CloudTransferUtils.resetTask(this, taskId);
                return START_NOT_STICKY;
            }
            // The id is added before execute, so a concurrent stopIfIdle cannot stop the service
            // under a task about to start.
            activeTasks.add(taskId);
            DispatchTask2 backupTask = new DispatchTask2(this, taskId, startId);
            executor.execute(backupTask);
        }
        return START_NOT_STICKY;
    }

    public final void onTaskFinished(String taskId) {
        activeTasks.remove(taskId);
        if (activeTasks.isEmpty()) {
            // stopSelf without a start id stops the service even if newer commands arrived.
            stopSelf();
        }
    }

    public final void stopIfIdle(int startId) {
        if (activeTasks.isEmpty()) {
            // stopSelfResult stops only when startId is the latest one received, so a newer
            // command keeps the service alive.
            stopSelfResult(startId);
        }
    }

    @Override
    public final void onDestroy() {
        // Running tasks are interrupted when the service is destroyed.
        executor.shutdownNow();
        super.onDestroy();
    }
}
