/*
 * Restores selected trashed media items to their original folders while a progress dialog is
 * shown. onPreExecute cancels the task if the activity is gone or nothing is selected; otherwise
 * it shows the dialog and creates the ticker that is passed to each copy. doInBackground first
 * sums item sizes, then copies each trash file back to its original parent, deletes the trash file
 * and its trash record, and collects each success in restoredItems. Progress values are Long byte
 * counts, Integer item numbers or String file names. onPostExecute or onCancelled hands
 * restoredItems to the result callback.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.text.TextUtils;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class RestoreTask2 extends AsyncTask<Void, Object, Void> {
    public final BaseActivity activity;
    public final ActionCallback2 resultCallback;
    /**
     * Created once in onPreExecute and passed to every copy call.
     */
    public ProgressListener2 progressTicker;
    /**
     * Installed as the dialog's stop listener in onPreExecute.
     */
    public final ActionClickListener progressListener = new ActionClickListener(this, (byte) 11);
    /**
     * Filled by putAll in the constructor, so later changes to the caller's map do not affect this
     * task.
     */
    public final LinkedHashMap selectedItems = new LinkedHashMap();
    public final ArrayList restoredItems = new ArrayList();
    /**
     * Sum of the sizes of all selected items; it is the denominator of the displayed percentage.
     */
    public long totalBytes = 0;
    /**
     * Running total of the Long progress values.
     */
    public long progressBytes = 0;
    /**
     * Free space under the item's parent folder minus a reserve of 10485760 bytes (10 MiB); an
     * item larger than this is skipped when the volume check matched.
     */
    public long freeSpaceLimit = 0;
    /**
     * Non-empty once MediaUtils2.getWritablePath returns a folder; processing then stops, and
     * onPostExecute opens the storage volume picker instead of showing the result toast.
     */
    public String resultFolder = null;
    /**
     * Counted in the sizing pass, so it is the number of items walked before any cancel; used as
     * the total in the "i/total" text and in the toast.
     */
    public int processedCount = 0;
    /**
     * Set when at least one item was skipped for exceeding freeSpaceLimit.
     */
    public boolean skippedLarge = false;

    public RestoreTask2(BaseActivity baseActivity, LinkedHashMap linkedHashMap, ActionCallback2 actionCallback2) {
        this.activity = baseActivity;
        this.selectedItems.putAll(linkedHashMap);
        this.resultCallback = actionCallback2;
    }

    /**
     * Static entry point that lets other classes publish progress through this task's protected
     * publishProgress.
     */
    public static void postProgress(RestoreTask2 restoreTask2, Object[] objArr) {
        restoreTask2.publishProgress(objArr);
    }

    @Override // android.os.AsyncTask
    public final Void doInBackground(Void[] voidArr) {
        if (this.activity != null) {
            LinkedHashMap linkedHashMap = this.selectedItems;
            if (linkedHashMap != null && !linkedHashMap.isEmpty()) {
                // Values are copied into a list so both passes iterate over a fixed snapshot.
                ArrayList arrayList = new ArrayList(linkedHashMap.values());
                ArrayList arrayList2 = new ArrayList();
                if (arrayList.size() == 0) {
                    return null;
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    AlbumItem2 albumItem2 = (AlbumItem2) it.next();
                    // First pass: every value must be a MediaItem2 or the cast fails. Sizes are
                    // summed into totalBytes, and cancellation is checked once per item.
                    this.processedCount++;
                    MediaItem2 mediaItem2 = (MediaItem2) albumItem2;
                    arrayList2.add(mediaItem2);
                    // Cancelling the task, or a set released flag, ends it before anything is
                    // restored.
                    if (isCancelled() || MediaUtils2.getInstance().released) {
                        return null;
                    }
                    this.totalBytes += mediaItem2.size;
                }
                Iterator it2 = arrayList2.iterator();
                int i = 0;
                while (it2.hasNext()) {
                    MediaItem2 mediaItem22 = (MediaItem2) it2.next();
                    // Items missing either path are skipped and do not advance the index i.
                    if (!TextUtils.isEmpty(mediaItem22.originalPath) && !TextUtils.isEmpty(mediaItem22.path)) {
                        String parent = new File(mediaItem22.originalPath).getParent();
                        if (!TextUtils.isEmpty(parent)) {
                            // Once a non-empty writable path comes back, the item is not restored
                            // and control falls to the return below, leaving the remaining items
                            // untouched.
                            this.resultFolder = MediaUtils2.getWritablePath(this.activity, parent);
                            if (TextUtils.isEmpty(this.resultFolder)) {
                                // For example, 500 MiB free gives a limit of 490 MiB.
                                this.freeSpaceLimit = FileUtils.getAvailableSpace(parent) - ((long) 10485760);
                                BaseActivity baseActivity = this.activity;
                                // The volume check tries the parent folder first and then the
                                // first item's trash path; the size limit applies only when one of
                                // them matches.
                                boolean zIsInVolume = FileUtils.isInVolume(baseActivity, new File(parent));
                                if (!zIsInVolume) {
                                    zIsInVolume = FileUtils.isInVolume(baseActivity, new File(((MediaItem2) arrayList2.get(0)).path));
                                }
                                // The item number is published before the file name, so the dialog
                                // shows something like 3/5 and then the name being restored.
                                i++;
                                publishProgress(Integer.valueOf(i));
                                publishProgress(new File(mediaItem22.path).getName());
                                // Cancellation or release in the middle of the loop falls to the
                                // return below; items already restored stay restored.
                                if (!isCancelled() && !MediaUtils2.getInstance().released) {
                                    if (!new File(parent).exists()) {
                                        new File(parent).mkdirs();
                                    }
                                    if (zIsInVolume && mediaItem22.size > this.freeSpaceLimit) {
                                        this.skippedLarge = true;
                                        continue;
                                    }
                                    Uri uriRestore = null;
                                    // Copy the file back out of the trash and drop its trash record
                                    synchronized (MediaUtils2.lock) {
                                        // The copy, delete and record update all run under
                                        // MediaUtils2.lock so they do not interleave with other
                                        // work holding that lock.
                                        File file = new File(mediaItem22.path);
                                        // Only a real file that still has a trashTb record with
                                        // this id and path is restored; otherwise the item is
                                        // passed over without an error.
                                        if (file.isFile() && MediaDatabaseHelper.instance.isAlbumCoverPresent("trashTb", mediaItem22.id, mediaItem22.path)) {
                                            Pair copy = MediaUtils2.copyToFolder(baseActivity, file, parent, new File(mediaItem22.originalPath).getName(), this.progressTicker);
                                            // The trash file is deleted only after the copy exists
                                            // and passes the length check; if the check or the
                                            // delete fails, the copy is discarded so the item
                                            // stays in the trash.
                                            if (copy != null && MediaUtils2.isCopyComplete(baseActivity, (File) copy.first, file.length())
                                                    && FileUtils.deleteFile(baseActivity, file)) {
                                                MediaUtils2.updateRestoredItem(baseActivity, mediaItem22, file, (File) copy.first);
                                                MediaDatabaseHelper.instance.deleteFromTrash(mediaItem22.id);
                                                MediaChangeNotifier.getInstance().notifyChanged("trashID", null);
                                                MediaScannerConnection.scanFile(baseActivity.getApplicationContext(),
                                                        new String[]{((File) copy.first).getAbsolutePath()}, null,
                                                        new ScanCompletedListener(mediaItem22));
                                                // A non-null Uri from the copy marks success; a null
                                                // Uri keeps the item out of restoredItems.
                                                uriRestore = (Uri) copy.second;
                                            } else {
                                                MediaUtils2.discardCopy(baseActivity, copy);
                                            }
                                        }
                                    }
                                    if (uriRestore != null) {
                                        this.restoredItems.add(mediaItem22);
                                    }
                                    continue;
                                }
                            }
                            return null;
                        }
                    }
                }
                return null;
            }
        }
        return null;
    }

    @Override // android.os.AsyncTask
    public final void onCancelled(Void result) {
        // On cancel, and only while the activity is alive, the dialog is closed and any items
        // restored before the cancel are still reported.
        if (MediaUtils2.isActivityAlive(this.activity)) {
            DialogHelper.getInstance().dismiss2();
            ArrayList arrayList = this.restoredItems;
            if (arrayList.isEmpty()) {
                return;
            }
            MediaUtils2.invokeActionCallback(this.resultCallback, arrayList);
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Void result) {
        super.onPostExecute(result);
        boolean zIsEmpty = TextUtils.isEmpty(this.resultFolder);
        ArrayList arrayList = this.restoredItems;
        BaseActivity baseActivity = this.activity;
        ActionCallback2 actionCallback = this.resultCallback;
        // No writable path was reached: a toast shows the restored count out of processedCount and
        // whether any items were skipped.
        if (zIsEmpty) {
            MediaUtils2.showResultToast(baseActivity, arrayList.size(), this.processedCount, baseActivity.getString(R.string.restored), this.skippedLarge);
            DialogHelper.getInstance().dismiss2();
            MediaUtils2.invokeActionCallback(actionCallback, arrayList);
        } else {
            // Writable-path case: any partial results are reported first, then the storage volume
            // picker is opened for resultFolder.
            if (!arrayList.isEmpty()) {
                MediaUtils2.invokeActionCallback(actionCallback, arrayList);
            }
            DialogHelper.getInstance().dismiss2();
            AppUtils.launchStorageVolumePicker(baseActivity, this.resultFolder);
        }
        this.totalBytes = 0L;
        this.progressBytes = 0L;
        this.freeSpaceLimit = 0L;
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        super.onPreExecute();
        BaseActivity baseActivity = this.activity;
        // Cancelling here means doInBackground never runs, and onCancelled is called instead of
        // onPostExecute.
        if (!MediaUtils2.isActivityAlive(baseActivity) || MediaUtils2.isMapEmpty(this.selectedItems)) {
            cancel(true);
            return;
        }
        // Clears the shared released flag that doInBackground polls, so an earlier release does
        // not stop this run.
        MediaUtils2.getInstance().released = false;
        DialogHelper.getInstance().stopListener = this.progressListener;
        int size = this.selectedItems.size();
        BaseActivity baseActivity2 = this.activity;
        LinkedHashMap linkedHashMap = this.selectedItems;
        if (size == 1) {
            DialogHelper.getInstance().showProgressDialog(baseActivity, baseActivity2.getString(R.string.restore_single, String.valueOf(linkedHashMap.size())));
        } else {
            DialogHelper.getInstance().showProgressDialog(baseActivity, baseActivity2.getString(R.string.restore_single, String.valueOf(linkedHashMap.size())));
        }
        if (this.progressTicker == null) {
            this.progressTicker = new ProgressListener2(this, (byte) 13);
        }
    }

    @Override // android.os.AsyncTask
    public final void onProgressUpdate(Object[] objArr) {
        Object[] objArr2 = objArr;
        super.onProgressUpdate(objArr2);
        Object obj = objArr2[0];
        // Long: a byte count added to progressBytes; getPercent(progressBytes, totalBytes) drives
        // both the percent text and the progress bar.
        if (obj instanceof Long) {
            long j = this.progressBytes;
            this.progressBytes = j + ((Long) obj).longValue();
            int percent = MediaUtils2.getPercent(this.progressBytes, this.totalBytes);
            DialogHelper dialogHelper = DialogHelper.getInstance();
            StringBuilder sb = new StringBuilder();
            sb.append(percent);
            sb.append("%");
            dialogHelper.setPercentText(sb.toString());
            DialogHelper.getInstance().updateProgress(percent);
            return;
        }
        // Integer: the current item number, shown as "i/processedCount".
        if (obj instanceof Integer) {
            DialogHelper dialogHelper2 = DialogHelper.getInstance();
            StringBuilder sb2 = new StringBuilder();
            sb2.append((Integer) obj);
            sb2.append("/");
            sb2.append(this.processedCount);
            dialogHelper2.setDetailText(sb2.toString());
            return;
        }
        // String: a file name, shown in quotes inside the restoring message.
        if (obj instanceof String) {
            DialogHelper.getInstance().showMessage(this.activity.getString(R.string.restoring, new Object[]{AlbumTypes.quote("\"", (String) obj, "\"")}));
        }
    }
}
