/*
 * Runs one of two work-cleanup routines on a TaskEnvironment, picked by the kind byte, and returns
 * UnitValue.INSTANCE from both branches.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

public final class CleanupTask implements Disposable {
    public final byte kind;
    public final TaskEnvironment environment;

    public CleanupTask(TaskEnvironment taskEnvironment, byte b) {
        this.kind = b;
        this.environment = taskEnvironment;
    }

    @Override // unnamed.Disposable
    public final Object execute() {
        TaskEnvironment taskEnvironment = this.environment;
        UnitValue unitValue = UnitValue.INSTANCE;
        switch (this.kind) {
            // Kind 0 passes a DispatchTask2 to workDatabase.o and then runs
            // WorkCleanupUtils.cleanup with the environment's configuration and executor.
            case 0:
                WorkDatabase workDatabase = taskEnvironment.workDatabase;
                workDatabase.o(new DispatchTask2(workDatabase, taskEnvironment, (byte) 8));
                WorkCleanupUtils.cleanup(taskEnvironment.configuration, workDatabase, taskEnvironment.executor);
                return unitValue;
            // Any other kind first cancels scheduled jobs, then runs a transaction on the work
            // spec database, then runs the same cleanup.
            default:
                WorkDatabase workDatabase2 = taskEnvironment.workDatabase;
                Context context = taskEnvironment.context;
                // On API 34 and later, cancelAll is also called on the scheduler from
                // JobSchedulerProvider before the pending jobs are cancelled one by one.
                if (Build.VERSION.SDK_INT >= 34) {
                    JobSchedulerProvider.get(context).cancelAll();
                }
                Object systemService = context.getSystemService("jobscheduler");
                ArrayList pendingJobs = JobUtils.getPendingJobs(context, (JobScheduler) systemService);
                // A null or empty pending-job list skips the cancel loop entirely.
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    int size = pendingJobs.size();
                    for (int i = 0; i < size; i++) {
                        JobUtils.cancelJob((JobScheduler) systemService, ((JobInfo) pendingJobs.get(i)).getId());
                    }
                }
                WorkSpecDao2 workSpecDaoW = workDatabase2.w();
                ((Number) CloudTransferUtils.runInTransaction(workSpecDaoW.database, false, true, new CoroutineContextHolder((byte) 22))).intValue();
                WorkCleanupUtils.cleanup(taskEnvironment.configuration, workDatabase2, taskEnvironment.executor);
                return unitValue;
        }
    }
}
