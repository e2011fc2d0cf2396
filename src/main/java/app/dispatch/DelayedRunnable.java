package app.dispatch;

import android.app.job.JobScheduler;

import app.zenrodor.service.PhotosContentJob;

/**
 * Runnable posted by a job service; kind 8 ends a PhotosContentJob run: the content-URI job is
 * scheduled again for the next change (a content trigger fires once) and the run is finished.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        PhotosContentJob job = (PhotosContentJob) target;
        job.getSystemService(JobScheduler.class).schedule(PhotosContentJob.jobInfo);
        job.jobFinished(job.jobParameters, false);
    }
}
