/*
 * Static helpers for hiding media in an encrypted vault folder, restoring it, copying files to a
 * folder, and deleting, trashing or recovering selections. A selection is a LinkedHashMap from
 * item id to an item or album, the same keying singletonMap uses. Confirmation methods count the
 * selection, choose a message and, when the user confirms, start background work:
 * FileTransferTask, MoveFilesTask or a thread-pool job that later reports to an ActionCallback2.
 * Single-file moves and copies report progress through ProgressListener4 and remove the source
 * only after the new file exists. A lazily created shared instance carries a type and an enabled
 * flag.
 */
package app.zenrodor.task;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.encrypt.CryptoUtils;
import unnamed.ActionCallback2;
import unnamed.AlbumItem2;
import unnamed.GalleryAlbum;
import unnamed.DialogHelper;
import unnamed.FileTransferTask;
import unnamed.FileUtils;
import unnamed.MediaItem2;
import unnamed.MediaUtils2;
import unnamed.MoveFilesTask;
import unnamed.MultiTypeHolder;
import unnamed.ProgressListener4;
import unnamed.ProtocolState;
import unnamed.StorageDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

public final class MediaFileOps {

    public static MediaFileOps instance;
    /**
     * Set to 0 by the no-argument constructor and to 1 by the boolean one, and never changed
     * afterwards.
     */
    public final int type;
    public boolean enabled;

    public MediaFileOps() {
        this.type = 0;
    }

    public MediaFileOps(boolean enabled) {
        this.type = 1;
        this.enabled = enabled;
    }

    /**
     * Encrypts one item into folder, or into the vault's Pictures subfolder when folder is empty.
     * It returns true only when encryptFile succeeds, and in that case it also deletes the
     * original through deleteMediaFile. Any exception is printed and gives false, leaving the
     * original in place.
     */
    public static boolean moveToFolder(MediaFileOps ops, Activity activity, MediaItem2 item, String folder, ProgressListener4 callback) {
        if (TextUtils.isEmpty(folder)) {
            CryptoUtils.getInstance();
            folder = new File(CryptoUtils.vaultDir, "Pictures").getAbsolutePath();
        }
        // Media type 2 is treated as video here and in every other method of this class.
        boolean isVideo = (item.mediaType == 2);
        CryptoUtils utils = CryptoUtils.getInstance();
        String sourcePath = item.path;
        Context context = utils.app;
        File target = null;
        try {
            FileUtils.ensureDirectory(utils.app, folder);
            File source = new File(sourcePath);
            File destination;
            if (!TextUtils.isEmpty(folder)) {
                FileUtils.ensureDirectory(utils.app, folder);
                // The vault folder is kept out of the media scanner.
                utils.createNoMediaFile(folder);
                // A gxa2_ name with a random UUID keeps only the original extension, so files
                // already in the folder are never overwritten, and the vault reads it as encrypted.
                destination = CryptoUtils.createEncryptedFile(new File(folder), source.getName());
            } else {
                destination = source;
            }
            // target stays null unless encryption reports success, and the check below depends on
            // that.
            if (utils.encryptFile(source, destination, isVideo, callback)) {
                target = destination;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The original is deleted only after its encrypted copy exists, so a failed encryption
        // never loses the source.
        if (target != null) {
            deleteMediaFile(activity, item);
            return true;
        }
        return false;
    }

    /**
     * Falls back to the shared pictures directory when no folder is given. The encrypted source and
     * its sidecars are deleted and the scanner notified only after the move returns a file.
     */
    public static boolean restoreFromPrivacy(MediaFileOps ops, Activity activity, MediaItem2 item, String folder, ProgressListener4 callback) {
        String destination = TextUtils.isEmpty(folder) ? CryptoUtils.picturesDir.getAbsolutePath() : folder;
        File source = new File(item.path);
        // A null result means nothing was moved, so the source and its sidecars are left
        // untouched.
        File restored = CryptoUtils.getInstance().moveToDirectory(source, (item.mediaType == 2), destination, callback);
        if (restored != null) {
            FileUtils.deleteFile(activity, source);
            // The hidden item's name, thumbnail and duration sidecars go with it.
            for (File sidecar : new File[]{FileUtils.getInfoFile(item.path), FileUtils.getThumbFile(item.path), FileUtils.getDurationFile(item.path)}) {
                FileUtils.deleteFile(activity, sidecar);
            }
            // Scanning the restored file lets the media store list it again.
            FileUtils.scanUri(activity, Uri.fromFile(restored));
            return true;
        }
        return false;
    }

    /**
     * THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of waiting
     * on the default serial executor.
     */
    public static void runAsyncWithMap(BaseActivity activity, int action, LinkedHashMap items, String source, String destination, ActionCallback2 callback) {
        new FileTransferTask(activity, action, items, source, destination, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Same as runAsyncWithMap, but first wraps the single item in a one-entry map keyed by its id.
     */
    public static void runAsyncWithItem(BaseActivity activity, int action, MediaItem2 item, String source, String destination, ActionCallback2 callback) {
        new FileTransferTask(activity, action, singletonMap(item), source, destination, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Copies file into folder and returns the Uri of the copy. It returns null for a null file,
     * for a target with no storage document, or when any exception occurs. The source file is
     * never changed here.
     */
    public static Uri copyFileToDir(Context context, File file, String folder, ProgressListener4 callback) {
        if (file != null) {
            try (InputStream input = new FileInputStream(file)) {
                File requested = new File(folder, file.getName());
                File target = FileUtils.uniqueFile(requested, FileUtils.getCacheSuffix(requested.getName()));
                OutputStream output;
                Uri uri;
                // A writable target is written directly and returned as a file Uri. Otherwise the
                // copy goes through a storage document, opened with the content resolver, and its
                // document Uri is returned.
                if (FileUtils.isWritable(target)) {
                    output = new FileOutputStream(target);
                    uri = Uri.fromFile(target);
                } else {
                    StorageDocument document = FileUtils.getDocumentFile(context, target, true, false);
                    if (document == null) {
                        return null;
                    }
                    output = context.getContentResolver().openOutputStream(document.uri);
                    uri = document.uri;
                }
                // progress holds the bytes read since the last report, not a running total.
                byte[] buffer = new byte[8096];
                long progress = 0L;
                try {
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            // Any remainder under the 1 MiB threshold is sent once at the end. An
                            // empty file sends nothing because progress stays 0.
                            if (callback != null && progress > 0L) {
                                callback.onProgress(progress);
                            }
                            input.close();
                            output.close();
                            return uri;
                        }
                        output.write(buffer, 0, read);
                        if (callback != null) {
                            progress += (long) read;
                            // Report progress in chunks of at least 1 MiB
                            if (progress >= 1048576L) {
                                callback.onProgress(progress);
                                progress = 0L;
                            }
                        }
                    }
                } finally {
                    // Closes the output stream even when a read or write throws. The input stream
                    // is closed by try-with-resources.
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static LinkedHashMap singletonMap(MediaItem2 item) {
        LinkedHashMap map = new LinkedHashMap();
        map.put(item.id, item);
        return map;
    }

    /**
     * Counts the selection by map size only, so an album counts as one entry. The trash dialog
     * appears only when the prefTrash preference is on and permanent is false. Otherwise the
     * permanent-delete dialog is shown.
     */
    public static void deleteOrTrash(Activity activity, LinkedHashMap items, ActionCallback2 callback, boolean permanent) {
        if (MultiTypeHolder.altInstance.getBooleanPref("prefTrash", false) && !permanent) {
            String message = (items.size() == 1) ? activity.getString(R.string.move_trash_desc) : activity.getString(R.string.move_trash_desc2, String.valueOf(items.size()));
            String button = activity.getString(R.string.move);
            DialogHelper.getInstance().showConfirmDialog(activity, "", message, button, true, (dialog, which) -> moveToTrash(activity, items, callback));
            return;
        }
        showDeleteDialog(activity, items, callback);
    }

    /**
     * Counts the media affected rather than the map entries. Each selected album adds its count,
     * and each loose item adds one unless its album is also selected. For example, an album of 10
     * plus 3 items, 2 of them from that album, gives 10 + 1 = 11.
     */
    public static void deleteSelected(BaseActivity activity, LinkedHashMap items, ActionCallback2 callback, boolean permanent) {
        ArrayList keys = new ArrayList(items.keySet());
        ArrayList mediaItems = new ArrayList();
        HashSet playlistKeys = new HashSet();
        int count = 0;
        // Albums are collected first so that the item loop below can skip their members.
        for (int index = keys.size() - 1; index >= 0; index--) {
            if (items.get(keys.get(index)) instanceof GalleryAlbum) {
                GalleryAlbum playlist = (GalleryAlbum) items.get(keys.get(index));
                playlistKeys.add(playlist.id);
                count += playlist.count;
            } else {
                mediaItems.add((AlbumItem2) items.get(keys.get(index)));
            }
        }
        int size = mediaItems.size();
        int position = 0;
        while (position < size) {
            AlbumItem2 item = (AlbumItem2) mediaItems.get(position);
            position++;
            // Items inside a selected playlist are already counted
            if (item instanceof MediaItem2 && !playlistKeys.contains(((MediaItem2) item).albumId)) {
                count++;
            }
        }
        // Both operands are evaluated, but the outcome matches the trash check in deleteOrTrash.
        if (MultiTypeHolder.altInstance.getBooleanPref("prefTrash", false) & !permanent) {
            String button = activity.getString(R.string.move);
            String message = (count <= 1) ? activity.getString(R.string.move_trash_desc) : activity.getString(R.string.move_trash_desc2, String.valueOf(count));
            DialogHelper.getInstance().showConfirmDialog(activity, "", message, button, true, (dialog, which) -> moveToTrash(activity, items, callback));
            return;
        }
        String message = activity.getString(R.string.delete_desc);
        // Above 5 items, the button label adds the count. For example, a count of 6 gives the
        // delete label followed by the more_desc text for 6 in brackets.
        String button = (count > 5)
                ? activity.getString(R.string.delete) + " (" + activity.getString(R.string.more_desc, String.valueOf(count)) + ")"
                : activity.getString(R.string.delete);
        DialogHelper.getInstance().showConfirmDialog(activity, "", message, button, true, (dialog, which) -> deletePermanently(activity, items, callback));
    }

    /**
     * Removes the MediaStore row for the item's id from the video or image table. If no row is
     * deleted, it deletes the file itself and rescans its path. An empty id returns false. A
     * non-numeric id makes Long.valueOf throw, and the catch then returns false.
     */
    public static boolean deleteMediaFile(Context context, MediaItem2 item) {
        try {
            if (TextUtils.isEmpty(item.id)) {
                return false;
            }
            Uri uri = ContentUris.withAppendedId((item.mediaType == 2) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(item.id));
            if (context.getContentResolver().delete(uri, null, null) != 0) {
                return true;
            }
            File file = new File(item.path);
            boolean deleted = FileUtils.deleteFile(context, file);
            FileUtils.scanUri(context, Uri.fromFile(file));
            return deleted;
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * A title with the count is shown only for more than one entry. A single entry gets an empty
     * title.
     */
    public static void showDeleteDialog(Activity activity, LinkedHashMap items, ActionCallback2 callback) {
        String title = (items.size() == 1) ? "" : activity.getString(R.string.delete_desc2, String.valueOf(items.size()));
        String message = activity.getString(R.string.delete_desc);
        String button = activity.getString(R.string.delete);
        DialogHelper.getInstance().showConfirmDialog(activity, title, message, button, true, (dialog, which) -> deletePermanently(activity, items, callback));
    }

    /**
     * Creates the shared instance with type 0 on first call and returns that same object
     * afterwards.
     */
    public static MediaFileOps getInstance() {
        if (instance == null) {
            instance = new MediaFileOps();
        }
        return instance;
    }

    /**
     * Without a password, this opens PrivacyMainActivity and shows no dialog.
     */
    public static void confirmSecureMove(BaseActivity activity, LinkedHashMap items, String folder, ActionCallback2 callback) {
        // Without a password the privacy area has to be set up first
        if (!ProtocolState.isPasswordSet()) {
            activity.startActivity(new Intent(activity, PrivacyMainActivity.class));
            return;
        }
        String message = (items.size() == 1) ? activity.getString(R.string.mgs_move_to_secure_single) : activity.getString(R.string.mgs_move_to_secure_multi, String.valueOf(items.size()));
        String button = activity.getString(R.string.restore_trash_desc);
        // PrivacyListener gets mode 1 here, while confirmMoveToPrivacy passes 0 with the same
        // dialog arguments.
        DialogHelper.getInstance().showConfirmDialog(activity, "", message, button, false, new PrivacyListener(activity, items, folder, callback, 1));
    }

    /**
     * Uses the same count as deleteSelected: album counts plus loose items outside any selected
     * album. It returns without a dialog when the selection is empty.
     */
    public static void confirmRecover(BaseActivity activity, LinkedHashMap items, ActionCallback2 callback) {
        ArrayList keys = new ArrayList(items.keySet());
        ArrayList mediaItems = new ArrayList();
        HashSet playlistKeys = new HashSet();
        int count = 0;
        for (int index = keys.size() - 1; index >= 0; index--) {
            if (items.get(keys.get(index)) instanceof GalleryAlbum) {
                GalleryAlbum playlist = (GalleryAlbum) items.get(keys.get(index));
                playlistKeys.add(playlist.id);
                count += playlist.count;
            } else {
                mediaItems.add((AlbumItem2) items.get(keys.get(index)));
            }
        }
        int size = mediaItems.size();
        int position = 0;
        while (position < size) {
            AlbumItem2 item = (AlbumItem2) mediaItems.get(position);
            position++;
            if (item instanceof MediaItem2 && !playlistKeys.contains(((MediaItem2) item).albumId)) {
                count++;
            }
        }
        if (keys.size() == 0) {
            return;
        }
        // The wording comes only from the first entry: type 1 selects the move texts, any other
        // type the restore texts, each in a singular or plural form.
        AlbumItem2 first = (AlbumItem2) items.get(keys.get(0));
        String button = activity.getString(R.string.restore_trash_desc);
        String message = (first.type == 1)
                ? ((count <= 1) ? activity.getString(R.string.move_dialog_desc, String.valueOf(count))
                : activity.getString(R.string.move_dialog_desc2, String.valueOf(count)))
                : ((count <= 1) ? activity.getString(R.string.restore_dialog_desc, String.valueOf(count))
                : activity.getString(R.string.restore_dialog_desc2, String.valueOf(count)));
        DialogHelper.getInstance().showConfirmDialog(activity, "", message, button, true, (dialog, which) -> moveInOrOut(activity, items, callback));
    }

    /**
     * Matches a lowercase ".gif" anywhere in the path, not only at its end.
     */
    public static boolean isGif(MediaItem2 item) {
        return item.path.lastIndexOf(".gif") != -1;
    }

    public static String validatePath(Activity activity, String path) {
        // The callers take a non-empty result as the error that stops the run: null when the app
        // may write at path, otherwise the root of the volume whose access the user has to grant.
        return MediaUtils2.getWritablePath(activity, path);
    }

    /**
     * Deletes the source only after copyFileToDir returns a Uri, so a failed copy keeps the
     * original.
     */
    public static Uri copyAndRemove(Context context, File file, String folder, ProgressListener4 callback) {
        if (file != null) {
            Uri uri = copyFileToDir(context, file, folder, callback);
            if (uri != null) {
                FileUtils.deleteFile(context, file);
                return uri;
            }
        }
        return null;
    }

    /**
     * Unlike confirmSecureMove, this method shows its dialog without checking for a password
     * first.
     */
    public static void confirmMoveToPrivacy(BaseActivity activity, LinkedHashMap items, String folder, ActionCallback2 callback) {
        String message = (items.size() == 1) ? activity.getString(R.string.move_desc) : activity.getString(R.string.action_move_privacy_desc, String.valueOf(items.size()));
        String button = activity.getString(R.string.restore_trash_desc);
        DialogHelper.getInstance().showConfirmDialog(activity, "", message, button, false, new PrivacyListener(activity, items, folder, callback, 0));
    }

    /** Moves the selection into the trash folder (transfer mode 4). */
    public static void moveToTrash(Activity activity, LinkedHashMap items, ActionCallback2 callback) {
        new FileTransferTask(activity, 4, items, null, null, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Moves the selected hidden items or albums out of the vault, or plain ones into it, by the
     * type of each entry.
     */
    public static void moveInOrOut(BaseActivity activity, LinkedHashMap items, ActionCallback2 callback) {
        MoveFilesTask task = new MoveFilesTask();
        task.activity = activity;
        task.groups = items;
        task.movedItems = new ArrayList();
        // The callback is adapted as a method reference to onItemsChanged. A null callback leaves
        // the task's folder field null.
        task.folder = callback == null ? null : callback::onItemsChanged;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Deletes the selected items, and the files of selected albums, for good, off the main thread,
     * then hands the deleted items to callback.
     */
    public static void deletePermanently(Activity activity, LinkedHashMap items, ActionCallback2 callback) {
        // The values are copied to a list before work starts, so the background loop iterates a
        // snapshot rather than the caller's map.
        ArrayList entries = new ArrayList(items.values());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            ArrayList deleted = new ArrayList();
            for (Object entry : entries) {
                // Albums and items are both expanded to their media items, so each file is deleted
                // on its own.
                for (MediaItem2 item : MediaUtils2.expandToItems((AlbumItem2) entry)) {
                    if (MediaUtils2.deleteForGood(activity, item)) {
                        // Only items for which deleteForGood returns true are reported to the
                        // callback.
                        deleted.add(item);
                    }
                }
            }
            if (callback != null) {
                // The result is delivered on the UI thread, and only when a callback was given.
                activity.runOnUiThread(() -> callback.onItemsChanged(deleted));
            }
        });
    }

    /**
     * Both branches behave the same way: the flag is assigned only when it differs from the
     * current value, whatever the type.
     */
    public void setEnabled(boolean enabled) {
        switch (type) {
            case 3:
                if (this.enabled != enabled) {
                    this.enabled = enabled;
                }
                return;
            default:
                if (this.enabled != enabled) {
                    this.enabled = enabled;
                }
                return;
        }
    }
}
