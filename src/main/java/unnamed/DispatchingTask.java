/*
 * Runs one of four actions chosen by the tag. Tag 6 finishes a cloud backup job, then notifies and
 * resets the task. Tag 13 starts a copy of a file transfer when a persisted URI permission covers
 * the path. Tag 18 installs decoded timeline frames if the view still shows the same video. Tag 21
 * loads an image into a view that is still the fragment's preview. Each action checks its
 * condition at run time, so a task that is queued late quietly does nothing once that condition
 * has stopped holding.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.UriPermission;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Util;
import androidx.media3.common.video.AsyncFrame;
import androidx.media3.common.video.SyncFenceWrapper;
import androidx.media3.effect.SimpleGlFrameProcessor;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.KeyRequestInfo;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.video.VideoRendererEventListener;
import androidx.media3.transformer.PacketConsumerToFrameProcessorAdapter;
import androidx.work.impl.WorkDatabase;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.edit.video.trimmer.view.TimeLineView;
import app.zenrodor.fragment.VideoFragment;
import app.zenrodor.service.CloudBackupJobService;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import org.json.JSONObject;

/**
 * Runnable that carries up to three objects and a byte tag; run() picks the action by tag and
 * casts the fields to the types that action expects. A tag paired with fields of other types fails
 * with ClassCastException only when run. Tags without their own case do nothing.
 */
public final class DispatchingTask implements Runnable {
    /**
     * Tag that selects the case; only 6, 13, 18 and 21 act.
     */
    public final byte value;
    /**
     * The meaning and type of target, argument and extra depend on the tag; for tag 6 they are the
     * job service, the task id string and the JobParameters.
     */
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * The tag comes last in the parameter list but is stored first; callers must pass objects in
     * the order the chosen case casts them.
     */
    public DispatchingTask(Object target, Object argument, Object extra, byte value) {
        this.value = value;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.value) {
            case 6:
                CloudBackupJobService cloudBackupJobService = (CloudBackupJobService) this.target;
                String taskId = (String) this.argument;
                JobParameters jobParameters = (JobParameters) this.extra;
                // The transfer runs to completion on the thread that calls run(), and only then is
                // the id dropped from the service's activeTasks.
                TaskOutcome outcome = CloudTransferRunner.runTask(cloudBackupJobService, taskId);
                cloudBackupJobService.activeTasks.remove(taskId);
                boolean needsReschedule = outcome.needsReschedule;
                // The job is reported finished with the reschedule flag; when it asks to
                // reschedule, the early return skips both the notification and the reset, so the
                // task's stored state is left for the next attempt.
                cloudBackupJobService.jobFinished(jobParameters, needsReschedule);
                if (needsReschedule) {
                    return;
                }
                // A notification is built from the stored record only when the runner did not
                // already show one.
                if (!outcome.notificationShown) {
                    try {
                        TransferRecord record = TransferTaskStore.load(cloudBackupJobService, taskId);
                        if (record != null) {
                            CloudBackupNotifier cloudBackupNotifier = new CloudBackupNotifier(cloudBackupJobService, taskId);
                            // True only for records of type "restore"; any other type is treated
                            // as a backup when choosing the message.
                            boolean equals = "restore".equals(record.type);
                            if ("completed".equals(record.status)) {
                                String taskResult = record.result;
                                if (equals) {
                                    cloudBackupNotifier.showRestoreCompleted(taskResult);
                                } else {
                                    cloudBackupNotifier.showCompleted(taskResult);
                                }
                            } else if ("cancelled".equals(record.status)) {
                                if (equals) {
                                    cloudBackupNotifier.showRestoreStopped();
                                } else {
                                    cloudBackupNotifier.showBackupStopped();
                                }
                            } else if ("failed".equals(record.status)) {
                                if (equals) {
                                    cloudBackupNotifier.showRestoreFailed();
                                } else {
                                    cloudBackupNotifier.showFailed();
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // Reached even when loading or notifying threw, because the catch swallows
                    // every Exception, so the task is always reset once no reschedule was asked
                    // for.
                    CloudTransferUtils.resetTask(cloudBackupJobService, taskId);
                } else {
                    // The runner's own notification already covered this case, so only the reset
                    // is needed.
                    CloudTransferUtils.resetTask(cloudBackupJobService, taskId);
                }
                return;
            case 13:
                FileTransferTask fileTransferTask = (FileTransferTask) this.target;
                BaseActivity baseActivity = (BaseActivity) this.argument;
                String path = (String) this.extra;
                // If the activity is gone, nothing is started.
                if (MediaUtils2.isActivityAlive(baseActivity)) {
                    File file = new File(path);
                    UriPermission uriPermission = null;
                    // A null volume root or relative path leaves uriPermission null, which ends
                    // the case without starting a transfer.
                    String volumeRoot = FileUtils.getVolumeRoot(baseActivity, file);
                    if (volumeRoot != null) {
                        String relativePath = FileUtils.getRelativePath(file, volumeRoot);
                        if (relativePath != null) {
                            uriPermission = AppUtils.findPersistedUriPermission(baseActivity, volumeRoot, relativePath);
                        }
                    }
                    // The new task copies the operation, items, name, destination and callback of
                    // the old one, but is bound to the given activity and runs on AsyncTask's
                    // shared thread pool instead of serially.
                    if (uriPermission != null) {
                        MediaUtils2 mediaUtils = MediaUtils2.getInstance();
                        int action = fileTransferTask.operation;
                        LinkedHashMap files = fileTransferTask.sourceItems;
                        String source = fileTransferTask.itemName;
                        String destination = fileTransferTask.destinationPath;
                        ActionCallback2 actionCallback2 = fileTransferTask.callback;
                        mediaUtils.getClass();
                        new FileTransferTask(baseActivity, action, files, source, destination, actionCallback2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        return;
                    }
                    return;
                }
                return;
            case 18:
                TimeLineView timeLineView = (TimeLineView) this.target;
                Uri uri = (Uri) this.argument;
                LongSparseArray longSparseArray = (LongSparseArray) this.extra;
                int noOffset = TimeLineView.NO_OFFSET;
                Uri currentUri = timeLineView.videoUri;
                // The frames may belong to a video that has since been replaced, so they are
                // stored only if the view's current URI still equals the one they were decoded
                // for; invalidate() then triggers a redraw using them.
                if (currentUri != null && currentUri.equals(uri)) {
                    timeLineView.frames = longSparseArray;
                    timeLineView.invalidate();
                    return;
                }
                return;
            case 21:
                FragmentImageCallback fragmentImageCallback = (FragmentImageCallback) this.target;
                ImageView imageView = (ImageView) this.argument;
                RequestBuilder imageResource = (RequestBuilder) this.extra;
                // The fragment is reached through the callback's target cast to VideoFragment; the
                // request is started only if the view is still its preview image, so a view that
                // has been recycled keeps its current content.
                if (((VideoFragment) fragmentImageCallback.target).isPreviewImage(imageView)) {
                    imageResource.into(imageView);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
