/*
 * Watches the MediaStore for changed images and videos and reports which folders (bucket ids) they
 * belong to. The static JobInfo registers the content triggers. When the system starts the job,
 * onStartJob takes item ids from the triggered URIs and looks them up in both the images and
 * videos tables. It collects each row's bucket_id into changedIds and posts them in a
 * ChangedMediaEvent on the default EventBus. It then posts refreshRunnable to the handler and
 * reports the job as still running; onStopJob removes that runnable if it is still pending.
 */
package app.zenrodor.service;

import app.dispatch.DelayedRunnable;

import org.greenrobot.eventbus.EventBus;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import app.zenrodor.util.PermissionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import event.ChangedMediaEvent;

import unnamed.MediaStoreQuery;

@SuppressLint({"SpecifyJobSchedulerIdRange"})
public class PhotosContentJob extends JobService {
    public static final JobInfo jobInfo;
    public static final List mediaPathSegments;
    public static final String[] projection = {"_id", "_data", "bucket_id"};
    // Bucket ids as strings; the set is reused across runs and emptied right after each event is
    // posted, so it also removes duplicates within one run.
    public final HashSet changedIds = new HashSet();
    public JobParameters jobParameters;
    public final Handler handler = new Handler();
    public final DelayedRunnable refreshRunnable = new DelayedRunnable(8, this);

    static {
        Uri parse = Uri.parse("content://media/");
        Uri uri = MediaStoreQuery.imagesUri;
        mediaPathSegments = uri.getPathSegments();
        // The job id is fixed at 1000, so scheduling this JobInfo again replaces any earlier
        // pending job with the same id.
        JobInfo.Builder builder = new JobInfo.Builder(1000, new ComponentName("app.zenrodor", PhotosContentJob.class.getName()));
        // Flag 1 makes changes to any descendant of the images or videos URI fire the job, which
        // is how per-item URIs arrive in onStartJob.
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(uri, 1));
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStoreQuery.videosUri, 1));
        // Flag 0 matches only the exact root media URI, not its children.
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(parse, 0));
        // The job runs 1 ms after content stops changing, or at most 100 ms after the first
        // change.
        builder.setTriggerContentUpdateDelay(1L);
        builder.setTriggerContentMaxDelay(100L);
        jobInfo = builder.build();
    }

    @Override // android.app.job.JobService
    public final boolean onStartJob(JobParameters jobParameters) {
        this.jobParameters = jobParameters;
        // Authorities are null when the job was not started by a content change; then no event is
        // posted but the runnable still runs.
        if (jobParameters.getTriggeredContentAuthorities() != null) {
            Uri[] triggeredContentUris = jobParameters.getTriggeredContentUris();
            HashSet hashSet = this.changedIds;
            if (triggeredContentUris != null) {
                ArrayList arrayList = new ArrayList();
                for (Uri uri : this.jobParameters.getTriggeredContentUris()) {
                    List<String> pathSegments = uri.getPathSegments();
                    // Only URIs exactly one segment deeper than the images URI are single items;
                    // for example, if imagesUri has three segments, a four-segment URI yields its
                    // fourth segment as the item id.
                    if (pathSegments != null && pathSegments.size() == mediaPathSegments.size() + 1) {
                        arrayList.add(pathSegments.get(pathSegments.size() - 1));
                    }
                }
                if (arrayList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    // For two ids this builds "_id=? OR _id=?", one placeholder per id, so
                    // selectionArgs below matches it by position.
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (sb.length() > 0) {
                            sb.append(" OR ");
                        }
                        sb.append("_id");
                        sb.append("=?");
                    }
                    String[] selectionArgs = (String[]) arrayList.toArray(new String[0]);
                    Cursor query = null;
                    Cursor query2 = null;
                    try {
                        // Both lookups are skipped unless external storage is mounted and storage
                        // permission is granted, in which case an empty set is posted.
                        if ("mounted".equals(Environment.getExternalStorageState()) && PermissionUtils.isStorage(this)) {
                            query = getContentResolver().query(MediaStoreQuery.imagesUri, projection, sb.toString(), selectionArgs, null);
                            query2 = getContentResolver().query(MediaStoreQuery.videosUri, projection, sb.toString(), selectionArgs, null);
                            ArrayList arrayList2 = new ArrayList();
                            if (query != null && query.getCount() > 0) {
                                arrayList2.add(query);
                            }
                            if (query2 != null && query2.getCount() > 0) {
                                arrayList2.add(query2);
                            }
                            Iterator it = arrayList2.iterator();
                            while (it.hasNext()) {
                                Cursor cursor2 = (Cursor) it.next();
                                while (cursor2.moveToNext()) {
                                    // Column 2 is bucket_id by the projection's order, so folder
                                    // ids are collected, not the item ids that were matched.
                                    long j = cursor2.getLong(2);
                                    if (!hashSet.contains(String.valueOf(j))) {
                                        hashSet.add(String.valueOf(j));
                                    }
                                }
                                try {
                                    cursor2.close();
                                } catch (Exception unused) {
                                }
                            }
                        }
                    } catch (Exception unused2) {
                        // a failed lookup still posts whatever was collected
                    } finally {
                        if (query != null) {
                            query.close();
                        }
                        if (query2 != null) {
                            query2.close();
                        }
                    }
                }
            }
            ChangedMediaEvent changedMediaEvent = new ChangedMediaEvent();
            changedMediaEvent.changedIds = hashSet;
            EventBus.getDefault().post(changedMediaEvent);
            // The event holds this same set object, so it is emptied right after posting.
            hashSet.clear();
        }
        this.handler.post(this.refreshRunnable);
        // Returning true tells JobScheduler the work continues beyond this call.
        return true;
    }

    @Override // android.app.job.JobService
    public final boolean onStopJob(JobParameters jobParameters) {
        this.handler.removeCallbacks(this.refreshRunnable);
        // Returning false asks the scheduler not to retry this stopped run.
        return false;
    }
}
