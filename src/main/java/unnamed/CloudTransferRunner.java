package unnamed;

import android.app.Service;
import android.os.SystemClock;
import android.text.TextUtils;

import app.zenrodor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Runs one saved cloud transfer task (TransferTaskStore) on the calling thread, for the job
 * service (API 34+) or the foreground service: a backup uploads the task's vault media and their
 * sidecar files into the Drive folder named by the task's album, a restore downloads the task's
 * backup paths into its target directory. Progress goes to the task's notification and record;
 * the end state is saved in the record.
 */
public final class CloudTransferRunner {
    /** How long an interrupted task waits before it is offered again after a network-type error. */
    public static final long RETRY_DELAY_MS = 60000L;

    private CloudTransferRunner() {
    }

    /**
     * A user's cancel ends the task as cancelled and a non-retryable error as failed, each with
     * its notification. A stop by the system or a network-type error leaves it interrupted and
     * asks for a reschedule.
     */
    public static TaskOutcome runTask(Service service, String taskId) {
        TransferRecord record;
        try {
            record = TransferTaskStore.load(service, taskId);
        } catch (Exception e) {
            return new TaskOutcome(false, false);
        }
        if (record == null || record.items == null || record.items.isEmpty()
                || "completed".equals(record.status) || "cancelled".equals(record.status) || "failed".equals(record.status)) {
            return new TaskOutcome(false, false);
        }
        final boolean restore = "restore".equals(record.type);
        final CloudBackupNotifier notifier = new CloudBackupNotifier(service, taskId);
        TransferTaskStore.updateStatus(service, taskId, "running", "");
        ProgressListener3 listener = new ProgressListener3() {
            int lastPercent = -2;
            long lastTime;

            @Override
            public void onProgress(String fileName, int percent, long doneBytes, long totalBytes) {
                long now = SystemClock.elapsedRealtime();
                // One update per percent, or per second while the percent stands still.
                if (percent == lastPercent && now - lastTime < 1000L) {
                    return;
                }
                lastPercent = percent;
                lastTime = now;
                notifier.updateProgress(percent, doneBytes, totalBytes,
                        service.getString(restore ? R.string.cloud_restore_uploading : R.string.google_drive_backup_uploading), fileName);
                saveProgress(service, taskId, percent, doneBytes);
            }
        };
        try {
            String resultName;
            if (restore) {
                ArrayList<String> paths = new ArrayList<>();
                for (Object item : record.items) {
                    if (item instanceof String && !TextUtils.isEmpty((String) item)) {
                        paths.add((String) item);
                    }
                }
                DriveBackupManager.restore(service, paths, record.targetDir, listener, taskId);
                resultName = TextUtils.isEmpty(record.targetDir) ? "" : new File(record.targetDir).getName();
            } else {
                LinkedHashSet<String> paths = new LinkedHashSet<>();
                for (Object item : record.items) {
                    if (item instanceof MediaItem2) {
                        DriveBackupManager.collectLocalFiles(paths, (MediaItem2) item);
                    } else if (item instanceof String && !TextUtils.isEmpty((String) item)) {
                        paths.add((String) item);
                    }
                }
                DriveBackupManager.backup(service, new ArrayList<>(paths), record.albumId, listener, taskId);
                resultName = DriveBackupManager.folderName(record.albumId);
            }
            finish(service, taskId, "completed", "", resultName, 0L);
            if (restore) {
                notifier.showRestoreCompleted(resultName);
            } else {
                notifier.showCompleted(resultName);
            }
            return new TaskOutcome(false, true);
        } catch (UploadInterrupted interrupted) {
            if (interrupted.retryable) {
                finish(service, taskId, "interrupted", "", null, System.currentTimeMillis());
                return new TaskOutcome(true, false);
            }
            finish(service, taskId, "cancelled", "", null, 0L);
            if (restore) {
                notifier.showRestoreStopped();
            } else {
                notifier.showBackupStopped();
            }
            return new TaskOutcome(false, true);
        } catch (Exception e) {
            String message = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
            if (DriveBackupManager.isRetryableError(e)) {
                finish(service, taskId, "interrupted", message, null, System.currentTimeMillis() + RETRY_DELAY_MS);
                return new TaskOutcome(true, false);
            }
            CommonUtils3.logDriveFailure(restore ? "restore" : "backup", e.getClass().getSimpleName(), e);
            finish(service, taskId, "failed", message, null, 0L);
            if (restore) {
                notifier.showRestoreFailed();
            } else {
                notifier.showFailed();
            }
            return new TaskOutcome(false, true);
        }
    }

    /** Stores the progress of a running task; a task that ended meanwhile is left alone. */
    public static void saveProgress(Service service, String taskId, int percent, long doneBytes) {
        try {
            TransferRecord record = TransferTaskStore.load(service, taskId);
            if (record == null || !"running".equals(record.status)) return;
            record.progress = Math.max(0, percent);
            record.transferredBytes = doneBytes;
            record.updatedAt = System.currentTimeMillis();
            TransferTaskStore.save(service, record);
        } catch (Exception ignored) {
        }
    }

    /** Saves the end state of a run: status, error, the result name (when given) and the retry time. */
    public static void finish(Service service, String taskId, String status, String error, String result, long retryAt) {
        try {
            TransferRecord record = TransferTaskStore.load(service, taskId);
            if (record == null) return;
            record.status = status;
            record.error = error;
            if (result != null) {
                record.result = result;
            }
            if ("completed".equals(status)) {
                record.progress = 100;
            }
            record.retryAt = retryAt;
            record.updatedAt = System.currentTimeMillis();
            TransferTaskStore.save(service, record);
        } catch (Exception ignored) {
        }
    }
}
