package app.zenrodor.task;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.gallery.media.AppSettings;
import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.player.PlayerDialogs;
import app.model.BaseItem;
import app.model.MediaItem;
import app.model.Playlist;
import callback.AdapterCallback;
import callback.ProgressCallback;
import callback.ResultCallback;
import codec.BitReader;
import common.Preconditions;
import common.TaskCallback;
import decoder.DataSource;
import decoder.DecodeException;
import decoder.Decoder;
import manager.InterstitialAdManager;
import permission.StoragePermissions;
import settings.Prefs;
import storage.SafDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.UUID;

public final class MediaFileOps {

    public static MediaFileOps instance;
    public final int type;
    public boolean enabled;

    public MediaFileOps() {
        this.type = 0;
    }

    public MediaFileOps(Context context, Looper looper, TaskCallback callback, int type) {
        this.type = type;
        switch (type) {
            case 4:
                context.getApplicationContext();
                callback.createHandler(looper, null);
                return;
            default:
                context.getApplicationContext();
                callback.createHandler(looper, null);
                return;
        }
    }

    /**
     * Accepts only source format 6 or 3. A set first bit disables the instance. Otherwise a 2-bit
     * mode is read, and if the next bit is also set the data is rejected with DecodeException.
     */
    public MediaFileOps(Decoder decoder, DataSource source) throws DecodeException {
        this.type = 2;
        int format = source.type;
        ByteBuffer buffer = source.buffer;
        Preconditions.checkArgument(format == 6 || format == 3);
        // Inspect at most the first four bytes of the data
        int length = Math.min(4, buffer.remaining());
        byte[] header = new byte[length];
        // Copying through a read-only view leaves the source buffer's position untouched, so later
        // readers still see the data from its start.
        buffer.asReadOnlyBuffer().get(header);
        BitReader reader = new BitReader(header, length, 5, (byte) 0);
        if (reader.readBit()) {
            this.enabled = false;
        } else {
            int mode = reader.readBits(2);
            if (reader.readBit()) {
                // One extra bit belongs to the header only when the mode is neither 0 nor 3. This
                // branch always ends in DecodeException.
                if (mode != 3 && mode != 0) {
                    reader.readBit();
                }
                reader.byteAlign();
                throw new DecodeException();
            }
            this.enabled = true;
        }
    }

    public MediaFileOps(boolean enabled) {
        this.type = 1;
        this.enabled = enabled;
    }

    /**
     * Encrypts the item into the folder, or into the vault's Pictures folder when none is given.
     * The item is removed from the media store only after encryption succeeds. Any exception
     * yields false and leaves the original in place.
     */
    public static boolean moveToFolder(MediaFileOps ops, Activity activity, MediaItem item, String folder, ProgressCallback callback) {
        if (TextUtils.isEmpty(folder)) {
            CryptoUtils.getInstance();
            folder = new File(CryptoUtils.vaultDir, "Pictures").getAbsolutePath();
        }
        boolean isVideo = (item.mediaType == 2);
        CryptoUtils utils = CryptoUtils.getInstance();
        String sourcePath = item.title;
        Context context = utils.context;
        File target = null;
        try {
            StorageHelper.ensureDirectory(context, folder);
            File source = new File(sourcePath);
            File destination;
            if (!TextUtils.isEmpty(folder)) {
                StorageHelper.ensureDirectory(context, folder);
                utils.registerFolder(folder);
                String extension = StorageHelper.getFileExtension(source.getName());
                // A random UUID name keeps only the original extension, so files already in the
                // folder are never overwritten.
                String name = UUID.randomUUID().toString();
                destination = new File(folder, name + extension);
            } else {
                destination = source;
            }
            if (utils.encryptFile(source, destination, isVideo, callback)) {
                target = destination;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (target != null) {
            deleteMediaFile(activity, item);
            return true;
        }
        return false;
    }

    /**
     * Falls back to the shared pictures directory when no folder is given. The encrypted source is
     * deleted and the scanner notified only after the move returns a file.
     */
    public static boolean restoreFromPrivacy(MediaFileOps ops, Activity activity, MediaItem item, String folder, ProgressCallback callback) {
        String destination = TextUtils.isEmpty(folder) ? CryptoUtils.picturesDir.getAbsolutePath() : folder;
        File source = new File(item.title);
        File restored = CryptoUtils.getInstance().moveToDirectory(source, (item.mediaType == 2), destination, callback);
        if (restored != null) {
            StorageHelper.deleteFile(activity, source);
            StorageHelper.notifyMediaScanner(activity, Uri.fromFile(restored));
            return true;
        }
        return false;
    }

    public static void runAsyncWithMap(BaseActivity activity, int action, LinkedHashMap items, String source, String destination, ResultCallback callback) {
        // The thread pool executor lets several copy tasks run in parallel instead of queuing
        // behind other AsyncTasks.
        new CopyTask(activity, action, items, source, destination, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public static void runAsyncWithItem(BaseActivity activity, int action, MediaItem item, String source, String destination, ResultCallback callback) {
        new CopyTask(activity, action, singletonMap(item), source, destination, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Returns a file Uri when the target is directly writable, otherwise a document Uri. Returns
     * null for a null file, a missing document, or any exception. The name is made unique, so
     * existing files are kept.
     */
    public static Uri copyFileToDir(Context context, File file, String folder, ProgressCallback callback) {
        if (file != null) {
            try {
                InputStream input = new FileInputStream(file);
                File requested = new File(folder, file.getName());
                File target = StorageHelper.createUniqueFile(requested, StorageHelper.getFileExtension(requested.getName()));
                OutputStream output;
                Uri uri;
                if (StorageHelper.isWritable(target)) {
                    output = new FileOutputStream(target);
                    uri = Uri.fromFile(target);
                } else {
                    SafDocument document = StorageHelper.getDocumentFile(context, target, true, false);
                    if (document == null) {
                        return null;
                    }
                    output = context.getContentResolver().openOutputStream(document.uri);
                    uri = document.uri;
                }
                byte[] buffer = new byte[8096];
                long progress = 0L;
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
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
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * One-entry ordered map keyed the same way as multi-item selections, so single and batch
     * operations share one path.
     */
    public static LinkedHashMap singletonMap(MediaItem item) {
        LinkedHashMap map = new LinkedHashMap();
        map.put(item.key, item);
        return map;
    }

    /**
     * Moves to trash only when the trash preference is on and the delete is not permanent.
     * Otherwise it asks for a real delete.
     */
    public static void deleteOrTrash(Activity activity, LinkedHashMap items, ResultCallback callback, boolean permanent) {
        AppSettings.instance.getClass();
        if (((SharedPreferences) Prefs.instance.preferences).getBoolean("prefTrash", false) && !permanent) {
            String message = (items.size() == 1) ? activity.getString(R.string.move_trash_desc) : activity.getString(R.string.move_trash_desc2, String.valueOf(items.size()));
            String button = activity.getString(R.string.move);
            PlayerDialogs.getInstance().showSimpleDialog(activity, "", message, button, true, new ModeClickListener(activity, items, callback, 0));
            return;
        }
        showDeleteDialog(activity, items, callback);
    }

    /**
     * The shown count is a file count. Each playlist adds its sortOrder, and a loose item adds one
     * unless its caption matches a selected playlist key. Keys are walked in reverse, so
     * mediaItems ends up in reverse selection order.
     */
    public static void deleteSelected(BaseActivity activity, LinkedHashMap items, AdapterCallback callback, boolean permanent) {
        ArrayList keys = new ArrayList(items.keySet());
        ArrayList mediaItems = new ArrayList();
        HashSet playlistKeys = new HashSet();
        int count = 0;
        for (int index = keys.size() - 1; index >= 0; index--) {
            if (items.get(keys.get(index)) instanceof Playlist) {
                Playlist playlist = (Playlist) items.get(keys.get(index));
                playlistKeys.add(playlist.key);
                count += playlist.sortOrder;
            } else {
                mediaItems.add((BaseItem) items.get(keys.get(index)));
            }
        }
        int size = mediaItems.size();
        int position = 0;
        while (position < size) {
            BaseItem item = (BaseItem) mediaItems.get(position);
            position++;
            // Items inside a selected playlist are already counted
            if (item instanceof MediaItem && !playlistKeys.contains(((MediaItem) item).caption)) {
                count++;
            }
        }
        AppSettings.instance.getClass();
        if (((SharedPreferences) Prefs.instance.preferences).getBoolean("prefTrash", false) & !permanent) {
            String button = activity.getString(R.string.restore_trash_desc);
            String message = (count <= 1) ? activity.getString(R.string.move) : activity.getString(R.string.move_trash_desc2, String.valueOf(count));
            PlayerDialogs.getInstance().showSimpleDialog(activity, "", message, button, true, new TrashClickListener(activity, items, callback, count));
            return;
        }
        String message = activity.getString(R.string.delete_desc);
        // Above five items, the count is added to the button label.
        String button = (count > 5)
                ? activity.getString(R.string.delete) + " (" + activity.getString(R.string.more_desc, String.valueOf(count)) + ")"
                : activity.getString(R.string.delete);
        PlayerDialogs.getInstance().showSimpleDialog(activity, "", message, button, true, new ExportClickListener(activity, items, callback, 1));
    }

    /**
     * The key must parse as a numeric media store id. An empty or non-numeric key returns false.
     * When the provider deletes no row, the file is deleted directly and the scanner is told the
     * path changed.
     */
    public static boolean deleteMediaFile(Context context, MediaItem item) {
        try {
            if (TextUtils.isEmpty(item.key)) {
                return false;
            }
            Uri uri = ContentUris.withAppendedId((item.mediaType == 2) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(item.key));
            if (context.getContentResolver().delete(uri, null, null) != 0) {
                return true;
            }
            File file = new File(item.title);
            boolean deleted = StorageHelper.deleteFile(context, file);
            StorageHelper.notifyMediaScanner(context, Uri.fromFile(file));
            return deleted;
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }

    public static void showDeleteDialog(Activity activity, LinkedHashMap items, ResultCallback callback) {
        String title = (items.size() == 1) ? "" : activity.getString(R.string.delete_desc2, String.valueOf(items.size()));
        String message = activity.getString(R.string.delete_desc);
        String button = activity.getString(R.string.delete);
        PlayerDialogs.getInstance().showSimpleDialog(activity, title, message, button, true, new ModeClickListener(activity, items, callback, 1));
    }

    public static MediaFileOps getInstance() {
        // Created on first use and reused after that.
        if (instance == null) {
            instance = new MediaFileOps();
        }
        return instance;
    }

    public static void confirmSecureMove(BaseActivity activity, LinkedHashMap items, String folder, ResultCallback callback) {
        InterstitialAdManager.getInstance();
        // Without a password the privacy area has to be set up first
        if (TextUtils.isEmpty(((SharedPreferences) Prefs.instance.preferences).getString("prefPassword", null))) {
            activity.startActivity(new Intent(activity, PrivacyMainActivity.class));
            return;
        }
        String message = (items.size() == 1) ? activity.getString(2131951945) : activity.getString(2131951944, String.valueOf(items.size()));
        String button = activity.getString(R.string.restore_trash_desc);
        PlayerDialogs.getInstance().showSimpleDialog(activity, "", message, button, false, new TaskClickListener(activity, items, folder, callback, 1));
    }

    /**
     * Uses the same counting rule as deleteSelected. An empty selection shows no dialog.
     */
    public static void confirmRecover(BaseActivity activity, LinkedHashMap items, AdapterCallback callback) {
        ArrayList keys = new ArrayList(items.keySet());
        ArrayList mediaItems = new ArrayList();
        HashSet playlistKeys = new HashSet();
        int count = 0;
        for (int index = keys.size() - 1; index >= 0; index--) {
            if (items.get(keys.get(index)) instanceof Playlist) {
                Playlist playlist = (Playlist) items.get(keys.get(index));
                playlistKeys.add(playlist.key);
                count += playlist.sortOrder;
            } else {
                mediaItems.add((BaseItem) items.get(keys.get(index)));
            }
        }
        int size = mediaItems.size();
        int position = 0;
        while (position < size) {
            BaseItem item = (BaseItem) mediaItems.get(position);
            position++;
            if (item instanceof MediaItem && !playlistKeys.contains(((MediaItem) item).caption)) {
                count++;
            }
        }
        if (keys.size() == 0) {
            return;
        }
        // The first key in insertion order decides between move and restore wording for the whole
        // selection.
        BaseItem first = (BaseItem) items.get(keys.get(0));
        String button = activity.getString(R.string.restore_trash_desc);
        String message = (first.type == 1)
                ? ((count <= 1) ? activity.getString(R.string.move_dialog_desc, String.valueOf(count))
                : activity.getString(R.string.move_dialog_desc2, String.valueOf(count)))
                : ((count <= 1) ? activity.getString(R.string.restore_dialog_desc, String.valueOf(count))
                : activity.getString(R.string.restore_dialog_desc2, String.valueOf(count)));
        PlayerDialogs.getInstance().showSimpleDialog(activity, "", message, button, true, new ExportClickListener(activity, items, callback, 0));
    }

    public static boolean isGif(MediaItem item) {
        // Matches ".gif" anywhere in the title and is case-sensitive. "a.gif.jpg" matches, and
        // "A.GIF" does not.
        return item.title.lastIndexOf(".gif") != -1;
    }

    public static String validatePath(Activity activity, String path) {
        // Returns the path only when it lies in a storage root and the write check reports
        // nothing. Otherwise it returns null.
        if (StorageHelper.isInStorageRoot(activity, path) && StoragePermissions.checkWriteAccess(activity, new File(path)) == null) {
            return path;
        }
        return null;
    }

    public static Uri copyAndRemove(Context context, File file, String folder, ProgressCallback callback) {
        if (file != null) {
            Uri uri = copyFileToDir(context, file, folder, callback);
            // The original is deleted only once the copy has produced a Uri, so a failed copy
            // never loses the file.
            if (uri != null) {
                StorageHelper.deleteFile(context, file);
                return uri;
            }
        }
        return null;
    }

    /**
     * Same dialog flow as confirmSecureMove, but without the password check and with listener mode
     * 0.
     */
    public static void confirmMoveToPrivacy(BaseActivity activity, LinkedHashMap items, String folder, ResultCallback callback) {
        String message = (items.size() == 1) ? activity.getString(R.string.move_desc) : activity.getString(R.string.action_move_privacy_desc, String.valueOf(items.size()));
        String button = activity.getString(R.string.restore_trash_desc);
        PlayerDialogs.getInstance().showSimpleDialog(activity, "", message, button, false, new TaskClickListener(activity, items, folder, callback, 0));
    }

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
