/*
 * Each instance carries one opcode plus two untyped slots, target and argument, which run casts to
 * the types that opcode expects. A pair that does not match its opcode fails with
 * ClassCastException only when run executes. Any opcode other than 8, 10 or 17 makes run return
 * without doing anything.
 */
package unnamed;

import android.os.StrictMode;
import androidx.work.WorkManager;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpecDao;
import app.zenrodor.service.CloudBackupForegroundService;
import java.util.List;
import java.util.UUID;

/**
 * Runnable that performs one of several deferred actions, selected by its opcode: 8 reschedules
 * the stored work, 10 runs a cloud backup job for the foreground service, 17 runs a thread's body
 * with its factory's priority and policy.
 */
public final class DispatchTask2 implements Runnable {
    public final Object target;
    public final Object argument;
    public final byte opcode;

    /**
     * Builds the opcode-10 task, with the service as target and the job name as argument.
     */
    public DispatchTask2(CloudBackupForegroundService service, String jobName, int variant) {
        this.opcode = 10;
        this.target = service;
        this.argument = jobName;
    }

    /**
     * General form used for the other opcodes; the caller must pass a target and argument of the
     * types run casts them to.
     */
    public DispatchTask2(Object target, Object argument, byte opcode) {

        this.opcode = opcode;

        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 8:
                WorkDatabase worker = (WorkDatabase) this.target;
                WorkManager workManager = (WorkManager) this.argument;
                WorkSpecDao idQueries = worker.workSpecDao();

                // Cancels each unfinished work item by its ID; the IDs are stored as strings, and
                // a string that is not a valid UUID makes UUID.fromString throw
                // IllegalArgumentException.
                for (String string : (List<String>) idQueries.getAllUnfinishedWork()) {
                    workManager.cancelWorkById(UUID.fromString(string));
                }
                return;
            case 10:
                CloudBackupForegroundService context = (CloudBackupForegroundService) this.target;
                String jobName = (String) this.argument;
                TransferRecord job;
                try {
                    job = TransferTaskStore.load(context, jobName);
                } catch (Exception e) {
                    context.onTaskFinished(jobName);
                    CloudTransferUtils.resetTask(context, jobName);
                    return;
                }

                if (job == null || job.items.isEmpty()) {
                    context.onTaskFinished(jobName);
                    CloudTransferUtils.resetTask(context, jobName);
                    return;
                }

                // A job already in a final state only has its notification cancelled and is not
                // run again.
                if ("cancelled".equals(job.status) || "completed".equals(job.status)) {
                    new CloudBackupNotifier(context, job.id).cancel();
                    context.onTaskFinished(jobName);
                    CloudTransferUtils.resetTask(context, jobName);
                    return;
                }
                // Runs the transfer on this thread; handled tells whether it showed its final
                // notification.
                boolean[] handled = {CloudTransferRunner.runTask(context, job.id).notificationShown};
                context.onTaskFinished(jobName);
                // Leaves foreground mode only when the runner showed no final notification and no
                // other tasks are active on the service.
                if (!handled[0] && context.activeTasks.isEmpty()) {
                    context.stopForeground(2);
                }
                // Every path through this opcode ends with resetTask, so the job's state is
                // cleared whether it ran, failed to load or was already done.
                CloudTransferUtils.resetTask(context, jobName);
                return;
            case 17:
                PriorityThreadFactory threadFactory = (PriorityThreadFactory) this.target;
                Runnable body = (Runnable) this.argument;
                // Priority and policy apply to the current thread, the one executing this
                // runnable, before body runs; a null policy leaves the thread's existing policy.
                android.os.Process.setThreadPriority(threadFactory.priority);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.policy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                body.run();
                return;
            default:
                return;
        }
    }
}
