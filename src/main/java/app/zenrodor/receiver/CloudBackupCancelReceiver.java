/*
 * Handles the cancel broadcast for one cloud backup task key by stopping running transfers,
 * marking stored records cancelled, and clearing their jobs and notifications. The stored record's
 * type decides the scope. When the type is known, every in-memory transfer and every active stored
 * record of that type is cancelled, not just the keyed one. When it is unknown, only the keyed
 * task is cancelled through TaskRegistry. On API 34 and up each cancelled record's job is
 * cancelled in JobScheduler, while older devices send the keyed task to
 * CloudBackupForegroundService; both paths end by resetting the keyed task and refreshing pending
 * notifications.
 */
package app.zenrodor.receiver;

import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.zenrodor.service.CloudBackupForegroundService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.ActiveTransfer;
import unnamed.CancelListener;
import unnamed.CloudBackupNotifier;
import unnamed.CloudTransferUtils;
import unnamed.TaskRegistry;
import unnamed.TransferRecord;
import unnamed.TransferTaskStore;

public class CloudBackupCancelReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Null intents and any other action are ignored.
        if (intent == null || !"app.zenrodor.action.CANCEL_CLOUD_BACKUP".equals(intent.getAction())) return;

        String taskKey = intent.getStringExtra("extra_task_key");
        if (TextUtils.isEmpty(taskKey)) return;

        // A load failure or a missing record leaves the type empty, which narrows cancellation to
        // the keyed task alone.
        String transferType = "";
        try {
            TransferRecord record = TransferTaskStore.load(context, taskKey);
            if (record != null) transferType = record.type;
        } catch (Exception ignored) {
        }

        if (TextUtils.isEmpty(transferType)) {
            TaskRegistry.cancel(taskKey, true);
        } else {
            // Stop every running transfer of the same type
            for (ActiveTransfer transfer : (Collection<ActiveTransfer>) TaskRegistry.tasks.values()) {
                // Null entries are skipped; transferType is non-empty on this branch, so only
                // transfers with exactly that type match.
                if (transfer != null && TextUtils.equals(transfer.type, transferType)) {
                    CancelListener signal = transfer.cancelSignal;
                    signal.cancelled = true;
                    signal.stopped = true;
                    transfer.worker.cancelAll();
                }
            }
        }

        // Collects the ids of records marked cancelled below; it stays empty when the type is
        // unknown, so the later loops then do nothing.
        List<String> transferIds = new ArrayList<>();
        if (!TextUtils.isEmpty(transferType)) {
            File transferDir = TransferTaskStore.getTasksDir(context);
            // listFiles gives null when the directory is missing or unreadable, hence the check.
            File[] files = transferDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    try {
                        String fileName = file.getName();
                        if (!fileName.endsWith(".json")) continue;

                        // Drops the 5-character ".json" suffix, so "abc.json" gives record id
                        // "abc".
                        String recordId = fileName.substring(0, fileName.length() - 5);
                        TransferRecord record = TransferTaskStore.load(context, recordId);
                        if (record == null) continue;

                        // Only records of the same type that are still in an active status are
                        // changed; finished records keep their state.
                        if (!TextUtils.equals(record.type, transferType)
                                || !TransferTaskStore.isActiveStatus(record.status)) {
                            continue;
                        }

                        // Progress and byte counts are zeroed along with the status, and the
                        // record is saved back to the store.
                        record.status = "cancelled";
                        record.error = "";
                        record.updatedAt = System.currentTimeMillis();
                        record.transferredBytes = 0;
                        record.progress = 0;
                        TransferTaskStore.save(context, record);
                        transferIds.add(record.id);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            for (String transferId : transferIds) {
                if (context != null && !TextUtils.isEmpty(transferId) && Build.VERSION.SDK_INT >= 34) {
                    // The job id computed below must match the one
                    // CloudBackupJobService.isJobScheduled derives; a task id whose hashCode is 97
                    // keeps 0x61 and ORs in 0x1a110000, giving 0x1a110061.
                    JobScheduler scheduler = (JobScheduler) context.getSystemService("jobscheduler");
                    if (scheduler != null) {
                        // Job ids are derived from the task id
                        scheduler.cancel(transferId.hashCode() & 0xffff | 0x1a110000);
                    }
                    // After the job is cancelled, the stored status is set again and the record's
                    // notification is removed.
                    TransferTaskStore.updateStatus(context, transferId, "cancelled", "");
                    new CloudBackupNotifier(context, transferId).cancel();
                }
            }
        } else {
            if (!TextUtils.isEmpty(taskKey)) {
                // The keyed task goes to the foreground service, which handles its record and
                // notification; only the other cancelled records' notifications are cleared here.
                Intent cancelIntent = new Intent(context, CloudBackupForegroundService.class);
                cancelIntent.setAction("app.zenrodor.action.CANCEL_CLOUD_BACKUP_TASK");
                cancelIntent.putExtra("extra_task_id", taskKey);
                context.startService(cancelIntent);
            }
            for (String transferId : transferIds) {
                if (!TextUtils.equals(transferId, taskKey)) {
                    new CloudBackupNotifier(context, transferId).cancel();
                }
            }
        }

        // Runs on both paths, including when no stored record was found.
        CloudTransferUtils.resetTask(context, taskKey);
        CloudBackupNotifier.refreshPending(context);
    }
}
