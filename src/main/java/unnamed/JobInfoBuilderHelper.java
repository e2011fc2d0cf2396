package unnamed;

import android.app.Notification;
import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * API 34 calls for user-initiated jobs.
 */
public final class JobInfoBuilderHelper {
    private JobInfoBuilderHelper() {
    }

    /**
     * Shows the job's notification. When the job ends the notification is detached, not removed,
     * so a completion or failure notice posted under the same id stays, as with the foreground
     * service's stopForeground(STOP_FOREGROUND_DETACH).
     */
    public static void setNotification(JobService service, JobParameters params, int notificationId, Notification notification) {
        service.setNotification(params, notificationId, notification, JobService.JOB_END_NOTIFICATION_POLICY_DETACH);
    }
}
