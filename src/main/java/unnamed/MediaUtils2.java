package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.task.MediaFileOps;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The file operations on media items: copy, move, hide (encrypt into the vault), restore
 * (decrypt out of it) and move to the trash, with the helpers the transfer tasks share. A running
 * operation stops at the next item once released is set (the progress dialog's stop button).
 */
public final class MediaUtils2 {

    public static MediaUtils2 instance;
    /** Held while a restored copy is checked and its trash record dropped. */
    public static final Object lock = new Object();
    /** Set to stop the running operation. */
    public volatile boolean released;
    /** Set to stop a running copy. */
    public volatile boolean cancelled;

    public static synchronized MediaUtils2 getInstance() {
        if (instance == null) {
            instance = new MediaUtils2();
        }
        return instance;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityGone(Activity activity) {
        return !isActivityAlive(activity);
    }

    public static boolean isMapEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /** A selection of one item, keyed by its id like the multi-item selections. */
    public static LinkedHashMap<String, MediaItem2> toSingleMap(MediaItem2 item) {
        LinkedHashMap<String, MediaItem2> map = new LinkedHashMap<>();
        map.put(item.id, item);
        return map;
    }

    /** Whole percent of done out of total, 0 while the total is unknown. */
    public static int getPercent(long done, long total) {
        if (total <= 0L) {
            return 0;
        }
        return (int) Math.min(100L, done * 100L / total);
    }

    public static long getTotalSize(ArrayList items) {
        long total = 0L;
        for (Object item : items) {
            if (item instanceof MediaItem2) {
                total += ((MediaItem2) item).size;
            }
        }
        return total;
    }

    /** The media items of a selection, each once, in selection order. */
    public static ArrayList<MediaItem2> expandSelection(LinkedHashMap<String, MediaItem2> selection) {
        ArrayList<MediaItem2> items = new ArrayList<>();
        for (Object value : selection.values()) {
            items.addAll(expandToItems((AlbumItem2) value));
        }
        return items;
    }

    /** The media items of an entry: the item itself, or the files of an album. */
    public static ArrayList<MediaItem2> expandToItems(AlbumItem2 entry) {
        ArrayList<MediaItem2> items = new ArrayList<>();
        if (entry instanceof MediaItem2) {
            if (!TextUtils.isEmpty(entry.path)) {
                items.add((MediaItem2) entry);
            }
        } else if (entry instanceof GalleryAlbum) {
            ArrayList found = entry.type == 2
                    ? PrivacyMediaUtils.loadMetadataList(entry.path)
                    : MediaStoreQuery.instance.getBucketItems(entry.id);
            if (found != null) {
                items.addAll(found);
            }
        }
        return items;
    }

    /**
     * Null when the app may write at path. Otherwise the root of the volume that holds it, whose
     * access the user has to grant first.
     */
    public static String getWritablePath(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        String volumeRoot = FileUtils.getVolumeRoot(activity, file);
        if (volumeRoot == null) {
            return null;
        }
        String relativePath = FileUtils.getRelativePath(file, volumeRoot);
        return AppUtils.findPersistedUriPermission(activity, volumeRoot, relativePath) == null ? volumeRoot : null;
    }

    /** The app's trash folder, kept out of the media scanner. */
    public static String getTrashDir(Activity activity) {
        File dir = activity.getExternalFilesDir(".trash");
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * Tells how many items an operation handled, e.g. "3/5 moved", and that the storage ran full
     * when it did.
     */
    public static void showResultToast(Activity activity, int done, int total, String actionText, boolean storageFull) {
        if (!isActivityAlive(activity)) {
            return;
        }
        String message = "";
        if (done == 1) {
            message = activity.getString(R.string.toast_item_single, actionText);
        } else if (done > 1) {
            String count = done < total ? done + "/" + total : String.valueOf(done);
            message = activity.getString(R.string.toast_item_multi, count, actionText);
        }
        if (storageFull) {
            String full = activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
            message = TextUtils.isEmpty(message) ? full : message + ". " + full;
        }
        if (!TextUtils.isEmpty(message)) {
            DialogHelper.showToastAt(storageFull ? 1 : 0, activity, message);
        }
    }

    public static void invokeActionCallback(ActionCallback2 callback, ArrayList items) {
        if (callback != null) {
            callback.onItemsChanged(items);
        }
    }

    public static void invokeCallback(ItemsListener listener, ArrayList items) {
        if (listener != null) {
            listener.onItemsLoaded(items);
        }
    }

    /** The copy holds as many bytes as its source. */
    public static boolean isSizeMatching(Activity activity, File copy, long length) {
        return copy != null && copy.isFile() && copy.length() == length;
    }

    public static boolean isCopyComplete(BaseActivity activity, File copy, long length) {
        return isSizeMatching(activity, copy, length);
    }

    /**
     * Copies file into folder under name (made unique there) and gives the new file with its Uri,
     * or null when the copy failed; a partial copy is removed.
     */
    public static Pair<File, Uri> copyToFolder(BaseActivity activity, File file, String folder, String name, ProgressListener4 listener) {
        File target = FileUtils.uniqueFile(new File(folder, name), FileUtils.getCacheSuffix(name));
        FileUtils.ensureDirectory(activity, folder);
        return getInstance().copyToSdFile(activity, file, target, listener, false);
    }

    /**
     * Copies file to target, through the storage framework where the app cannot write directly,
     * and gives the new file with its Uri, or null when the copy failed or was stopped; a partial
     * copy is removed. With move set the source is deleted once the copy is whole.
     */
    public final Pair<File, Uri> copyToSdFile(Activity activity, File file, File target, ProgressListener4 listener, boolean move) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = FileUtils.openOutputStream2(activity, target);
            if (out == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            long pending = 0L;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cancelled || released) {
                    throw new java.io.IOException("Copy stopped");
                }
                out.write(buffer, 0, read);
                pending += read;
                // Progress is told in steps of 1 MB, the rest once the copy ends.
                if (listener != null && pending >= 1048576L) {
                    listener.onProgress(pending);
                    pending = 0L;
                }
            }
            if (listener != null && pending > 0L) {
                listener.onProgress(pending);
            }
            out.close();
            out = null;
            if (move) {
                FileUtils.deleteFile(activity, file);
            }
            return new Pair<>(target, Uri.fromFile(target));
        } catch (Exception e) {
            CursorUtils.closeQuietly(out);
            out = null;
            FileUtils.deleteFile(activity, target);
            return null;
        } finally {
            CursorUtils.closeQuietly(in);
            CursorUtils.closeQuietly(out);
        }
    }

    /**
     * Publishes a file written in the cache (FileUtils.createTempFile) into folder under the name
     * it stands for, where the app cannot write directly, and tells the media scanner. Gives the
     * new file's Uri, or null when the copy failed; the temporary file is removed either way.
     */
    public final Uri publishToMediaStore(BaseActivity activity, File file, String folder, ProgressListener4 listener) {
        String name = file.getName();
        if (name.startsWith("1gallery_temp_")) {
            name = name.substring("1gallery_temp_".length());
        }
        Pair<File, Uri> copy = copyToFolder(activity, file, folder, name, listener);
        FileUtils.deleteFile(activity, file);
        if (copy == null) {
            return null;
        }
        FileUtils.scanUri(activity, Uri.fromFile(copy.first));
        return copy.second;
    }

    /** Removes a copy that did not come out whole. */
    public static void discardCopy(Activity activity, Pair copy) {
        if (copy != null && copy.first != null) {
            FileUtils.deleteFile(activity, (File) copy.first);
        }
    }

    /** Whether any selected item has lost its file. */
    public final boolean hasInvalidItems(LinkedHashMap selection) {
        for (Object value : selection.values()) {
            if (value instanceof MediaItem2) {
                String path = ((MediaItem2) value).path;
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Points a restored trash item at its new file: it is a plain file again. */
    public static void updateRestoredItem(BaseActivity activity, MediaItem2 item, File trashFile, File restored) {
        item.path = restored.getAbsolutePath();
        item.originalPath = null;
        item.type = 1;
    }

    /** Removes a hidden album's folder once it has no media left. */
    public static void deleteEmptyAlbum(BaseActivity activity, AlbumItem2 album) {
        if (album == null || TextUtils.isEmpty(album.path)) {
            return;
        }
        File dir = new File(album.path);
        if (PrivacyMediaUtils.listFiles(dir, 0).length == 0) {
            FileUtils.deleteRecursively(activity, dir);
        }
    }

    /** Deletes an item from the media store, or its file where the store has no row for it. */
    public static boolean deleteMedia(Context context, MediaItem2 item) {
        try {
            if (!TextUtils.isEmpty(item.id) && TextUtils.isDigitsOnly(item.id)) {
                Uri base = item.mediaType == 2 ? MediaStoreQuery.videosUri : MediaStoreQuery.imagesUri;
                Uri uri = ContentUris.withAppendedId(base, Long.parseLong(item.id));
                if (context.getContentResolver().delete(uri, null, null) > 0) {
                    return true;
                }
            }
            File file = new File(item.path);
            boolean deleted = FileUtils.deleteFile(context, file);
            FileUtils.scanUri(context, Uri.fromFile(file));
            return deleted;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes one item for good: a trash item's file with its trashTb row, a hidden item's file
     * with its info, thumbnail and duration files, else the media store row (deleteMedia). A
     * video's subtitle files go with it.
     */
    public static boolean deleteForGood(Context context, MediaItem2 item) {
        File file = new File(item.path);
        boolean deleted;
        if (item.type == 6) {
            deleted = FileUtils.deleteFile(context, file);
            MediaDatabaseHelper.instance.deleteFromTrash(item.id);
        } else if (item.type == 2) {
            deleted = FileUtils.deleteFile(context, file);
            for (File sidecar : new File[]{FileUtils.getInfoFile(item.path), FileUtils.getThumbFile(item.path), FileUtils.getDurationFile(item.path)}) {
                if (sidecar.exists()) {
                    FileUtils.deleteFile(context, sidecar);
                }
            }
        } else {
            deleted = deleteMedia(context, item);
        }
        if (item.mediaType == 2) {
            for (String subtitle : SignatureVerifier.listPaths(item.path)) {
                if (new File(subtitle).exists()) {
                    FileUtils.deleteFile(context, new File(subtitle));
                }
            }
        }
        return deleted;
    }

    /** Runs a copy (mode 1), move (2) or rename (3) of the selection into path. */
    public final void transferItems(BaseActivity activity, int mode, Map selection, String name, String path, ActionCallback2 callback) {
        new FileTransferTask(activity, mode, new LinkedHashMap<String, MediaItem2>(selection), name, path, callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Moves the selection to the trash at once. With force set (the vault's hidden items, which
     * the trash cannot show) or with the trash turned off (prefTrash), the selection is deleted
     * for good instead, once the user agrees.
     */
    public final void confirmMoveToTrash(BaseActivity activity, LinkedHashMap selection, ActionCallback2 callback, boolean force) {
        if (force || !MultiTypeHolder.altInstance.getBooleanPref("prefTrash", false)) {
            confirmDelete(activity, selection, callback, true);
            return;
        }
        new FileTransferTask(activity, 4, selection, null, null, callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Moves the selected hidden items out of the vault into the folder at path (Pictures when
     * empty) after the user agrees.
     */
    public final void confirmMoveOutOfSecure(BaseActivity activity, LinkedHashMap selection, String path, ActionCallback2 callback) {
        // Hidden items are decrypted into path by FileCryptTask (mode 1).
        MediaFileOps.confirmMoveToPrivacy(activity, selection, path, callback);
    }

    /**
     * Deletes the selected items, or albums with their files, for good, after the user agrees when
     * ask is set.
     */
    public final void confirmDelete(BaseActivity activity, LinkedHashMap selection, ActionCallback2 callback, boolean ask) {
        if (!ask) {
            new DeleteFilesTask(activity, selection, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return;
        }
        String title = selection.size() == 1 ? "" : activity.getString(R.string.mgs_delete_title, String.valueOf(selection.size()));
        DialogHelper.getInstance().showConfirmDialog(activity, title, activity.getString(R.string.mgs_delete_sum),
                activity.getString(R.string.delete), true,
                (dialog, which) -> new DeleteFilesTask(activity, selection, callback)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]));
    }

    /** Hides the selection in the secure album at path after the user agrees. */
    public final void confirmMoveToSecure(BaseActivity activity, LinkedHashMap selection, String path, ActionCallback2 callback) {
        // Without a password the vault's setup opens instead; each item is encrypted by FileCryptTask (mode 0).
        MediaFileOps.confirmSecureMove(activity, selection, path, callback);
    }

    /**
     * Moves whole hidden albums out of the vault after the user agrees: each is decrypted back
     * into a public folder of its own name.
     */
    public final void confirmSecureAlbumMove(BaseActivity activity, LinkedHashMap selection, ActionCallback2 callback) {
        String message = selection.size() == 1 ? activity.getString(R.string.mgs_move_out_secure_single)
                : activity.getString(R.string.mgs_move_out_secure_multi, String.valueOf(selection.size()));
        DialogHelper.getInstance().showConfirmDialog(activity, "", message, activity.getString(R.string.move), false,
                (dialog, which) -> runMoveFiles(activity, selection, null, callback));
    }

    private static void runMoveFiles(BaseActivity activity, LinkedHashMap selection, String path, ActionCallback2 callback) {
        MoveFilesTask task = new MoveFilesTask();
        task.activity = activity;
        // A copy, since the screen may clear its selection while the task runs.
        task.groups = new LinkedHashMap(selection);
        task.path = path;
        task.movedItems = new ArrayList();
        task.folder = callback == null ? null : callback::onItemsChanged;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Encrypts one item into the hidden folder at path. The original is removed only once the
     * encrypted file is written.
     */
    public final boolean hideItem(BaseActivity activity, MediaItem2 item, String path, ProgressListener4 listener) {
        File source = new File(item.path);
        FileUtils.ensureDirectory(activity, path);
        // The vault folder is kept out of the media scanner.
        CryptoUtils.getInstance().createNoMediaFile(path);
        File target = CryptoUtils.createEncryptedFile(new File(path), source.getName());
        if (!CryptoUtils.getInstance().renameMedia(source, target, true, listener)) {
            return false;
        }
        deleteMedia(activity, item);
        return true;
    }

    /**
     * Decrypts one hidden item into the folder at path. The encrypted file is removed, and the
     * new one scanned, only once it is written.
     */
    public final boolean restoreEncryptedFile(BaseActivity activity, MediaItem2 item, String path, ProgressListener4 listener) {
        File source = new File(item.path);
        File restored = CryptoUtils.getInstance().exportToDirectory(source, false, path, listener);
        if (restored == null) {
            return false;
        }
        FileUtils.deleteFile(activity, source);
        FileUtils.scanUri(activity, Uri.fromFile(restored));
        return true;
    }

    /**
     * Moves one item into the trash folder and records where it came from, then drops it from the
     * media store.
     */
    public final boolean moveFileToTrash(Activity activity, MediaItem2 item, String trashDir, ProgressListener4 listener) {
        File source = new File(item.path);
        File target = FileUtils.uniqueFile(new File(trashDir, source.getName()), FileUtils.getCacheSuffix(source.getName()));
        if (!FileUtils.moveFile(activity, source, target)) {
            Pair<File, Uri> copy = copyToFolder((BaseActivity) activity, source, trashDir, target.getName(), listener);
            if (copy == null) {
                return false;
            }
            target = copy.first;
        }
        MediaDatabaseHelper.instance.insertTrash(item, target.getAbsolutePath());
        deleteMedia(activity, item);
        return true;
    }

    /**
     * Copies, or with move set moves, one item into the folder at path. Paths to scan are added
     * to toBeScanned when the caller gathers them, else the new file is scanned at once.
     */
    public final boolean transferOne(Activity activity, MediaItem2 item, String path, boolean move, ProgressListener4 listener, ArrayList<String> toBeScanned) {
        File source = new File(item.path);
        File target = FileUtils.uniqueFile(new File(path, source.getName()), FileUtils.getCacheSuffix(source.getName()));
        if (move && FileUtils.moveFile(activity, source, target)) {
            deleteMedia(activity, item);
        } else {
            Pair<File, Uri> copy = copyToFolder((BaseActivity) activity, source, path, target.getName(), listener);
            if (copy == null) {
                return false;
            }
            target = copy.first;
            if (move) {
                deleteMedia(activity, item);
            }
        }
        if (toBeScanned != null) {
            toBeScanned.add(target.getAbsolutePath());
        } else {
            FileUtils.scanUri(activity, Uri.fromFile(target));
        }
        return true;
    }
}
