/*
 * Copies or moves the selected media items and playlists into a target folder on a worker thread,
 * while a dialog tracks the item count, the current file name and the bytes done. Mode 1 copies
 * and every other mode moves; mode 4 also redirects targetPath to the app's own data folder and
 * records each moved file in the trash table. onPreExecute clears the shared MediaFileOps stop
 * flag, installs cancelListener and the dialog and creates the ConfigProvider passed with each
 * main-file transfer. doInBackground validates paths, expands playlists, sums sizes and checks
 * free space before each entry, and onPostExecute shows either the validation error or the result
 * and notifies the ResultCallback.
 */
package app.zenrodor.task;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.gallery.media.MediaDatabase;
import app.gallery.media.MediaStoreQuery;
import app.zenrodor.R;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.player.PlayerDialogs;
import app.model.BaseItem;
import app.model.MediaItem;
import app.model.Playlist;

import permissions.StoragePermissions;

import com.google.android.gms.internal.measurement.z1_2;

import text.StringUtils;

import config.ConfigProvider;

import util.ExceptionHelper;

import listeners.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class FileTransferTask2 extends AsyncTask<Void, Object, Void>
{
    public final Activity             activity;
    /**
     * Free bytes at targetPath less a 10 MB reserve, taken once before the transfer loop and
     * lowered after each successful transfer; each entry is checked against it first, although a
     * move checks and lowers it only when isExternal is true.
     */
    public long                       availableBytes;
    /**
     * Running sum of the Long progress values; divided by totalBytes it gives the percentage.
     */
    public long                       bytesDone;
    public final ResultCallback       listener;
    public final String               name;
    public final LinkedHashMap<Object, BaseItem> selectedItems;
    /**
     * Number of entries after playlists are expanded, used as the denominator of the "n/total"
     * title; it can be larger than selectedItems.size(), which showResultMessage uses instead.
     */
    public int                        processedCount;

    /**
     * Sum of durationMillis over all expanded entries; this class compares that field with byte
     * counts and uses the sum as the byte total for the percentage.
     */
    public long                       totalBytes;
    public final int                  mode;
    /**
     * Not final, because onPreExecute replaces it in mode 4.
     */
    public String                     targetPath;
    /**
     * Holds only entries whose main transfer returned a non-null Uri; playlists themselves are
     * never added.
     */
    public final ArrayList<BaseItem>  processedFiles;
    public final ActionClickListener cancelListener;
    /**
     * Non-empty when any path check fails; onPostExecute then shows only this error and skips the
     * result callback.
     */
    public String                     errorMessage;
    public boolean                    insufficientSpace;
    /**
     * Passed with main-file transfers only, while companion files are passed null; onPreExecute
     * creates it unless the caller set one first.
     */
    public ConfigProvider             callback;

    /**
     * The cancel listener is built here with this task, so it already exists when onPreExecute
     * installs it on the dialog.
     */
    public FileTransferTask2(final Activity activity, final int mode, final LinkedHashMap<Object, BaseItem> selectedItems, final String name, final String path, final ResultCallback fragmentListener)
    {
        this.processedFiles = new ArrayList<BaseItem>();
        this.totalBytes = 0L;
        this.bytesDone = 0L;
        this.availableBytes = 0L;
        this.processedCount = 0;
        this.insufficientSpace = false;
        this.cancelListener = new ActionClickListener(1, this);
        this.activity = activity;
        this.mode = mode;
        this.selectedItems = selectedItems;
        this.name = name;
        this.targetPath = path;
        this.listener = fragmentListener;
    }

    /**
     * Mode 1 takes the copy label, modes 2 and 4 the move label and any other mode the move-to
     * label. One success gives the success text; more give a count shown as done/selected when
     * fewer succeeded, such as "3/5". The selected count counts each playlist once, so with
     * playlists the done count can be larger, and the plain count is shown.
     */
    public final void showResultMessage()
    {
        final Activity activity = this.activity;
        final int mode = this.mode;
        String format = null;
        String string;
        if (mode == 1)
        {
            string = activity.getString(R.string.media_copy);
        }
        else if (mode != 2 && mode != 4)
        {
            string = activity.getString(R.string.media_move_to);
        }
        else
        {
            string = activity.getString(R.string.media_move);
        }
        if (this.processedFiles.size() == 1)
        {
            format = activity.getString(R.string.status_successfully, new Object[] { string });
        }
        else if (this.processedFiles.size() > 1)
        {
            String s;
            if (this.processedFiles.size() < this.selectedItems.size())
            {
                final StringBuilder sb = new StringBuilder();
                sb.append(this.processedFiles.size());
                sb.append("/");
                sb.append(this.selectedItems.size());
                s = sb.toString();
            }
            else
            {
                s = String.valueOf(this.processedFiles.size());
            }
            format = activity.getString(R.string.selected_listing, new Object[] { s, string });
        }
        // When space ran out, the no-space text is appended after ". ", or stands alone when
        // nothing succeeded.
        if (this.insufficientSpace)
        {
            if (TextUtils.isEmpty((CharSequence)format))
            {
                format = activity.getString(R.string.exception_no_space, new Object[] { activity.getString(R.string.menu_internal_storage) });
            }
            else
            {
                format = StringUtils.concatBuilder(format, ". ").append(activity.getString(R.string.exception_no_space, new Object[] { activity.getString(R.string.menu_internal_storage) })).toString();
            }
        }
        if (!TextUtils.isEmpty((CharSequence)format))
        {
            // Message kind 1 is used when space ran out and kind 0 otherwise.
            PlayerDialogs.getInstance().showMessage(this.insufficientSpace ? 1 : 0, activity, format);
        }
        PlayerDialogs.getInstance().dismiss();
    }

    @Override
    public final Void doInBackground(Void... voids) {
        // The target folder is checked before anything else; a non-empty message ends the task
        // with no work done, and onPostExecute shows it.
        this.errorMessage = MediaFileOps.validatePath(this.activity, this.targetPath);
        if (!TextUtils.isEmpty(this.errorMessage))
            return null;

        // Get list of items to move
        ArrayList itemsToRemove = new ArrayList<Object>(this.selectedItems.values());
        ArrayList<Object> mediaItems = new ArrayList<Object>();

        // An empty selection skips everything, so processedFiles stays empty and nothing is shown
        // apart from the callback.
        if (itemsToRemove.size() != 0) {
            // Calculate total bytes and count files
            for (Object obj : itemsToRemove) {
                ArrayList<MediaItem> items = null;

                if (obj instanceof Playlist) {
                    // Playlist type 1 is loaded from MediaStoreQuery by key; any other type passes
                    // its title to z1_2.e.
                    if (((Playlist)obj).type == 1) {
                        items = MediaStoreQuery.instance.loadItems(((Playlist)obj).key);
                    } else {
                        items = z1_2.e(((Playlist)obj).title);
                    }

                    if (items != null) {
                        this.processedCount += items.size();
                        mediaItems.addAll(items);

                        for (MediaItem item : items) {
                            // Stopping is honoured while sizes are summed, so a long playlist can
                            // be stopped before any transfer begins.
                            if (this.isCancelled() || MediaFileOps.getInstance().enabled) {
                                return null;
                            }
                            this.totalBytes += item.durationMillis;
                            // Any mode but 1 also checks each source path; one failure ends the
                            // whole task before a single file is moved.
                            if (this.mode != 1) {
                                this.errorMessage = MediaFileOps.validatePath(this.activity, item.title);
                                if (!TextUtils.isEmpty(this.errorMessage)) {
                                    return null;
                                }
                            }
                        }
                    }
                } else {
                    this.processedCount++;
                    MediaItem item = (MediaItem) obj;
                    mediaItems.add(item);
                    if (this.isCancelled() || MediaFileOps.getInstance().enabled) {
                        return null;
                    }
                    this.totalBytes += item.durationMillis;
                    if (this.mode != 1) {
                        this.errorMessage = MediaFileOps.validatePath(this.activity, item.title);
                        if (!TextUtils.isEmpty(this.errorMessage)) {
                            return null;
                        }
                    }
                }
            }

            // Set available space
            this.availableBytes = StorageHelper.getAvailableSpace(this.targetPath) - 10 * 1024 * 1024; // Leave 10MB buffer

            // Get file object for target path
            File targetDir = new File(this.targetPath);
            // isExternal is true when the target, or else the first source entry, has a storage
            // root according to StorageHelper; it decides whether moves check and use up
            // availableBytes, which copies always do.
            boolean isExternal = StorageHelper.hasStorageRoot(this.activity, targetDir);

            // Check if source is external storage
            if (!isExternal) {
                if (mediaItems.size() > 0) {
                    isExternal = StorageHelper.hasStorageRoot(this.activity, new File(((MediaItem)mediaItems.get(0)).title));
                }
            }

            // Process each media item
            int progress = 0;
            for (Object obj2 : mediaItems) {
                MediaItem mediaItem = (MediaItem) obj2;

                // Update progress
                this.publishProgress(Integer.valueOf(++progress));
                // Each entry publishes two values: the Integer index updates the
                // "n/processedCount" title and the file name updates the status line.
                this.publishProgress(new File(mediaItem.title).getName());

                if (this.isCancelled() || MediaFileOps.getInstance().enabled) {
                    return null;
                }

                // Create target directory if needed
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }

                // Process based on operation mode
                File sourceFile = new File(mediaItem.title);

                if (this.mode == 1) {
                    // Copy operation
                    if (mediaItem.durationMillis > this.availableBytes) {
                        this.insufficientSpace = true;
                        return null;
                    }

                    // Type 2 entries have their info file, and for mediaType 2 their thumbnail and
                    // duration files, copied only when the main copy succeeded; other types have
                    // the media scanner notified of the new Uri instead.
                    if (mediaItem.type == 2) {
                        Uri result = MediaFileOps.getInstance().copyFileToDir(
                                this.activity, sourceFile, this.targetPath, this.callback);

                        if (result != null) {
                            if (mediaItem.mediaType == 2) {
                                MediaFileOps.getInstance().copyFileToDir(this.activity,
                                        StorageHelper.getThumbFile(sourceFile.getAbsolutePath()),
                                        this.targetPath, null);

                                MediaFileOps.getInstance().copyFileToDir(this.activity,
                                        StorageHelper.getDurationFile(sourceFile.getAbsolutePath()),
                                        this.targetPath, null);
                            }

                            MediaFileOps.getInstance().copyFileToDir(this.activity,
                                    StorageHelper.getInfoFile(sourceFile.getAbsolutePath()),
                                    this.targetPath, null);

                            // For example, 490 MB usable less a 120 MB entry leaves 370 MB for the
                            // next check.
                            this.availableBytes -= mediaItem.durationMillis;

                            this.processedFiles.add(mediaItem);
                        }
                    } else {
                        Uri result = MediaFileOps.getInstance().copyFileToDir(
                                this.activity, sourceFile, this.targetPath, this.callback);

                        if (result != null) {
                            StorageHelper.notifyMediaScanner(this.activity, result);
                            this.availableBytes -= mediaItem.durationMillis;
                            this.processedFiles.add(mediaItem);
                        }
                    }

                    // Handle subtitles
                    if (mediaItem.mediaType == 2) {
                        MediaFileOps.getInstance().copyFileToDir(this.activity,
                                StorageHelper.findSubtitleFile(sourceFile.getAbsolutePath()),
                                this.targetPath, null);
                    }
                } else {
                    // Move operation
                    if (isExternal && mediaItem.durationMillis > this.availableBytes) {
                        this.insufficientSpace = true;
                        return null;
                    }

                    if (mediaItem.type == 2) {
                        // Same companion handling as the copy branch, but every file goes through
                        // copyAndRemove.
                        Uri result = MediaFileOps.getInstance().copyAndRemove(
                                this.activity, sourceFile, this.targetPath, this.callback);

                        if (result != null) {
                            if (mediaItem.mediaType == 2) {
                                MediaFileOps.getInstance().copyAndRemove(this.activity,
                                        StorageHelper.getThumbFile(sourceFile.getAbsolutePath()),
                                        this.targetPath, null);

                                MediaFileOps.getInstance().copyAndRemove(this.activity,
                                        StorageHelper.getDurationFile(sourceFile.getAbsolutePath()),
                                        this.targetPath, null);
                            }

                            MediaFileOps.getInstance().copyAndRemove(this.activity,
                                    StorageHelper.getInfoFile(sourceFile.getAbsolutePath()),
                                    this.targetPath, null);

                            if (isExternal) {
                                this.availableBytes -= mediaItem.durationMillis;
                            }

                            this.processedFiles.add(mediaItem);
                        }
                    } else {
                        Uri result = MediaFileOps.getInstance().copyAndRemove(
                                this.activity, sourceFile, this.targetPath, this.callback);

                        if (result != null) {
                            // Restore mode records the entry and its new path in the trash table;
                            // every non-type-2 move then calls deleteMediaFile on the entry and
                            // notifies the media scanner of the new Uri.
                            if (this.mode == 4) {
                                MediaDatabase.instance.insertTrash(mediaItem, result.getPath());
                            }

                            MediaFileOps.getInstance().deleteMediaFile(this.activity, mediaItem);
                            StorageHelper.notifyMediaScanner(this.activity, result);

                            if (isExternal) {
                                this.availableBytes -= mediaItem.durationMillis;
                            }

                            this.processedFiles.add(mediaItem);
                        }
                    }

                    // Handle subtitles
                    if (mediaItem.mediaType == 2) {
                        MediaFileOps.getInstance().copyAndRemove(this.activity,
                                StorageHelper.findSubtitleFile(sourceFile.getAbsolutePath()),
                                this.targetPath, null);
                    }
                }
            }
        }
        return null;
    }

    // Pre-Execute, Progress Update and Post-Execute methods
    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // Cleared so that a value left by an earlier task does not stop this one at its first
        // check.
        MediaFileOps.getInstance().enabled = false;

        // Set up cancel listener
        PlayerDialogs.getInstance().listener = cancelListener;

        // Handle restore mode
        if (this.mode == 4) {
            // Mode 4 replaces the caller's path with the app's external files folder for
            // StorageHelper.dataDirectory and calls createNoMediaFile on it; this runs before
            // doInBackground, so the new path is the one checked there.
            this.targetPath = this.activity.getExternalFilesDir(StorageHelper.dataDirectory).getAbsolutePath();
            CryptoUtils.getInstance().createNoMediaFile(this.targetPath);
        }

        // Show initial dialog based on operation type and item count
        String countStr = String.valueOf(this.selectedItems.size());

        // The single or plural string is chosen by the selected count, in which a playlist counts
        // as one; modes other than 1, 2 and 4 show an empty title.
        if (this.selectedItems.size() == 1) {
            // Single item
            if (this.mode == 1) {
                PlayerDialogs.getInstance().showLoadingDialog(this.activity,
                        this.activity.getString(R.string.menu_copy_media, countStr, this.name));
            } else if (this.mode == 2) {
                PlayerDialogs.getInstance().showLoadingDialog(this.activity,
                        this.activity.getString(R.string.menu_move_media, countStr, this.name));
            } else if (this.mode == 4) {
                PlayerDialogs.getInstance().showLoadingDialog(this.activity,
                        this.activity.getString(R.string.menu_move_media, countStr,
                                this.activity.getString(R.string.text_restore)));
            } else {
                PlayerDialogs.getInstance().showLoadingDialog(this.activity, "");
            }
        } else {
            // Multiple items
            if (this.mode == 1) {
                PlayerDialogs.getInstance().showLoadingDialog(this.activity,
                        this.activity.getString(R.string.menu_copy_media_s, countStr, this.name));
            } else if (this.mode == 2) {
                PlayerDialogs.getInstance().showLoadingDialog(this.activity,
                        this.activity.getString(R.string.menu_move_media_s, countStr, this.name));
            } else if (this.mode == 4) {
                PlayerDialogs.getInstance().showLoadingDialog(this.activity,
                        this.activity.getString(R.string.menu_move_media_s, countStr,
                                this.activity.getString(R.string.text_restore)));
            } else {
                PlayerDialogs.getInstance().showLoadingDialog(this.activity, "");
            }
        }

        // Initialize callback if not already set
        if (this.callback == null) {
            this.callback = new ConfigProvider(12, this);
        }
    }

    @Override
    public final void onPostExecute(Void result) {
        super.onPostExecute(result);

        // Handle error cases or success
        if (!TextUtils.isEmpty(this.errorMessage)) {
            StoragePermissions.showError(this.activity, this.errorMessage);
        } else {
            this.showResultMessage();
            this.listener.onFilesProcessed(this.processedFiles);
        }

        PlayerDialogs.getInstance().dismiss();

        // Reset all tracking variables
        this.totalBytes = 0L;
        this.bytesDone = 0L;
        this.availableBytes = 0L;
    }

    @Override
    public final void onProgressUpdate(Object... progress) {
        super.onProgressUpdate(progress);

        Object progressItem = progress[0];

        // Different progress handling based on type
        if (progressItem instanceof Long) {
            // Bytes progress
            this.bytesDone += (Long)progressItem;
            int percentage = Math.round(this.bytesDone / (float)this.totalBytes * 100.0F);
            PlayerDialogs.getInstance().setMessageText(percentage + "%");
            PlayerDialogs.getInstance().setProgress(Math.round(percentage));
        }
        else if (progressItem instanceof Integer) {
            // Item count progress
            int currentItem = (Integer)progressItem;
            PlayerDialogs.getInstance().setTitleText(currentItem + "/" + this.processedCount);
        }
        else if (progressItem instanceof String) {
            // Filename progress
            String filename = ExceptionHelper.concat("\"", (String)progressItem, "\"");

            if (this.mode == 1) {
                PlayerDialogs.getInstance().showStatus(this.activity.getString(R.string.copying_listing, filename));
            }
            else if (this.mode == 4 | this.mode == 2) {
                PlayerDialogs.getInstance().showStatus(this.activity.getString(R.string.moving_listing, filename));
            }
            else {
                PlayerDialogs.getInstance().showStatus(this.activity.getString(R.string.status_working));
            }
        }
    }
}
