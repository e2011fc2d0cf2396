// Stand-in for the Firebase transport runtime's upload job (com.google.android.datatransport.runtime.scheduling.jobscheduling):
// there is nothing to upload (analytics and crash reports are not recorded), so each job ends at once.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
