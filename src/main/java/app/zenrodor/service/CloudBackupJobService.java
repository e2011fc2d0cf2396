/*
 * Runs cloud backup and restore tasks as JobScheduler jobs on API 34 and newer; below that
 * onStartJob and isJobScheduled both return false. A job carries its task id in the extra_task_id
 * extra, and its job id is derived from the task id the same way CloudBackupCancelReceiver derives
 * it when cancelling. onStartJob repeats the foreground service's checks, attaches a backup or
 * restore notification to the job, and runs a DispatchingTask on a cached pool while tracking ids
 * in activeTasks. onStopJob cancels the task and asks for a reschedule while the stored record is
 * still unfinished.
 */
package app.zenrodor.service;

import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CloudBackupNotifier;
import unnamed.CloudTransferUtils;
import unnamed.DispatchingTask;
import unnamed.JobInfoBuilderHelper;
import unnamed.TaskRegistry;
import unnamed.TransferRecord;
import unnamed.TransferTaskStore;

public class CloudBackupJobService extends JobService {

    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final ConcurrentHashMap.KeySetView<String, Boolean> activeTasks = ConcurrentHashMap.newKeySet();

    /**
     * Returns true only if a pending job has the id derived from taskId; a null context, an empty
     * id, an older API or a missing scheduler all give false.
     */
    public static boolean isJobScheduled(Context context, String taskId) {
        if (context == null || TextUtils.isEmpty(taskId)) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return false;

        JobScheduler scheduler = (JobScheduler) context.getSystemService("jobscheduler");
        if (scheduler == null) return false;

        // Job ids are derived from the task id
        int jobId = taskId.hashCode() & 0xffff | 0x1a110000;
        // For a hashCode of 0x12345678 the low 16 bits 0x5678 are kept and 0x1a110000 is ORed in,
        // giving 0x1a115678; task ids whose low hash bits match share a job id.
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        for (JobInfo info : jobs) {
            if (info != null && info.getId() == jobId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return false;
        }

        // Missing params or extras give a null id, and the job is declined.
        String taskId = params != null && params.getExtras() != null
                ? params.getExtras().getString("extra_task_id")
                : null;
        if (TextUtils.isEmpty(taskId)) return false;

        // Returning false tells the system the job's work is already done.
        if (CloudTransferUtils.isTaskFinished(this, taskId)) {
            CloudTransferUtils.resetTask(this, taskId);
            return false;
        }
        if (!CloudTransferUtils.isTransferPending(this, taskId)) {
            CloudTransferUtils.resumeTransfer(this, taskId);
            return false;
        }

        // The id is added before notification setup and removed again if that setup fails.
        activeTasks.add(taskId);
        boolean showedNotification = false;
        try {
                TransferRecord record = TransferTaskStore.load(this, taskId);
                if (record != null && !record.items.isEmpty() && !"completed".equals(record.status) && !"cancelled".equals(record.status) && !"failed".equals(record.status)) {
                    CloudBackupNotifier notifier = new CloudBackupNotifier(this, record.id);
                    int notificationId = notifier.notificationId;
                    boolean isRestore = "restore".equals(record.type);
                Notification notification = isRestore ? notifier.buildRestoreNotification() : notifier.buildBackupNotification();
                // The notification is passed to JobInfoBuilderHelper together with the job params
                // and the notifier's id.
                JobInfoBuilderHelper.setNotification(this, params, notificationId, notification);
                showedNotification = true;
            }
        } catch (Exception ignored) {
            showedNotification = false;
        }

        // A failed notification setup marks the record failed with this message, shows a failure
        // notice that matches the record type, resets the task and ends the job.
        if (!showedNotification) {
            activeTasks.remove(taskId);
            TransferTaskStore.updateStatus(this, taskId, "failed", "Unable to show cloud transfer notification");
            try {
                TransferRecord record = TransferTaskStore.load(this, taskId);
                CloudBackupNotifier notifier = new CloudBackupNotifier(this, taskId);
                // A missing record or a non-restore type falls back to the backup failure notice.
                if (record != null && "restore".equals(record.type)) {
                    notifier.showRestoreFailed();
                } else {
                    notifier.showFailed();
                }
            } catch (Exception ignored) {
            }
            CloudTransferUtils.resetTask(this, taskId);
            return false;
        }

        // Returning true keeps the job alive after this method returns, while the task runs on the
        // pool.
        DispatchingTask backupTask = new DispatchingTask(this, taskId, params, (byte) 6);
        executor.execute(backupTask);
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // Missing extras default to an empty string, so both checks below treat that case alike.
        String taskId = params != null && params.getExtras() != null
                ? params.getExtras().getString("extra_task_id")
                : "";
        if (!TextUtils.isEmpty(taskId)) {
            TaskRegistry.cancel(taskId, false);
            activeTasks.remove(taskId);
        }
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        try {
            TransferRecord record = TransferTaskStore.load(this, taskId);
            // Returning true asks JobScheduler to reschedule the job; this happens only while the
            // record exists and is not completed, cancelled or failed, and a load error gives
            // false.
            return record != null
                    && !"completed".equals(record.status)
                    && !"cancelled".equals(record.status)
                    && !"failed".equals(record.status);
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public final void onDestroy() {
        // Tasks still running are interrupted when the service is destroyed.
        executor.shutdownNow();
        super.onDestroy();
    }
}
