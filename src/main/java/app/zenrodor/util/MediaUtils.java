/*
 * Runs bulk media actions: copy, move, move to trash, restore from trash, permanent delete, hiding
 * into the secure area and bringing media out, plus renaming and decrypting to temporary files.
 * Most public methods show a confirm dialog through DialogUtils and, on confirm, start a nested
 * AsyncTask on the thread pool. Those tasks open a progress dialog in onPreExecute, walk the
 * selection in doInBackground, and report finished items to a listener in onPostExecute. Most
 * reset and poll the cancel flag on the MediaUtils singleton, and several stop early when a path
 * needs SD card access, which onPostExecute then requests.
 */
package app.zenrodor.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import app.zenrodor.R;
import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.helper.DbHelper;
import app.zenrodor.helper.PrivacyContentResolver;
import app.zenrodor.helper.SettingHelper;
import app.zenrodor.interfaces.IDecrypTo;
import app.zenrodor.interfaces.IItemListener;
import app.zenrodor.interfaces.IMediaListener;
import app.zenrodor.interfaces.IProgress;
import app.zenrodor.model.Album;
import app.zenrodor.model.Item;
import app.zenrodor.model.Media;
import app.zenrodor.password.PasswordHelper;
import app.zenrodor.resource.ItemType;
import app.zenrodor.resource.MediaActionType;
import app.zenrodor.resource.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import unnamed.StorageDocument;

public class MediaUtils {
    /**
     * Shared instance created lazily by getInstance; the tasks reach the cancel flag and the
     * helper methods through it, so every running task reads the same mCancelled.
     */
    public static MediaUtils sInstance;
    /**
     * Cancel flag polled by the tasks between files. Every task except DecrypTo sets it back to
     * false in onPreExecute, and the stop listeners of CopyMoveTask, RestoreTrashTask and
     * CopyMoveAlbumTask set it to true, so starting a new task clears a stop request made for an
     * earlier one.
     */
    public boolean mCancelled = false;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static MediaUtils getInstance() {
        if (sInstance == null) sInstance = new MediaUtils();
        return sInstance;
    }

    /**
     * Returns pathAlbum when it lies on an external SD card and no persisted URI permission with a
     * Uri covers it, and null in every other case, including any path on internal storage. Callers
     * treat a non-empty result as a reason to stop and later pass this same path to
     * PermissionUtils.requestSdcardPermission.
     */
    public static String isRequestPermission(Activity activity, String pathAlbum) {
        if (FileUtils.isOnExtSdCard(activity, pathAlbum)) {
            UriPermission permission = PermissionUtils.getUriPermission(activity, new File(pathAlbum));
            if (permission == null || permission.getUri() == null) return pathAlbum;
        }
        return null;
    }

    /**
     * Wraps one media into a one-entry selection and runs CopyMoveTask on the thread pool straight
     * away, with no confirmation dialog; results arrive through onMediaListener when the task
     * ends.
     */
    public void copyMove(final Activity activity, MediaActionType mediaActionType, Media media, String albumName, String albumPath, IMediaListener onMediaListener) {
        CopyMoveTask copyMoveTask = new CopyMoveTask(activity, mediaActionType, createHashSelected(media), albumName, albumPath, onMediaListener);
        copyMoveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same as the single-media overload for a prepared selection keyed by item id; the insertion
     * order of the map is the order in which files are processed.
     */
    public void copyMove(final Activity activity, MediaActionType mediaActionType, LinkedHashMap<String, Item> selected, String albumName, String albumPath, IMediaListener onMediaListener) {
        CopyMoveTask copyMoveTask = new CopyMoveTask(activity, mediaActionType, selected, albumName, albumPath, onMediaListener);
        copyMoveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Copies file into dstPath under a name resolved by FileUtils.getUniqueFileWithExtension from
     * the source name, and returns the Uri of the new file. It returns null when file is null,
     * when no writable target can be opened, or when any read or write throws. A writable target
     * gets a FileOutputStream and a file Uri; otherwise a StorageDocument is obtained and written
     * through the ContentResolver, and its content Uri is returned instead.
     */
    public Uri copyProgress(Context context, File file, String dstPath, IProgress onProgress) {
        if (file == null) return null;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(file);
            // The target name is resolved before the write path is chosen, so both branches below
            // write to the same resolved file.
            File mFile = FileUtils.getUniqueFileWithExtension(new File(dstPath, file.getName()));
            Uri uri;
            if (FileUtils.isWritable(mFile)) {
                out = new FileOutputStream(mFile);
                uri = Uri.fromFile(mFile);
            } else {
                // The third argument true is passed to getDocumentFile for the resolved target; a
                // null result abandons the copy before any byte is read and returns null.
                StorageDocument documentFile = FileUtils.getDocumentFile(context, mFile, true);
                if (documentFile == null) return null;
                out = context.getContentResolver().openOutputStream(documentFile.uri);
                uri = documentFile.uri;
            }
            int read;
            byte[] bytes = new byte[8096];
            // Bytes not yet reported to onProgress; it stays at 0 when onProgress is null, so no
            // report is made.
            long totalReadPregress = 0;
            // read returns -1 only at end of stream, and only the count actually read is written,
            // so the last partial chunk is not padded.
            while ((read = in.read(bytes)) != -1) {
                out.write(bytes, 0, read);
                if (onProgress != null) {
                    totalReadPregress += read;
                    // report progress in 1 MB steps
                    if (totalReadPregress >= 1048576L) {
                        // Example: when every read fills the 8096-byte buffer, the first report
                        // comes after 130 reads, at 1,052,480 bytes, because 129 reads make only
                        // 1,044,384. The counter then restarts, so each report is a delta, not a
                        // running total. Bytes after the last full step are reported at the end.
                        onProgress.onProgress(totalReadPregress);
                        totalReadPregress = 0;
                    }
                }
            }
            // Example with full reads: a 2,500,000-byte file gives reports of 1,052,480, then
            // 1,052,480, then 395,040, which add up to the file size.
            if (onProgress != null && totalReadPregress > 0) onProgress.onProgress(totalReadPregress);
            // Closing here on success completes the write before the Uri is returned; the finally
            // block closes both streams again and swallows any error a second close raises.
            in.close();
            out.close();
            return uri;
        } catch (Exception e) {
            // Any exception, such as an unreadable source or a failed document stream, is only
            // printed; control then falls through to return null.
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Keys are item ids, the same keying the multi-item overloads expect, so single-item actions
     * reuse the multi-item tasks.
     */
    public LinkedHashMap<String, Item> createHashSelected(Media media) {
        LinkedHashMap<String, Item> selected = new LinkedHashMap<>();
        selected.put(media.getId(), media);
        return selected;
    }

    /**
     * Unlike the other actions this uses execute(), which runs AsyncTasks one at a time on the
     * serial executor, and DecrypTo shows only a cancellable loading dialog.
     */
    public void decrypTo(Activity activity, Media media, IDecrypTo onDecrypTo) {
        DecrypTo decrypTo = new DecrypTo(activity, createHashSelected(media), onDecrypTo);
        decrypTo.execute();
    }

    public void decrypTo(Activity activity, LinkedHashMap<String, Item> selected, IDecrypTo onDecrypTo) {
        DecrypTo decrypTo = new DecrypTo(activity, selected, onDecrypTo);
        decrypTo.execute();
    }

    /**
     * isForce true skips the trash path and goes straight to the permanent-delete confirmation.
     */
    public void delete(final Activity activity, Media media, IMediaListener onMediaListener, boolean isForce) {
        delete(activity, createHashSelected(media), onMediaListener, isForce);
    }

    /**
     * With the trash setting on and isForce false, a confirm dialog leads to CopyMoveTask with
     * MOVE_TO_TRASH and null album name and path, because that task fills the path with the trash
     * folder in onPreExecute. Otherwise forceDelete asks its own confirmation and runs DeleteTask.
     */
    public void delete(final Activity activity, LinkedHashMap<String, Item> selected, final IMediaListener onMediaListener, boolean isForce) {
        if (SettingHelper.getInstance().isTrash() && !isForce) {
            // One entry gets the singular text; more entries get the plural text filled with the
            // count, for example "3".
            String mgs = selected.size() == 1 ? activity.getString(R.string.move_this_photo_to_trash) :
                    activity.getString(R.string.move_photo_to_trash, String.valueOf(selected.size()));
            String title = activity.getString(R.string.move_to_trash);
            DialogUtils.getInstance().showConfirmDialog(activity, "", mgs, title, true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CopyMoveTask copyMoveTask = new CopyMoveTask(activity, MediaActionType.MOVE_TO_TRASH, selected, null, null, onMediaListener);
                    copyMoveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        } else forceDelete(activity, selected, onMediaListener);
    }

    /**
     * Deletes or trashes a mixed selection of albums and single media. It first counts the files
     * affected, then shows a confirm dialog leading either to CopyMoveAlbumTask with MOVE_TO_TRASH
     * or to DeleteAlbumTask for permanent deletion.
     */
    public void deleteAlbum(final Activity activity, LinkedHashMap<String, Item> selected, final IItemListener onAlbumListener, boolean isForce) {
        ArrayList<String> listId = new ArrayList<>(selected.keySet());
        ArrayList<Item> listFolder = new ArrayList<>();
        HashSet<String> listIdFolder = new HashSet<>();
        int totalSize = 0;
        // Walks the keys from last to first; each album adds its getNumber count and its id goes
        // into listIdFolder, while every other entry is kept in listFolder for the overlap check
        // below.
        for (int i = listId.size() - 1; i >= 0; i--) {
            if (selected.get(listId.get(i)) instanceof Album) {
                Album album = (Album) selected.get(listId.get(i));
                listIdFolder.add(album.getId());
                totalSize += album.getNumber();
            } else listFolder.add(selected.get(listId.get(i)));
        }
        // A single media is counted only when its album is not itself selected, so files already
        // covered by an album count are not counted twice. Example: album A with 12 files, plus
        // one file from A and one from B, gives 12 + 1 = 13.
        for (Item mFolder : listFolder) {
            if (mFolder instanceof Media && !listIdFolder.contains(((Media) mFolder).getIdAlbum())) totalSize++;
        }
        // The count computed above is passed to CopyMoveAlbumTask as its total, which that task
        // shows in its progress title and counter.
        if (SettingHelper.getInstance().isTrash() & !isForce) {
            String title = activity.getString(R.string.move);
            // More than one file gives the counted trash message; one or zero files gives the
            // plain trash text.
            String message = totalSize > 1 ? activity.getString(R.string.move_photo_to_trash, String.valueOf(totalSize)) : activity.getString(R.string.move_to_trash);
            int finalTotalSize = totalSize;
            DialogUtils.getInstance().showConfirmDialog(activity, "", message, title, true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CopyMoveAlbumTask removeAlbum = new CopyMoveAlbumTask(activity, MediaActionType.MOVE_TO_TRASH, selected, null, null, onAlbumListener, finalTotalSize);
                    removeAlbum.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        } else {
            String message = activity.getString(R.string.mgs_delete_sum);
            // Above five files the title gets a count suffix: 8 files give the delete text
            // followed by the multi-item text for "8" in parentheses, while 5 or fewer show only
            // the delete text.
            String title = totalSize > 5 ? activity.getString(R.string.delete) + " (" + activity.getString(R.string.multi_items, String.valueOf(totalSize)) + ")" :
                    activity.getString(R.string.delete);
            DialogUtils.getInstance().showConfirmDialog(activity, "", message, title, true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DeleteAlbumTask deleteAlbum = new DeleteAlbumTask(activity, selected, onAlbumListener);
                    deleteAlbum.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }
    }

    /**
     * Removes one media from the system media index and returns whether it is gone. The row is
     * addressed by appending the numeric id to the external video or images content Uri, picked by
     * media type. An empty id returns false at once; a non-numeric id makes Long.valueOf throw,
     * which the catch writes to a text file before returning false.
     */
    public boolean deleteMedia(Context context, Media item) {
        try {
            if (TextUtils.isEmpty(item.getId())) return false;
            ContentResolver contentResolver = context.getContentResolver();
            Uri deleteUri = null;
            if (item.getMediaType() == MediaType.VIDEO) deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    Long.valueOf(item.getId()));
            else deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    Long.valueOf(item.getId()));
            int number = contentResolver.delete(deleteUri, null, null);
            // Zero deleted rows means the index had no row for this id; the file itself is then
            // deleted, a rescan of its path is requested whether or not that worked, and the file
            // deletion decides the result.
            if (number == 0) {
                File file = new File(item.getPath());
                boolean delete = FileUtils.deleteFile(context, file);
                FileUtils.updateContentResolver(context, Uri.fromFile(file));
                return delete;
            }
            return true;
        } catch (Exception e) {
            FileUtils.writeTextToFile(e.getMessage());
        }
        return false;
    }

    /**
     * Single-media form; the selection is built with createHashSelected.
     */
    public void forceDelete(final Activity activity, Media media, IMediaListener onMediaListener) {
        forceDelete(activity, createHashSelected(media), onMediaListener);
    }

    /**
     * Asks for confirmation of permanent deletion, then runs DeleteTask on the thread pool. A
     * single entry gets an empty title, more entries get a title filled with the count.
     */
    public void forceDelete(final Activity activity, LinkedHashMap<String, Item> selected, final IMediaListener onMediaListener) {
        String title = selected.size() == 1 ? "" : activity.getString(R.string.mgs_delete_title, String.valueOf(selected.size()));
        String message = activity.getString(R.string.mgs_delete_sum);
        String actionText = activity.getString(R.string.delete);
        DialogUtils.getInstance().showConfirmDialog(activity, title, message, actionText, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteTask deleteTask = new DeleteTask(activity, selected, onMediaListener);
                deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    public void hide(Activity activity, Media media, String albumPath, IMediaListener onMediaListener) {
        hide(activity, createHashSelected(media), albumPath, onMediaListener);
    }

    /**
     * When no password has been set yet, PrivacyMainActivity is opened instead, nothing is moved
     * and the listener is not called. Otherwise a confirm dialog leads to HideTask with albumPath
     * as its destination.
     */
    public void hide(final Activity activity, LinkedHashMap<String, Item> selected, String albumPath, final IMediaListener onMediaListener) {
        if (TextUtils.isEmpty(PasswordHelper.getInstance().getPassword())) {
            activity.startActivity(new Intent(activity, PrivacyMainActivity.class));
        } else {
            String mgs = selected.size() == 1 ? activity.getString(R.string.mgs_move_to_secure_single) :
                    activity.getString(R.string.mgs_move_to_secure_multi, String.valueOf(selected.size()));
            String actionText = activity.getString(R.string.move);
            DialogUtils.getInstance().showConfirmDialog(activity, "", mgs, actionText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HideTask removeMedia = new HideTask(activity, selected, albumPath, onMediaListener);
                    removeMedia.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }
    }

    /**
     * Encrypts one media into albumPath and deletes its media index entry on success. An empty or
     * null albumPath falls back to CryptoUtils.buildPath("Pictures", null). The folder is created
     * first, CryptoUtils.createEncryptedFile names the target inside it from the source name, and
     * renameMedia with third argument true moves the data while feeding onProgress.
     */
    public final boolean hide(Activity activity, Media media, String albumPath, IProgress onProgress) {
        if (TextUtils.isEmpty(albumPath)) {
            albumPath = CryptoUtils.buildPath("Pictures", null);
        }
        // Records the chosen destination through FileUtils.writeTextToFile, the same sink
        // deleteMedia uses for its errors.
        FileUtils.writeTextToFile("dstPath:" + albumPath);
        boolean isVideo = media.getMediaType() == MediaType.VIDEO;
        File source = new File(media.getPath());
        FileUtils.mkdir(activity, albumPath);
        File resultEncryp = CryptoUtils.createEncryptedFile(new File(albumPath), source.getName());
        if (!CryptoUtils.getInstance().renameMedia(source, resultEncryp, true, onProgress)) resultEncryp = null;
        // The result depends only on renameMedia; the deleteMedia result is not used, and on
        // failure the media index is left as it was.
        if (resultEncryp != null) {
            deleteMedia(activity, media);
            return true;
        }
        return false;
    }

    /**
     * The file count follows the same rule as deleteAlbum, so media whose album is also selected
     * are not counted twice. The direction shown in the message comes from the first selected
     * entry: NORMAL means files go into the secure area, any other type means they come out.
     */
    public void hideUnhideAlbum(Activity activity, LinkedHashMap<String, Item> selected, IItemListener onAlbumListener) {
        //calculate item
        ArrayList<String> listId = new ArrayList<>(selected.keySet());
        ArrayList<Item> listFolder = new ArrayList<>();
        HashSet<String> listIdFolder = new HashSet<>();
        int totalCount = 0;
        for (int i = listId.size() - 1; i >= 0; i--) {
            if (selected.get(listId.get(i)) instanceof Album) {
                Album folder = (Album) selected.get(listId.get(i));
                listIdFolder.add(folder.getId());
                totalCount += folder.getNumber();
            } else listFolder.add(selected.get(listId.get(i)));
        }

        for (Item mFolder : listFolder) {
            if (mFolder instanceof Media && !listIdFolder.contains(((Media) mFolder).getIdAlbum())) totalCount++;
        }


        // An empty selection returns here, after the counting loops did nothing; without it
        // listId.get(0) below would throw.
        if (listId.size() == 0) return;

        Item item = selected.get(listId.get(0));
        String title = activity.getString(R.string.move);
        String message;

        if (item.getItemType() == ItemType.NORMAL) {
            // Zero or one file still uses the singular text, filled with the count.
            message = totalCount <= 1 ? activity.getString(R.string.progress_move_item_to_secure_album_single, String.valueOf(totalCount)) :
                    activity.getString(R.string.progress_move_item_to_secure_album_multi, String.valueOf(totalCount));
        } else {
            message = totalCount <= 1 ? activity.getString(R.string.progress_move_out_of_secure_album_single, String.valueOf(totalCount))
                    : activity.getString(R.string.progress_move_out_of_secure_album_multi, String.valueOf(totalCount));
        }

        DialogUtils.getInstance().showConfirmDialog(activity, "", message, title, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HideUnHideAlbumTask hideUnhideAlbumTask = new HideUnHideAlbumTask(activity, selected, onAlbumListener);
                hideUnhideAlbumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * True when ".gif" appears anywhere in the path; the check is case-sensitive, so a path ending
     * in ".GIF" gives false.
     */
    public boolean isGif(Media media) {
        return media.getPath().lastIndexOf(".gif") != -1;
    }

    /**
     * Copies through copyProgress and deletes the source only when the copy produced a Uri; a
     * failed copy keeps the source and returns null. The deletion result is not checked, so a
     * non-null Uri tells that the copy exists.
     */
    public Uri move(Context context, File file, String dstPath, IProgress onProgress) {
        if (file == null) return null;
        Uri uri = copyProgress(context, file, dstPath, onProgress);
        if (uri != null) {
            FileUtils.deleteFile(context, file);
            return uri;
        }
        return null;
    }

    /**
     * Starts RestoreTrashTask for one trashed media straight away, without confirmation.
     */
    public void restoreTrash(final Activity activity, Media media, IMediaListener onMediaListener) {
        RestoreTrashTask restoreTrashTask = new RestoreTrashTask(activity, createHashSelected(media), onMediaListener);
        restoreTrashTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void restoreTrash(final Activity activity, LinkedHashMap<String, Item> selected, final IMediaListener onMediaListener) {
        RestoreTrashTask restoreTrashTask = new RestoreTrashTask(activity, selected, onMediaListener);
        restoreTrashTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setCancelled(boolean cancelled) {
        mCancelled = cancelled;
    }

    /**
     * The confirmed task decrypts the selected media into albumPath; an empty albumPath falls back
     * to CryptoUtils.picturesDir inside unhide.
     */
    public void unHide(Activity activity, LinkedHashMap<String, Item> selected, String albumPath, IMediaListener onMediaListener) {
        String message = selected.size() == 1 ? activity.getString(R.string.mgs_move_out_secure_single) : activity.getString(R.string.mgs_move_out_secure_multi, String.valueOf(selected.size()));
        String actionText = activity.getString(R.string.move);
        DialogUtils.getInstance().showConfirmDialog(activity, "", message, actionText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UnHideTask restoreTask = new UnHideTask(activity, selected, albumPath, onMediaListener);
                restoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * CryptoUtils.exportToDirectory writes the plain file into albumPath and returns it, or null
     * on failure. Only on success is the encrypted source deleted and a rescan of the new file
     * requested; the method returns true only in that case.
     */
    public final boolean unhide(Activity activity, Media media, String albumPath, IProgress onProgress) {
        if (TextUtils.isEmpty(albumPath)) {
            albumPath = CryptoUtils.picturesDir.getAbsolutePath();
        }
        File file = new File(media.getPath());
        boolean isVideo = media.getMediaType() == MediaType.VIDEO;
        File resultDecryp = CryptoUtils.getInstance().exportToDirectory(file, false, albumPath, onProgress);
        if (resultDecryp != null) {
            FileUtils.deleteFile(activity, file);
            FileUtils.updateContentResolver(activity, Uri.fromFile(resultDecryp));
            return true;
        }
        return false;
    }

    /**
     * Renames a media, first through the content provider and, if that changes no row, on disk.
     * The provider update sets DISPLAY_NAME on the row addressed by the numeric id under the app's
     * photo or video content Uri, repeating the id as where argument; any exception counts as zero
     * rows. Returns false without renaming when SD card access must be requested first.
     */
    public boolean updateMediaName(Activity activity, Media item, String newName) {
        final String[] newNameContent = {newName};
        final Context context = activity.getApplicationContext();
        final ContentResolver resolver = context.getContentResolver();
        Uri mediaUri;
        final ContentValues mediaValue = new ContentValues();
        // Both branches write the same DISPLAY_NAME column and differ only in base Uri.
        // Long.parseLong throws for a non-numeric id, and that exception is not caught in this
        // method.
        if (item.getMediaType() == MediaType.VIDEO) {
            mediaUri = ContentUris.withAppendedId(app.zenrodor.helper.ContentResolver.CONTENT_URI_VIDEO, Long.parseLong(item.getId()));
            mediaValue.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, newNameContent[0]);
        } else {
            mediaUri = ContentUris.withAppendedId(app.zenrodor.helper.ContentResolver.CONTENT_URI_PHOTO, Long.parseLong(item.getId()));
            mediaValue.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, newNameContent[0]);
        }
        String whereClause = MediaStore.MediaColumns._ID + " = ?";
        String[] whereArgs = new String[]{item.getId()};
        int rowUpdateSystem;
        try {
            rowUpdateSystem = resolver.update(mediaUri, mediaValue, whereClause, whereArgs);
        } catch (Exception e) {
            rowUpdateSystem = 0;
        }
        // A positive row count ends the method here, so the file on disk is not touched by this
        // method in that case.
        if (rowUpdateSystem > 0) return true;

        String fileName = item.getName();
        // The extension is taken from the last dot in the current name and kept. Example:
        // "clip.mp4" renamed to "trip" becomes "trip.mp4". A name without a dot keeps no
        // extension.
        int dotIndex = fileName.lastIndexOf(".");
        String format = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        File fileRoot = new File(item.getPath());
        // The new file sits next to the old one: same parent folder, new base name, old extension.
        File dst = new File(fileRoot.getParent(), newNameContent[0] + format);
        // If the folder lies on an SD card without granted access, the permission request is
        // started and false returned; the rename must be tried again after the grant.
        String requestPermissionPath = isRequestPermission(activity, fileRoot.getPath());
        if (!TextUtils.isEmpty(requestPermissionPath)) {
            PermissionUtils.requestSdcardPermission(activity, requestPermissionPath);
            return false;
        }
        boolean result = FileUtils.rename(activity, fileRoot, dst);
        // Rescans are requested for both the old and the new path, whatever the rename returned.
        FileUtils.updateContentResolver(activity, Uri.fromFile(fileRoot));
        FileUtils.updateContentResolver(activity, Uri.fromFile(dst));
        return result;
    }

    /**
     * Copies, moves or trashes albums and media into albumPath with per-file progress.
     * doInBackground first expands albums into media and sums sizes, then processes files in
     * selection order. The extra files from FileUtils.getFileVideoThumb, getFileDuration,
     * getFileInfo and getSubTitles follow their media without progress reports. mediasCompleted
     * goes to onMediaListener from onPostExecute or from the stop button.
     */
    public static class CopyMoveTask extends AsyncTask<Void, Object, Void> {
        public Activity activity;
        public MediaActionType mediaActionType;
        public String albumPath;
        public String albumName = "";
        public LinkedHashMap<String, Item> hashSelected;
        public IMediaListener onMediaListener;
        /**
         * Media whose main file was copied or moved; a failed extra file does not remove an entry.
         */
        public ArrayList<Media> mediasCompleted = new ArrayList<>();
        /**
         * Filled in onPreExecute with a callback that publishes each Long delta from copyProgress,
         * so byte progress reaches onProgressUpdate on the main thread.
         */
        public IProgress onProgress;
        /**
         * totalSize is the byte sum of all media found, progressSize the bytes reported so far,
         * and availableSize the free space at the destination after the reserve, lowered as files
         * finish.
         */
        public long totalSize = 0, progressSize = 0, availableSize = 0;
        /**
         * Number of media found, shown as the denominator of the "n/total" counter.
         */
        public int total = 0;
        /**
         * First path found that needs SD card access; a non-empty value makes onPostExecute
         * request access instead of reporting results.
         */
        public String pathRequestPermission;
        /**
         * Set when a file is larger than the remaining space; the run stops and the toast adds the
         * storage-full text.
         */
        public boolean isStorageFull = false;

        public CopyMoveTask(Activity activity, MediaActionType mediaActionType, LinkedHashMap<String, Item> selected, String albumName, String albumPath, IMediaListener onMediaListener) {
            this.activity = activity;
            this.mediaActionType = mediaActionType;
            this.hashSelected = selected;
            this.albumName = albumName;
            this.albumPath = albumPath;
            this.onMediaListener = onMediaListener;
        }

        @Override
        public Void doInBackground(Void... params) {
            // For MOVE_TO_TRASH, albumPath is already the trash folder here, because onPreExecute
            // sets it and runs before doInBackground.
            pathRequestPermission = isRequestPermission(activity, albumPath);
            if (!TextUtils.isEmpty(pathRequestPermission)) return null;

            ArrayList<Item> listFolder = new ArrayList<>(hashSelected.values());
            ArrayList<Media> medias = new ArrayList<>();

            if (listFolder.size() == 0) return null;
            // NORMAL albums are listed by id through the app's ContentResolver helper, secure
            // albums by folder path through PrivacyContentResolver; a null list adds nothing.
            // Every action except COPY deletes its source, so only then is each source checked for
            // SD card access, and the first path that needs it stops the task.
            for (Item item : listFolder) {
                if (item instanceof Album) {
                    ArrayList<Media> list = null;
                    if (item.getItemType() == ItemType.NORMAL) {
                        list = app.zenrodor.helper.ContentResolver.getInstance().getMedias(item.getId());
                    } else list = PrivacyContentResolver.getMediasPrivacy(item.getPath());
                    if (list != null) {
                        total = total + list.size();
                        medias.addAll(list);
                        for (Media media : list) {
                            if (isCancelled()) return null;
                            if (MediaUtils.getInstance().isCancelled()) return null;
                            totalSize += media.getSize();
                            // A copy leaves its source untouched, so the source access check is
                            // skipped.
                            if (mediaActionType == MediaActionType.COPY) continue;
                            pathRequestPermission = isRequestPermission(activity, media.getPath());
                            if (!TextUtils.isEmpty(pathRequestPermission)) return null;
                        }
                    }
                } else {
                    total++;
                    Media media = (Media) item;
                    medias.add(media);
                    if (isCancelled()) return null;
                    if (MediaUtils.getInstance().isCancelled()) return null;
                    totalSize += media.getSize();
                    if (mediaActionType == MediaActionType.COPY) continue;
                    pathRequestPermission = isRequestPermission(activity, media.getPath());
                    if (!TextUtils.isEmpty(pathRequestPermission)) return null;
                }
            }

            // keep a 10 MB reserve on the target storage
            availableSize = FileUtils.getBytesAvailable(albumPath) - 10485760L;

            // Copies are always checked against availableSize; moves only when this flag is set,
            // which depends on the destination and on the first media's source only.
            boolean isRequestChecking = false;
            if (FileUtils.isOnExtSdCard(activity, new File(albumPath)) || (medias.size() > 0 && FileUtils.isOnExtSdCard(activity, new File(medias.get(0).getPath())))) {
                isRequestChecking = true;
            }
            int currentIndex = 0;
            for (Media media : medias) {
                // Index and name are published before the cancel checks, so the counter can
                // advance to a file that is then skipped.
                publishProgress(++currentIndex);
                publishProgress(new File(media.getPath()).getName());
                if (isCancelled()) break;
                if (MediaUtils.getInstance().isCancelled()) break;
                // Creates the destination folder when missing; an existing folder is left as it
                // is.
                if (!new File(albumPath).exists()) new File(albumPath).mkdirs();

                File file = new File(media.getPath());
                if (mediaActionType == MediaActionType.COPY) {
                    // A file bigger than the space left ends the whole run, not only this file.
                    // Example: 50,000,000 bytes free gives availableSize 39,514,240, so a
                    // 40,000,000-byte file stops the task.
                    if (media.getSize() > availableSize) {
                        isStorageFull = true;
                        return null;
                    }
                    // Secure-area media are copied with their info file and, for videos, their
                    // thumb and duration files; only the main file reports progress. Other media
                    // are copied alone and the new Uri is rescanned.
                    if (media.getItemType() == ItemType.PRIVACY) {
                        Uri fileCopy = MediaUtils.getInstance().copyProgress(activity, file, albumPath, onProgress);
                        if (fileCopy != null) {
                            if (media.getMediaType() == MediaType.VIDEO) {
                                MediaUtils.getInstance().copyProgress(activity, FileUtils.getFileVideoThumb(file.getAbsolutePath()), albumPath, null);
                                MediaUtils.getInstance().copyProgress(activity, FileUtils.getFileDuration(file.getAbsolutePath()), albumPath, null);
                            }
                            MediaUtils.getInstance().copyProgress(activity, FileUtils.getFileInfo(file.getAbsolutePath()), albumPath, null);
                            availableSize -= media.getSize();
                            mediasCompleted.add(media);
                        }
                    } else {
                        Uri uriCopy = MediaUtils.getInstance().copyProgress(activity, file, albumPath, onProgress);
                        if (uriCopy != null) {
                            FileUtils.updateContentResolver(activity, uriCopy);
                            availableSize -= media.getSize();
                            mediasCompleted.add(media);
                        }
                    }
                    // Subtitles of any video are copied whether or not the main copy worked;
                    // copyProgress returns null at once for a null file.
                    if (media.getMediaType() == MediaType.VIDEO) {
                        MediaUtils.getInstance().copyProgress(activity, FileUtils.getSubTitles(file.getAbsolutePath()), albumPath, null);
                    }
                } else {
                    if (isRequestChecking && media.getSize() > availableSize) {
                        isStorageFull = true;
                        return null;
                    }
                    // Secure-area media move with the same extra files as for copies. Other media
                    // are moved, the old index entry is deleted and the new Uri rescanned.
                    if (media.getItemType() == ItemType.PRIVACY) {
                        Uri fileCopy = MediaUtils.getInstance().move(activity, file, albumPath, onProgress);
                        if (fileCopy != null) {
                            if (media.getMediaType() == MediaType.VIDEO) {
                                MediaUtils.getInstance().move(activity, FileUtils.getFileVideoThumb(file.getAbsolutePath()), albumPath, null);
                                MediaUtils.getInstance().move(activity, FileUtils.getFileDuration(file.getAbsolutePath()), albumPath, null);
                            }
                            MediaUtils.getInstance().move(activity, FileUtils.getFileInfo(file.getAbsolutePath()), albumPath, null);
                            if (isRequestChecking) availableSize -= media.getSize();
                            mediasCompleted.add(media);
                        }
                    } else {
                        Uri uri = MediaUtils.getInstance().move(activity, file, albumPath, onProgress);
                        if (uri != null) {
                            // Only MOVE_TO_TRASH writes a trash record, passing the media and the
                            // path of its new location.
                            if (mediaActionType == MediaActionType.MOVE_TO_TRASH) {
                                DbHelper.getInstance().insertTrashMedia(media, uri.getPath());
                            }
                            MediaUtils.getInstance().deleteMedia(activity, media);
                            FileUtils.updateContentResolver(activity, uri);
                            if (isRequestChecking) availableSize -= media.getSize();
                            mediasCompleted.add(media);
                        }
                    }
                    if (media.getMediaType() == MediaType.VIDEO) {
                        MediaUtils.getInstance().move(activity, FileUtils.getSubTitles(file.getAbsolutePath()), albumPath, null);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MediaUtils.getInstance().setCancelled(false);
            DialogUtils.getInstance().setConfirmListener(stopListener);
            if (mediaActionType == MediaActionType.MOVE_TO_TRASH) {
                albumPath = activity.getExternalFilesDir(FileUtils.DATA_PATH).getAbsolutePath();
                CryptoUtils.getInstance().createNoMediaFile(albumPath);
            }
            // The title count is the number of selected entries, so an album counts as one however
            // many files it holds.
            String actionText = String.valueOf(hashSelected.size());
            if (hashSelected.size() == 1) {
                if (mediaActionType == MediaActionType.COPY) {
                    DialogUtils.getInstance().showProgressBarDialog(activity, activity.getString(R.string.copy_item, actionText, albumName));
                } else if (mediaActionType == MediaActionType.MOVE) {
                    DialogUtils.getInstance().showProgressBarDialog(activity, activity.getString(R.string.move_item, actionText, albumName));
                } else if (mediaActionType == MediaActionType.MOVE_TO_TRASH) {
                    DialogUtils.getInstance().showProgressBarDialog(activity, activity.getString(R.string.move_item, actionText, activity.getString(R.string.trash)));
                } else {
                    DialogUtils.getInstance().showProgressBarDialog(activity, "");
                }
            } else {
                if (mediaActionType == MediaActionType.COPY) {
                    DialogUtils.getInstance().showProgressBarDialog(activity, activity.getString(R.string.copy_items, actionText, albumName));
                } else if (mediaActionType == MediaActionType.MOVE) {
                    DialogUtils.getInstance().showProgressBarDialog(activity, activity.getString(R.string.move_items, actionText, albumName));
                } else if (mediaActionType == MediaActionType.MOVE_TO_TRASH) {
                    DialogUtils.getInstance().showProgressBarDialog(activity, activity.getString(R.string.move_items, actionText, activity.getString(R.string.trash)));
                } else {
                    DialogUtils.getInstance().showProgressBarDialog(activity, "");
                }
            }
            // The callback is created only when none is set, so an onProgress assigned before
            // execution is kept.
            if (onProgress == null) {
                onProgress = new IProgress() {
                    @Override
                    public void onProgress(long currentPregress) {
                        publishProgress(currentPregress);
                    }
                };
            }
        }

        @Override
        public void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            Object data = values[0];
            if (data instanceof Long) {
                progressSize += ((Long) data);
                float current = Float.valueOf(progressSize);
                int percent = Math.round((current / totalSize) * 100);
                DialogUtils.getInstance().setTvPercent(percent + "%");
                DialogUtils.getInstance().updateProgress(Math.round(percent));
            } else if (data instanceof Integer) {
                int current = (int) data;
                DialogUtils.getInstance().setTvNumber(current + "/" + total);
            } else if (data instanceof String) {
                // The file name is wrapped in double quotes before going into the action text.
                String media = "\"" + (String) data + "\"";
                if (mediaActionType == MediaActionType.COPY) {
                    DialogUtils.getInstance().setTvMessage(activity.getString(R.string.copying, media));
                } else if (mediaActionType == MediaActionType.MOVE | mediaActionType == MediaActionType.MOVE_TO_TRASH) {
                    DialogUtils.getInstance().setTvMessage(activity.getString(R.string.moving, media));
                } else {
                    DialogUtils.getInstance().setTvMessage(activity.getString(R.string.renameing));
                }
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!TextUtils.isEmpty(pathRequestPermission)) {
                PermissionUtils.requestSdcardPermission(activity, pathRequestPermission);
            } else {
                toast();
                onMediaListener.onResultMedias(mediasCompleted);
            }
            DialogUtils.getInstance().dismissDialog();
            totalSize = 0;
            progressSize = 0;
            availableSize = 0;
        }

        /**
         * One finished media gives the singular text; more give the plural text with
         * "done/selected" when fewer finished than entries were selected, for example "3/5", or
         * the plain count otherwise. Zero finished shows nothing unless storage ran out; the
         * storage-full text then shows alone, or joined after ". ", and the toast is long.
         */
        public final void toast() {
            String actionText = "";
            if (mediaActionType == MediaActionType.COPY) {
                actionText = activity.getString(R.string.copied);
            } else if (mediaActionType == MediaActionType.MOVE | mediaActionType == MediaActionType.MOVE_TO_TRASH) {
                actionText = activity.getString(R.string.moved);
            } else {
                actionText = activity.getString(R.string.renamed);
            }
            String toastMsg = "";
            if (mediasCompleted.size() == 1) {
                toastMsg = activity.getString(R.string.toast_item_single, actionText);
            } else if (mediasCompleted.size() > 1) {
                String split = mediasCompleted.size() < hashSelected.size() ? (mediasCompleted.size() + "/" + hashSelected.size()) : String.valueOf(mediasCompleted.size());
                toastMsg = activity.getString(R.string.toast_item_multi, split, actionText);
            }

            if (isStorageFull) {
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
                } else
                    toastMsg += ". " + activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
            }
            if (!TextUtils.isEmpty(toastMsg)) {
                DialogUtils.getInstance().showToast(activity, toastMsg, isStorageFull ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            }
            DialogUtils.getInstance().dismissDialog();
        }

        /**
         * Raises the shared cancel flag so doInBackground stops at its next check, hands the media
         * finished so far to the listener, shows the toast and cancels the task. After a
         * successful cancel AsyncTask skips onPostExecute, so the partial result is delivered
         * here.
         */
        public DialogInterface.OnClickListener stopListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MediaUtils.getInstance().setCancelled(true);
                onMediaListener.onResultMedias(mediasCompleted);
                toast();
                cancel(true);
            }
        };
    }

    /**
     * Moves trashed media back to the parent folder of their original path, taken from getPathOrg.
     * It then drops the trash record of each restored media from DbHelper.
     */
    public static class RestoreTrashTask extends AsyncTask<Void, Object, Void> {
        public Activity activity;
        public LinkedHashMap<String, Item> hashSelected;
        public IMediaListener onMediaListener;
        public ArrayList<Media> mediasCompleted = new ArrayList<>();
        public IProgress onProgress;
        public long totalSize = 0, progressSize = 0, availableSize = 0;
        /**
         * Number of selected media, the denominator of the "n/total" counter.
         */
        public int total = 0;
        public String pathRequestPermission;
        public boolean isStorageFull = false;

        public RestoreTrashTask(Activity activity, LinkedHashMap<String, Item> selected, IMediaListener onMediaListener) {
            this.activity = activity;
            this.hashSelected = selected;
            this.onMediaListener = onMediaListener;
        }

        @Override
        public Void doInBackground(Void... params) {
            // The first pass only counts and sums sizes; each entry is cast to Media, so an Album
            // entry would fail the cast.
            ArrayList<Item> listFolder = new ArrayList<>(hashSelected.values());
            ArrayList<Media> medias = new ArrayList<>();

            if (listFolder.size() == 0) return null;
            for (Item item : listFolder) {
                total++;
                Media media = (Media) item;
                medias.add(media);
                if (isCancelled()) return null;
                if (MediaUtils.getInstance().isCancelled()) return null;
                totalSize += media.getSize();
            }

            int currentIndex = 0;
            // Each media is restored on its own: the destination is the parent folder of
            // getPathOrg, checked for SD card access before anything moves, so the first folder
            // that needs access stops the run with earlier media already restored.
            for (Media media : medias) {
                File fileAlbum = new File(media.getPathOrg());
                String albumPath = fileAlbum.getParent();
                pathRequestPermission = isRequestPermission(activity, albumPath);
                if (!TextUtils.isEmpty(pathRequestPermission)) return null;

                // Free space is measured again for each media, since each may return to a
                // different folder.
                availableSize = FileUtils.getBytesAvailable(albumPath) - 10485760L;
                boolean isRequestChecking = false;
                if (FileUtils.isOnExtSdCard(activity, new File(albumPath)) || FileUtils.isOnExtSdCard(activity, new File(medias.get(0).getPath()))) {
                    isRequestChecking = true;
                }

                publishProgress(++currentIndex);
                publishProgress(new File(media.getPath()).getName());
                if (isCancelled()) break;
                if (MediaUtils.getInstance().isCancelled()) break;
                if (!new File(albumPath).exists()) new File(albumPath).mkdirs();
                File file = new File(media.getPath());

                Uri uri = MediaUtils.getInstance().move(activity, file, albumPath, onProgress);
                // On success the new location is rescanned, the media counts as restored and its
                // trash record is deleted by id.
                if (uri != null) {
                    FileUtils.updateContentResolver(activity, uri);
                    if (isRequestChecking) availableSize -= media.getSize();
                    mediasCompleted.add(media);
                    DbHelper.getInstance().deleteTrashMedia(media.getId());
                }
                // Video subtitles move to the same folder whether or not the main file moved.
                if (media.getMediaType() == MediaType.VIDEO) {
                    MediaUtils.getInstance().move(activity, FileUtils.getSubTitles(file.getAbsolutePath()), albumPath, null);
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // Same set-up as CopyMoveTask without the destination switch: reset the cancel flag,
            // register stopListener, open the dialog with the restore text filled with the
            // selected count, and create the byte callback.
            super.onPreExecute();
            MediaUtils.getInstance().setCancelled(false);
            DialogUtils.getInstance().setConfirmListener(stopListener);
            if (hashSelected.size() == 1) {
                String mgs = activity.getString(R.string.restore_single, String.valueOf(hashSelected.size()));
                DialogUtils.getInstance().showProgressBarDialog(activity, mgs);
            } else {
                String mgs = activity.getString(R.string.restore_single, String.valueOf(hashSelected.size()));
                DialogUtils.getInstance().showProgressBarDialog(activity, mgs);
            }
            if (onProgress == null) {
                onProgress = new IProgress() {
                    @Override
                    public void onProgress(long currentPregress) {
                        publishProgress(currentPregress);
                    }
                };
            }
        }

        @Override
        public void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            Object data = values[0];
            if (data instanceof Long) {
                progressSize += ((Long) data);
                float current = Float.valueOf(progressSize);
                int percent = Math.round((current / totalSize) * 100);
                DialogUtils.getInstance().setTvPercent(percent + "%");
                DialogUtils.getInstance().updateProgress(Math.round(percent));
            } else if (data instanceof Integer) {
                int current = (int) data;
                DialogUtils.getInstance().setTvNumber(current + "/" + total);
            } else if (data instanceof String) {
                String media = "\"" + (String) data + "\"";
                DialogUtils.getInstance().setTvMessage(activity.getString(R.string.restoring, media));
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!TextUtils.isEmpty(pathRequestPermission)) {
                PermissionUtils.requestSdcardPermission(activity, pathRequestPermission);
            } else {
                toast();
                onMediaListener.onResultMedias(mediasCompleted);
            }
            DialogUtils.getInstance().dismissDialog();
            totalSize = 0;
            progressSize = 0;
            availableSize = 0;
        }

        /**
         * Same counting and storage-full rules as CopyMoveTask.toast, using the restored text.
         */
        public final void toast() {
            String actionText = activity.getString(R.string.restored);

            String toastMsg = "";
            if (mediasCompleted.size() == 1) {
                toastMsg = activity.getString(R.string.toast_item_single, actionText);
            } else if (mediasCompleted.size() > 1) {
                String split = mediasCompleted.size() < hashSelected.size() ? (mediasCompleted.size() + "/" + hashSelected.size()) : String.valueOf(mediasCompleted.size());
                toastMsg = activity.getString(R.string.toast_item_multi, split, actionText);
            }

            if (isStorageFull) {
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
                } else
                    toastMsg += ". " + activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
            }
            if (!TextUtils.isEmpty(toastMsg)) {
                DialogUtils.getInstance().showToast(activity, toastMsg, isStorageFull ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            }
            DialogUtils.getInstance().dismissDialog();
        }

        /**
         * Raises the shared cancel flag, delivers the media restored so far, shows the toast and
         * cancels the task.
         */
        public DialogInterface.OnClickListener stopListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MediaUtils.getInstance().setCancelled(true);
                onMediaListener.onResultMedias(mediasCompleted);
                toast();
                cancel(true);
            }
        };
    }

    /**
     * Moves albums and media into or out of the secure area, choosing the direction per media from
     * its item type: NORMAL media go through MediaUtils.hide, others through unhide. Each selected
     * entry gets its own destination folder, and a processed secure album has its folder removed
     * afterwards. albumsCompleted collects finished media and the entries themselves for
     * onAlbumListener.
     */
    public static class HideUnHideAlbumTask extends AsyncTask<Void, Object, Void> {
        public Activity activity;
        public LinkedHashMap<String, Item> hashSelected;
        public IItemListener onAlbumListener;
        public IProgress onProgress;
        /**
         * Holds finished media and, after each entry's loop, the entry itself; numberCompleted
         * counts only the media.
         */
        public ArrayList<Item> albumsCompleted = new ArrayList<>();
        public long availableSize = 0, progressSize = 0, totalSize = 0;
        public int total = 0;
        public int numberCompleted = 0;
        public boolean isStorageFull;
        public String pathRequestPermission;

        public HideUnHideAlbumTask(Activity activity, LinkedHashMap<String, Item> selected, IItemListener onAlbumListener) {
            this.activity = activity;
            this.hashSelected = selected;
            this.onAlbumListener = onAlbumListener;
        }

        @Override
        public Void doInBackground(Void... params) {
            // First pass sums file counts and sizes: secure albums are listed by folder path,
            // other albums by id, and a single media counts once.
            ArrayList<Item> listFolder = new ArrayList<>(hashSelected.values());
            for (Item item : listFolder) {
                if (item instanceof Album) {
                    ArrayList<Media> mList = null;
                    if (item.getItemType() == ItemType.PRIVACY) {
                        mList = PrivacyContentResolver.getMediasPrivacy(item.getPath());
                    } else mList = app.zenrodor.helper.ContentResolver.getInstance().getMedias(item.getId());
                    if (mList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            Media media = mList.get(i);
                            totalSize += media.getSize();
                        }
                        total += mList.size();
                    }
                } else {
                    total++;
                    totalSize += ((Media) item).getSize();
                }
            }

            int currentIndex = 0;
            for (Item item : listFolder) {
                // Second pass: each entry's own path is checked for SD card access, and the first
                // that needs it stops the task.
                pathRequestPermission = isRequestPermission(activity, item.getPath());
                if (!TextUtils.isEmpty(pathRequestPermission)) return null;

                if (isCancelled()) return null;
                if (MediaUtils.getInstance().isCancelled()) return null;

                ArrayList<Media> mList = null;
                String albumPath = "";
                // A secure entry goes to FileUtils.createFolder named after the entry, a normal
                // album to CryptoUtils.buildPath with its own name, and a normal single media to
                // CryptoUtils.buildPath with the name of its parent folder. A single media is
                // wrapped in a one-element list so both cases share the loop below.
                if (item instanceof Album) {
                    if (item.getItemType() == ItemType.PRIVACY) {
                        albumPath = FileUtils.createFolder(item.getName(), null);
                        mList = PrivacyContentResolver.getMediasPrivacy(item.getPath());
                    } else {
                        albumPath = CryptoUtils.buildPath(item.getName(), null);
                        mList = app.zenrodor.helper.ContentResolver.getInstance().getMedias(item.getId());
                    }
                } else {
                    String folderName = new File(item.getPath()).getParentFile().getName();
                    if (item.getItemType() == ItemType.PRIVACY) {
                        albumPath = FileUtils.createFolder(item.getName(), null);
                    } else
                        albumPath = CryptoUtils.buildPath(folderName, null);
                    mList = new ArrayList<>();
                    mList.add((Media) item);
                }
                // An album whose listing is null or empty is skipped entirely, so it is not added
                // to albumsCompleted and its folder is not removed.
                if (mList == null) continue;
                if (mList.size() == 0) continue;

                // Free space is measured once per entry at its destination; each finished file
                // lowers it, and a file that does not fit ends the whole task with isStorageFull
                // set.
                availableSize = FileUtils.getBytesAvailable(albumPath) - 10485760L;
                for (int i = 0; i < mList.size(); i++) {
                    if (isCancelled()) return null;
                    if (MediaUtils.getInstance().isCancelled()) return null;
                    Media media = mList.get(i);
                    // The name is published before the space check and the index after it, so a
                    // file that does not fit shows its name without advancing the counter.
                    publishProgress(new File(media.getPath()).getName());
                    if (media.getSize() > availableSize) {
                        isStorageFull = true;
                        return null;
                    }
                    publishProgress(++currentIndex);
                    boolean resultHide = false;
                    if (media.getItemType() == ItemType.NORMAL) {
                        resultHide = MediaUtils.getInstance().hide(activity, media, albumPath, onProgress);
                        if (resultHide) {
                            availableSize -= media.getSize();
                            albumsCompleted.add(media);
                            numberCompleted++;
                        }
                    } else {
                        resultHide = MediaUtils.getInstance().unhide(activity, media, albumPath, onProgress);
                        if (resultHide) {
                            availableSize -= media.getSize();
                            albumsCompleted.add(media);
                            numberCompleted++;
                        }
                    }
                }

                // Only a secure album has its folder removed afterwards: the .nomedia file is
                // deleted first, then the folder. This runs once the file loop ends, whatever the
                // per-file results were.
                if (item.getItemType() == ItemType.PRIVACY && item instanceof Album) {
                    File mFolder = new File(item.getPath());
                    if (item.getItemType() == ItemType.PRIVACY) {
                        File mNoMedia = new File(mFolder, ".nomedia");
                        FileUtils.deleteFile(activity, mNoMedia);
                    }
                    FileUtils.deleteFile(activity, mFolder);
                }

                albumsCompleted.add(item);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MediaUtils.getInstance().setCancelled(false);
            DialogUtils.getInstance().setConfirmListener(stopListener);
            DialogUtils.getInstance().showProgressBarDialog(activity, "");
            if (onProgress == null) {
                onProgress = new IProgress() {
                    @Override
                    public void onProgress(long currentPregress) {
                        publishProgress(currentPregress);
                    }
                };
            }
        }

        @Override
        public void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            Object data = values[0];
            if (data instanceof Long) {
                progressSize += ((Long) data);
                float current = Float.valueOf(progressSize);
                int percent = Math.round((current / totalSize) * 100);
                DialogUtils.getInstance().setTvPercent(percent + "%");
                DialogUtils.getInstance().updateProgress(Math.round(percent));
            } else if (data instanceof Integer) {
                int current = (int) data;
                DialogUtils.getInstance().setTvNumber(current + "/" + total);
            } else if (data instanceof String) {
                String media = "\"" + (String) data + "\"";
                DialogUtils.getInstance().setTvMessage(activity.getString(R.string.encrypting, media));
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!TextUtils.isEmpty(pathRequestPermission)) {
                PermissionUtils.requestSdcardPermission(activity, pathRequestPermission);
            } else {
                toast();
                onAlbumListener.onResultItems(albumsCompleted);
                total = 0;
                totalSize = 0;
            }
            DialogUtils.getInstance().dismissDialog();
        }

        /**
         * numberCompleted of 0 or 1 gives the singular moved text; above 1 the plural text shows
         * "done/total" when fewer than the counted files finished, for example "7/10", or the
         * total otherwise. The storage-full text is added as in the other tasks.
         */
        public final void toast() {
            String toastMsg = "";
            if (numberCompleted <= 1) {
                toastMsg = activity.getString(R.string.toast_item_single, activity.getString(R.string.moved));
            } else if (numberCompleted > 1) {
                String split = numberCompleted < total ? (numberCompleted + "/" + total) : String.valueOf(total);
                toastMsg = activity.getString(R.string.toast_item_multi, split, activity.getString(R.string.moved));
            }
            if (isStorageFull) {
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
                } else
                    toastMsg += ". " + activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
            }
            if (!TextUtils.isEmpty(toastMsg)) {
                DialogUtils.getInstance().showToast(activity, toastMsg, isStorageFull ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            }
        }

        /**
         * Delivers what finished so far, shows the toast and cancels the task; the shared cancel
         * flag is not raised, so doInBackground sees only isCancelled().
         */
        public DialogInterface.OnClickListener stopListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAlbumListener.onResultItems(albumsCompleted);
                toast();
                cancel(true);
            }
        };
    }

    /**
     * Permanently deletes albums and media, including each entry's own path. Progress is a file
     * counter against the total found in a first pass; finished media and processed entries
     * collect in albumsCompleted for onAlbumListener.
     */
    public static class DeleteAlbumTask extends AsyncTask<Void, Integer, Void> {
        public Activity activity;
        public LinkedHashMap<String, Item> hashSelected;
        public IItemListener onAlbumListener;
        public ArrayList<Item> albumsCompleted = new ArrayList<>();
        /**
         * total comes from the first pass and is the denominator of the counter and percentage;
         * numberCompleted counts deleted media only.
         */
        public int total = 0;
        public int numberCompleted = 0;

        public DeleteAlbumTask(Activity activity, LinkedHashMap<String, Item> selected, IItemListener onAlbumListener) {
            this.activity = activity;
            this.hashSelected = selected;
            this.onAlbumListener = onAlbumListener;
        }

        @Override
        public Void doInBackground(Void... params) {
            ArrayList<Item> listFolder = new ArrayList<>(hashSelected.values());
            // First pass counts files: albums through the same listing calls the second pass uses,
            // single media as one each; a null listing adds nothing.
            for (Item item : listFolder) {
                if (item instanceof Album) {
                    ArrayList<Media> mList = null;
                    if (item.getItemType() == ItemType.PRIVACY) {
                        mList = PrivacyContentResolver.getMediasPrivacy(item.getPath());
                    } else mList = app.zenrodor.helper.ContentResolver.getInstance().getMedias(item.getId());
                    if (mList != null) {
                        total += mList.size();
                    }
                } else total++;
            }

            int currentIndex = 0;
            for (Item folder : listFolder) {
                if (isCancelled()) return null;
                if (MediaUtils.getInstance().isCancelled()) return null;
                ArrayList<Media> mList = null;
                if (folder instanceof Album) {
                    if (folder.getItemType() == ItemType.PRIVACY) {
                        mList = PrivacyContentResolver.getMediasPrivacy(folder.getPath());
                    } else mList = app.zenrodor.helper.ContentResolver.getInstance().getMedias(folder.getId());
                } else {
                    mList = new ArrayList<>();
                    mList.add((Media) folder);
                }
                if (mList == null) continue;
                if (mList.size() == 0) continue;

                for (int i = 0; i < mList.size(); i++) {
                    if (isCancelled()) return null;
                    if (MediaUtils.getInstance().isCancelled()) return null;
                    publishProgress(++currentIndex);
                    Media media = mList.get(i);
                    File file = new File(media.getPath());
                    boolean result = false;
                    // NORMAL media go through deleteMedia, which removes the index row or falls
                    // back to the file; others are deleted as files together with their info file
                    // and, for videos, thumb and duration files.
                    if (media.getItemType() == ItemType.NORMAL) {
                        result = MediaUtils.getInstance().deleteMedia(activity, media);
                        if (result) {
                            numberCompleted++;
                            albumsCompleted.add(media);
                        }
                    } else {
                        result = FileUtils.deleteFile(activity, file);
                        if (result) {
                            numberCompleted++;
                            albumsCompleted.add(media);
                        }
                        if (media.getMediaType() == MediaType.VIDEO) {
                            File fileThumb = FileUtils.getFileVideoThumb(file.getAbsolutePath());
                            File fileDuration = FileUtils.getFileDuration(file.getAbsolutePath());
                            FileUtils.deleteFile(activity, fileThumb);
                            FileUtils.deleteFile(activity, fileDuration);
                        }
                        File fileInfo = FileUtils.getFileInfo(file.getAbsolutePath());
                        FileUtils.deleteFile(activity, fileInfo);
                    }

                    // Any video also loses its subtitle file, whatever its item type.
                    if (media.getMediaType() == MediaType.VIDEO) {
                        File mFileSub = FileUtils.getSubTitles(file.getAbsolutePath());
                        FileUtils.deleteFile(activity, mFileSub);
                    }
                }
                // After the files, the entry's own path is deleted: the album folder, or for a
                // single media its own file again. Secure entries lose their .nomedia file first,
                // and the entry joins albumsCompleted whatever the deletion returned.
                File mFolder = new File(folder.getPath());
                if (folder.getItemType() == ItemType.PRIVACY) {
                    File mNoMedia = new File(mFolder, ".nomedia");
                    FileUtils.deleteFile(activity, mNoMedia);
                }
                FileUtils.deleteFile(activity, mFolder);
                albumsCompleted.add(folder);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MediaUtils.getInstance().setCancelled(false);
            DialogUtils.getInstance().setConfirmListener(stopListener);
            DialogUtils.getInstance().showProgressBarDialog(activity, "");
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int current = values[0];
            int percent = Math.round(((float) current / total) * 100);
            DialogUtils.getInstance().updateProgress(Math.round(percent));
            DialogUtils.getInstance().setTvNumber(current + "/" + total);
            DialogUtils.getInstance().setTvPercent(percent + "%");
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            toast();
            onAlbumListener.onResultItems(albumsCompleted);
            total = 0;
            DialogUtils.getInstance().dismissDialog();
        }

        /**
         * Singular text for 0 or 1 deleted media; above that the plural text with "done/total" or
         * the total. The toast is always long.
         */
        public final void toast() {
            String toastMsg = "";
            if (numberCompleted <= 1) {
                toastMsg = activity.getString(R.string.toast_item_single, activity.getString(R.string.deleted));
            } else if (numberCompleted > 1) {
                String split = numberCompleted < total ? (numberCompleted + "/" + total) : String.valueOf(total);
                toastMsg = activity.getString(R.string.toast_item_multi, split, activity.getString(R.string.deleted));
            }
            if (!TextUtils.isEmpty(toastMsg)) DialogUtils.getInstance().showToast(activity, toastMsg, Toast.LENGTH_LONG);
        }

        /**
         * Delivers the entries finished so far, shows the toast and cancels; the shared cancel
         * flag is not raised.
         */
        public DialogInterface.OnClickListener stopListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAlbumListener.onResultItems(albumsCompleted);
                toast();
                cancel(true);
            }
        };
    }

    /**
     * Permanently deletes single media, one per selected entry, in selection order. Progress
     * counts entries against hashSelected.size(), and the progress dialog with its stop action is
     * set up only for more than one entry.
     */
    public static class DeleteTask extends AsyncTask<Void, Integer, Void> {
        public Activity activity;
        public LinkedHashMap<String, Item> hashSelected;
        public IMediaListener onMediaListener;
        public ArrayList<Media> mediasCompleted = new ArrayList<>();

        public DeleteTask(Activity activity, LinkedHashMap<String, Item> selected, IMediaListener onMediaListener) {
            this.activity = activity;
            this.hashSelected = selected;
            this.onMediaListener = onMediaListener;
        }

        @Override
        public Void doInBackground(Void... params) {
            ArrayList<Item> listFolder = new ArrayList<>(hashSelected.values());
            int currentIndex = 0;
            for (Item item : listFolder) {
                // The index is published before the cancel checks, so the counter can reach an
                // entry that is then not deleted.
                publishProgress(++currentIndex);
                if (isCancelled()) return null;
                if (MediaUtils.getInstance().isCancelled()) return null;
                Media media = (Media) item;
                File file = new File(media.getPath());
                boolean result = false;
                // NORMAL media go through deleteMedia; others are deleted as files with their info
                // file and, for videos, thumb and duration files. TRASH media also lose their
                // DbHelper trash record, whether or not the file deletion succeeded.
                if (media.getItemType() == ItemType.NORMAL) {
                    result = MediaUtils.getInstance().deleteMedia(activity, media);
                    if (result) mediasCompleted.add(media);
                } else {
                    result = FileUtils.deleteFile(activity, file);
                    if (result) mediasCompleted.add(media);
                    if (media.getMediaType() == MediaType.VIDEO) {
                        File fileThumb = FileUtils.getFileVideoThumb(file.getAbsolutePath());
                        File fileDuration = FileUtils.getFileDuration(file.getAbsolutePath());
                        FileUtils.deleteFile(activity, fileThumb);
                        FileUtils.deleteFile(activity, fileDuration);
                    }
                    File fileInfo = FileUtils.getFileInfo(file.getAbsolutePath());
                    FileUtils.deleteFile(activity, fileInfo);

                    if (media.getItemType() == ItemType.TRASH) DbHelper.getInstance().deleteTrashMedia(media.getId());
                }
                // Any video also loses its subtitle file, whatever its item type.
                if (media.getMediaType() == MediaType.VIDEO) {
                    File mFileSub = FileUtils.getSubTitles(file.getAbsolutePath());
                    FileUtils.deleteFile(activity, mFileSub);
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // For a single entry no progress dialog is opened and stopListener is not registered.
            super.onPreExecute();
            MediaUtils.getInstance().setCancelled(false);
            if (hashSelected.size() > 1) {
                DialogUtils.getInstance().setConfirmListener(stopListener);
                DialogUtils.getInstance().showProgressBarDialog(activity,
                        activity.getString(R.string.delete_items, String.valueOf(hashSelected.size())));
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Example: 4 entries and current 3 give round(75.0) = 75 percent and "3/4".
            super.onProgressUpdate(values);
            int current = values[0];
            int percent = Math.round(((float) current / hashSelected.size()) * 100);
            DialogUtils.getInstance().updateProgress(Math.round(percent));
            DialogUtils.getInstance().setTvNumber(current + "/" + hashSelected.size());
            DialogUtils.getInstance().setTvPercent(percent + "%");
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The toast and the listener always run here; the dialog is dismissed last.
            super.onPostExecute(aVoid);
            toast();
            onMediaListener.onResultMedias(mediasCompleted);
            DialogUtils.getInstance().dismissDialog();
        }

        /**
         * One deleted media gives a short singular toast, more give a long plural toast with the
         * plain count, and none shows nothing.
         */
        public final void toast() {
            String toastMsg = "";
            if (mediasCompleted.size() == 1) {
                toastMsg = activity.getString(R.string.toast_item_single, activity.getString(R.string.deleted));
                DialogUtils.getInstance().showToast(activity, toastMsg, Toast.LENGTH_SHORT);
            } else if (mediasCompleted.size() > 1) {
                toastMsg = activity.getString(R.string.toast_item_multi, String.valueOf(mediasCompleted.size()), activity.getString(R.string.deleted));
                DialogUtils.getInstance().showToast(activity, toastMsg, Toast.LENGTH_LONG);
            }
        }

        /**
         * Cancels first, then shows the toast and reports what was deleted; the shared cancel flag
         * is not touched.
         */
        public DialogInterface.OnClickListener stopListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel(true);
                toast();
                onMediaListener.onResultMedias(mediasCompleted);
            }
        };
    }

    /**
     * Decrypts selected secure media into dstPath through MediaUtils.unhide, one at a time. A
     * first pass checks SD card access for the destination and for every source and sums sizes;
     * the second stops at the first file that does not fit. Cancelling raises CryptoUtils'
     * cancelled field, which onCancelled and onPostExecute lower again.
     */
    public static class UnHideTask extends AsyncTask<Void, Object, Void> {
        public Activity activity;
        public LinkedHashMap<String, Item> hashSelected;
        public IMediaListener onMediaListener;
        public ArrayList<Media> mediasCompleted = new ArrayList<>();
        public IProgress onProgress;
        /**
         * totalSize sums the selected media sizes, progressSize the byte deltas reported so far,
         * availableSize the space left at dstPath after the reserve.
         */
        public long totalSize = 0, progressSize = 0, availableSize = 0;
        public String dstPath;
        public boolean isStorageFull;
        public String pathRequestPermission;


        public UnHideTask(Activity activity, LinkedHashMap<String, Item> selected, String dstPath, IMediaListener onMediaListener) {
            this.activity = activity;
            this.hashSelected = selected;
            this.onMediaListener = onMediaListener;
            this.dstPath = dstPath;
        }

        @Override
        public Void doInBackground(Void... params) {
            // The destination is checked before any source; a non-empty result ends the task with
            // nothing moved.
            pathRequestPermission = isRequestPermission(activity, dstPath);
            if (!TextUtils.isEmpty(pathRequestPermission)) return null;
            ArrayList<Item> listFolder = new ArrayList<>(hashSelected.values());
            for (Item item : listFolder) {
                if (isCancelled()) return null;
                if (MediaUtils.getInstance().isCancelled()) return null;
                Media media = (Media) item;
                totalSize += media.getSize();
                pathRequestPermission = isRequestPermission(activity, media.getPath());
                if (!TextUtils.isEmpty(pathRequestPermission)) return null;
            }

            // Free space is measured once for dstPath and lowered after each finished file.
            // Example: 30,000,000 bytes free gives 19,514,240; after a finished 15,000,000-byte
            // file, a 5,000,000-byte file no longer fits and the run ends.
            availableSize = FileUtils.getBytesAvailable(dstPath) - 10485760L;
            int currentIndex = 0;
            for (Item item : listFolder) {
                if (isCancelled()) break;
                if (MediaUtils.getInstance().isCancelled()) break;
                // Index and name are published before the space check, so a file that does not fit
                // still advances the counter.
                publishProgress(++currentIndex);
                Media media = (Media) item;
                File file = new File(media.getPath());
                publishProgress(file.getName());
                if (media.getSize() > availableSize) {
                    isStorageFull = true;
                    return null;
                }
                // A failed unhide leaves availableSize unchanged, adds nothing and moves on to the
                // next media.
                boolean result = MediaUtils.getInstance().unhide(activity, media, dstPath, onProgress);
                if (result) {
                    availableSize -= media.getSize();
                    mediasCompleted.add(media);
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // Resets the shared cancel flag, registers stopListener, opens the dialog with the
            // move-out text for the selected count, and creates the byte callback.
            super.onPreExecute();
            MediaUtils.getInstance().setCancelled(false);
            DialogUtils.getInstance().setConfirmListener(stopListener);
            String mgs = hashSelected.size() <= 1 ? activity.getString(R.string.progress_move_out_of_secure_album_single, String.valueOf(hashSelected.size())) :
                    activity.getString(R.string.progress_move_out_of_secure_album_multi, String.valueOf(hashSelected.size()));
            DialogUtils.getInstance().showProgressBarDialog(activity, mgs);
            if (onProgress == null) {
                onProgress = new IProgress() {
                    @Override
                    public void onProgress(long currentPregress) {
                        publishProgress(currentPregress);
                    }
                };
            }
        }

        @Override
        public void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            Object data = values[0];
            if (data instanceof Long) {
                progressSize += ((Long) data);
                float current = Float.valueOf(progressSize);
                int percent = Math.round((current / totalSize) * 100);
                DialogUtils.getInstance().setTvPercent(percent + "%");
                DialogUtils.getInstance().updateProgress(Math.round(percent));
            } else if (data instanceof Integer) {
                int current = (int) data;
                DialogUtils.getInstance().setTvNumber(current + "/" + hashSelected.size());
            } else if (data instanceof String) {
                String media = "\"" + (String) data + "\"";
                DialogUtils.getInstance().setTvMessage(activity.getString(R.string.decrypting, media));
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!TextUtils.isEmpty(pathRequestPermission)) {
                PermissionUtils.requestSdcardPermission(activity, pathRequestPermission);
            } else {
                toast();
                CryptoUtils.getInstance().cancelled = false;
                onMediaListener.onResultMedias(mediasCompleted);
            }
            DialogUtils.getInstance().dismissDialog();
            totalSize = 0;
            progressSize = 0;
        }

        /**
         * Same counting and storage-full rules as CopyMoveTask.toast with the moved text; the
         * dialog is closed by onPostExecute, not here.
         */
        public final void toast() {
            String toastMsg = "";
            if (mediasCompleted.size() == 1) {
                toastMsg = activity.getString(R.string.toast_item_single, activity.getString(R.string.moved));
            } else if (mediasCompleted.size() > 1) {
                String split = mediasCompleted.size() < hashSelected.size() ? (mediasCompleted.size() + "/" + hashSelected.size()) : String.valueOf(mediasCompleted.size());
                toastMsg = activity.getString(R.string.toast_item_multi, split, activity.getString(R.string.moved));
            }
            if (isStorageFull) {
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
                } else
                    toastMsg += ". " + activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
            }
            if (!TextUtils.isEmpty(toastMsg)) {
                DialogUtils.getInstance().showToast(activity, toastMsg, isStorageFull ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            CryptoUtils.getInstance().cancelled = false;
        }

        /**
         * Reports the media finished so far, raises CryptoUtils' cancelled field, shows the toast
         * and cancels the task; the MediaUtils cancel flag is not raised.
         */
        public DialogInterface.OnClickListener stopListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onMediaListener.onResultMedias(mediasCompleted);
                CryptoUtils.getInstance().cancelled = true;
                toast();
                cancel(true);
            }
        };
    }

    /**
     * Encrypts selected media into dstPath through MediaUtils.hide, in the same two passes as
     * UnHideTask: access checks and size sum first, then one file at a time with a space check.
     * Cancelling raises CryptoUtils' cancelled field, lowered again by onCancelled or
     * onPostExecute.
     */
    public static class HideTask extends AsyncTask<Void, Object, Void> {
        public Activity activity;
        public LinkedHashMap<String, Item> hashSelected;
        public IMediaListener onMediaListener;
        public ArrayList<Media> mediasCompleted = new ArrayList<>();
        public IProgress onProgress;
        public String dstPath;
        public long totalSize = 0, progressSize = 0, availableSize = 0;
        public boolean isStorageFull;
        public String pathRequestPermission;

        public HideTask(Activity activity, LinkedHashMap<String, Item> selected, String dstPath, IMediaListener onMediaListener) {
            this.activity = activity;
            this.hashSelected = selected;
            this.onMediaListener = onMediaListener;
            this.dstPath = dstPath;
        }

        @Override
        public Void doInBackground(Void... params) {
            pathRequestPermission = isRequestPermission(activity, dstPath);
            if (!TextUtils.isEmpty(pathRequestPermission)) return null;
            ArrayList<Item> listFolder = new ArrayList<>(hashSelected.values());
            for (Item item : listFolder) {
                if (isCancelled()) return null;
                if (MediaUtils.getInstance().isCancelled()) return null;
                Media media = (Media) item;
                totalSize += media.getSize();
                pathRequestPermission = isRequestPermission(activity, media.getPath());
                if (!TextUtils.isEmpty(pathRequestPermission)) return null;
            }

            // Same free-space rule as UnHideTask, measured once for dstPath with the reserve.
            availableSize = FileUtils.getBytesAvailable(dstPath) - 10485760L;
            int currentIndex = 0;
            for (Item item : listFolder) {
                if (isCancelled()) break;
                if (MediaUtils.getInstance().isCancelled()) break;
                publishProgress(++currentIndex);
                Media media = (Media) item;
                File file = new File(media.getPath());
                publishProgress(file.getName());
                if (media.getSize() > availableSize) {
                    isStorageFull = true;
                    return null;
                }
                boolean result = MediaUtils.getInstance().hide(activity, media, dstPath, onProgress);
                // hide has already removed the media's index entry on success; here only the space
                // figure and the completed list are updated.
                if (result) {
                    availableSize -= media.getSize();
                    mediasCompleted.add(media);
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // Resets the shared cancel flag, registers stopListener, opens the dialog with the
            // move-in text for the selected count, and creates the byte callback.
            super.onPreExecute();
            MediaUtils.getInstance().setCancelled(false);
            DialogUtils.getInstance().setConfirmListener(stopListener);
            String mgs = hashSelected.size() <= 1 ? activity.getString(R.string.progress_move_item_to_secure_album_single, String.valueOf(hashSelected.size())) :
                    activity.getString(R.string.progress_move_item_to_secure_album_multi, String.valueOf(hashSelected.size()));
            DialogUtils.getInstance().showProgressBarDialog(activity, mgs);
            if (onProgress == null) {
                onProgress = new IProgress() {
                    @Override
                    public void onProgress(long currentPregress) {
                        publishProgress(currentPregress);
                    }
                };
            }
        }

        @Override
        public void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            Object data = values[0];
            if (data instanceof Long) {
                progressSize += ((Long) data);
                float current = Float.valueOf(progressSize);
                int percent = Math.round((current / totalSize) * 100);
                DialogUtils.getInstance().setTvPercent(percent + "%");
                DialogUtils.getInstance().updateProgress(Math.round(percent));
            } else if (data instanceof Integer) {
                int current = (int) data;
                DialogUtils.getInstance().setTvNumber(current + "/" + hashSelected.size());
            } else if (data instanceof String) {
                String media = "\"" + (String) data + "\"";
                DialogUtils.getInstance().setTvMessage(activity.getString(R.string.encrypting, media));
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!TextUtils.isEmpty(pathRequestPermission)) {
                PermissionUtils.requestSdcardPermission(activity, pathRequestPermission);
            } else {
                CryptoUtils.getInstance().cancelled = false;
                onMediaListener.onResultMedias(mediasCompleted);
                toast();
            }
            DialogUtils.getInstance().dismissDialog();
            totalSize = 0;
            progressSize = 0;
        }

        /**
         * Same counting and storage-full rules as UnHideTask.toast.
         */
        public final void toast() {
            String toastMsg = "";
            if (mediasCompleted.size() == 1) {
                toastMsg = activity.getString(R.string.toast_item_single, activity.getString(R.string.moved));
            } else if (mediasCompleted.size() > 1) {
                String split = mediasCompleted.size() < hashSelected.size() ? (mediasCompleted.size() + "/" + hashSelected.size()) : String.valueOf(mediasCompleted.size());
                toastMsg = activity.getString(R.string.toast_item_multi, split, activity.getString(R.string.moved));
            }
            if (isStorageFull) {
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
                } else
                    toastMsg += ". " + activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
            }
            if (!TextUtils.isEmpty(toastMsg)) {
                DialogUtils.getInstance().showToast(activity, toastMsg, isStorageFull ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            CryptoUtils.getInstance().cancelled = false;
        }

        /**
         * Shows the toast, reports finished media, raises CryptoUtils' cancelled field and cancels
         * the task.
         */
        public DialogInterface.OnClickListener stopListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toast();
                onMediaListener.onResultMedias(mediasCompleted);
                CryptoUtils.getInstance().cancelled = true;
                cancel(true);
            }
        };
    }

    /**
     * Album-level form of CopyMoveTask, started by deleteAlbum for moves to trash: it expands
     * albums into media, copies or moves them with their extra files into albumPath, and reports
     * finished media through an IItemListener. total comes from the caller instead of being
     * counted, and drives both the progress title and the "n/total" counter.
     */
    public static class CopyMoveAlbumTask extends AsyncTask<Void, Object, Void> {
        public Activity activity;
        public MediaActionType mediaActionType;
        public String albumPath;
        public String albumName;
        public LinkedHashMap<String, Item> hashSelected;
        public IItemListener onMediaListener;
        public ArrayList<Item> itemCompleted = new ArrayList<>();
        public IProgress onProgress;
        public long totalSize = 0, progressSize = 0, availableSize = 0;
        /**
         * Set from the constructor; doInBackground never changes it.
         */
        public int total;
        public String pathRequestPermission;
        public boolean isStorageFull = false;

        public CopyMoveAlbumTask(Activity activity, MediaActionType mediaActionType, LinkedHashMap<String, Item> selected, String albumName, String albumPath, IItemListener onMediaListener, int total) {
            this.activity = activity;
            this.mediaActionType = mediaActionType;
            this.hashSelected = selected;
            this.albumName = albumName;
            this.albumPath = albumPath;
            this.onMediaListener = onMediaListener;
            this.total = total;
        }

        @Override
        public Void doInBackground(Void... params) {
            // For MOVE_TO_TRASH, albumPath is already the trash folder here because onPreExecute
            // set it.
            pathRequestPermission = isRequestPermission(activity, albumPath);
            if (!TextUtils.isEmpty(pathRequestPermission)) return null;

            ArrayList<Item> folders = new ArrayList<>(hashSelected.values());
            ArrayList<Media> medias = new ArrayList<>();

            if (folders.size() == 0) return null;
            for (Item mFolder : folders) {
                if (mFolder instanceof Album) {
                    ArrayList<Media> list = null;
                    if (mFolder.getItemType() == ItemType.NORMAL) {
                        list = app.zenrodor.helper.ContentResolver.getInstance().getMedias(mFolder.getId());
                    } else list = PrivacyContentResolver.getMediasPrivacy(mFolder.getPath());
                    if (list != null) {
                        medias.addAll(list);
                        for (Media media : list) {
                            if (isCancelled()) return null;
                            if (MediaUtils.getInstance().isCancelled()) return null;
                            totalSize += media.getSize();
                            if (mediaActionType == MediaActionType.COPY) continue;
                            pathRequestPermission = isRequestPermission(activity, media.getPath());
                            if (!TextUtils.isEmpty(pathRequestPermission)) return null;
                        }
                    }
                } else {
                    Media media = (Media) mFolder;
                    medias.add(media);
                    if (isCancelled()) return null;
                    if (MediaUtils.getInstance().isCancelled()) return null;
                    totalSize += media.getSize();
                    if (mediaActionType == MediaActionType.COPY) continue;
                    pathRequestPermission = isRequestPermission(activity, media.getPath());
                    if (!TextUtils.isEmpty(pathRequestPermission)) return null;
                }
            }

            // With no media found there is no free-space query; onPostExecute then reports an
            // empty list.
            if (medias.size() == 0) return null;

            // Same reserve and SD card rule as CopyMoveTask: copies are always checked against
            // free space, moves only when the destination or the first media's source is on an SD
            // card.
            availableSize = FileUtils.getBytesAvailable(albumPath) - 10485760L;
            boolean isRequestChecking = false;
            if (FileUtils.isOnExtSdCard(activity, new File(albumPath)) || FileUtils.isOnExtSdCard(activity, new File(medias.get(0).getPath()))) {
                isRequestChecking = true;
            }

            int currentIndex = 0;
            for (Media media : medias) {
                publishProgress(++currentIndex);
                publishProgress(new File(media.getPath()).getName());
                if (isCancelled()) break;
                if (MediaUtils.getInstance().isCancelled()) break;
                if (!new File(albumPath).exists()) new File(albumPath).mkdirs();
                File file = new File(media.getPath());

                // File handling matches CopyMoveTask: secure media carry their info file and, for
                // videos, thumb and duration files; other media are rescanned at the new Uri;
                // every video also carries its subtitles.
                if (mediaActionType == MediaActionType.COPY) {
                    if (media.getSize() > availableSize) {
                        isStorageFull = true;
                        return null;
                    }
                    if (media.getItemType() == ItemType.PRIVACY) {
                        Uri fileCopy = MediaUtils.getInstance().copyProgress(activity, file, albumPath, onProgress);
                        if (fileCopy != null) {
                            if (media.getMediaType() == MediaType.VIDEO) {
                                MediaUtils.getInstance().copyProgress(activity, FileUtils.getFileVideoThumb(file.getAbsolutePath()), albumPath, null);
                                MediaUtils.getInstance().copyProgress(activity, FileUtils.getFileDuration(file.getAbsolutePath()), albumPath, null);
                            }
                            MediaUtils.getInstance().copyProgress(activity, FileUtils.getFileInfo(file.getAbsolutePath()), albumPath, null);
                            availableSize -= media.getSize();
                            itemCompleted.add(media);
                        }
                    } else {
                        Uri uriCopy = MediaUtils.getInstance().copyProgress(activity, file, albumPath, onProgress);
                        if (uriCopy != null) {
                            FileUtils.updateContentResolver(activity, uriCopy);
                            availableSize -= media.getSize();
                            itemCompleted.add(media);
                        }
                    }
                    if (media.getMediaType() == MediaType.VIDEO) {
                        MediaUtils.getInstance().copyProgress(activity, FileUtils.getSubTitles(file.getAbsolutePath()), albumPath, null);
                    }
                } else {
                    if (isRequestChecking && media.getSize() > availableSize) {
                        isStorageFull = true;
                        return null;
                    }
                    if (media.getItemType() == ItemType.PRIVACY) {
                        Uri fileCopy = MediaUtils.getInstance().move(activity, file, albumPath, onProgress);
                        if (fileCopy != null) {
                            if (media.getMediaType() == MediaType.VIDEO) {
                                MediaUtils.getInstance().move(activity, FileUtils.getFileVideoThumb(file.getAbsolutePath()), albumPath, null);
                                MediaUtils.getInstance().move(activity, FileUtils.getFileDuration(file.getAbsolutePath()), albumPath, null);
                            }
                            MediaUtils.getInstance().move(activity, FileUtils.getFileInfo(file.getAbsolutePath()), albumPath, null);
                            if (isRequestChecking) availableSize -= media.getSize();
                            itemCompleted.add(media);
                        }
                    } else {
                        Uri uri = MediaUtils.getInstance().move(activity, file, albumPath, onProgress);
                        if (uri != null) {
                            // Only MOVE_TO_TRASH writes a trash record, with the media and the
                            // path of its new location.
                            if (mediaActionType == MediaActionType.MOVE_TO_TRASH) {
                                DbHelper.getInstance().insertTrashMedia(media, uri.getPath());
                            }
                            MediaUtils.getInstance().deleteMedia(activity, media);
                            FileUtils.updateContentResolver(activity, uri);
                            if (isRequestChecking) availableSize -= media.getSize();
                            itemCompleted.add(media);
                        }
                    }
                    if (media.getMediaType() == MediaType.VIDEO) {
                        MediaUtils.getInstance().move(activity, FileUtils.getSubTitles(file.getAbsolutePath()), albumPath, null);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MediaUtils.getInstance().setCancelled(false);
            DialogUtils.getInstance().setConfirmListener(stopListener);
            if (mediaActionType == MediaActionType.MOVE_TO_TRASH) {
                albumPath = activity.getExternalFilesDir(FileUtils.DATA_PATH).getAbsolutePath();
                CryptoUtils.getInstance().createNoMediaFile(albumPath);
            }
            if (total == 1) {
                if (mediaActionType == MediaActionType.COPY) {
                    DialogUtils.getInstance().showProgressBarDialog(activity, activity.getString(R.string.copy_item, String.valueOf(total), albumName));
                } else if (mediaActionType == MediaActionType.MOVE) {
                    DialogUtils.getInstance().showProgressBarDialog(activity, activity.getString(R.string.move_item, String.valueOf(total), albumName));
                } else if (mediaActionType == MediaActionType.MOVE_TO_TRASH) {
                    DialogUtils.getInstance().showProgressBarDialog(activity, activity.getString(R.string.move_item, String.valueOf(total),
                            activity.getString(R.string.trash)));
                } else {
                    DialogUtils.getInstance().showProgressBarDialog(activity, "");
                }
            } else {
                if (mediaActionType == MediaActionType.COPY) {
                    DialogUtils.getInstance().showProgressBarDialog(activity, activity.getString(R.string.copy_items, String.valueOf(total), albumName));
                } else if (mediaActionType == MediaActionType.MOVE) {
                    DialogUtils.getInstance().showProgressBarDialog(activity, activity.getString(R.string.move_items, String.valueOf(total), albumName));
                } else if (mediaActionType == MediaActionType.MOVE_TO_TRASH) {
                    DialogUtils.getInstance().showProgressBarDialog(activity, activity.getString(R.string.move_items, String.valueOf(total),
                            activity.getString(R.string.trash)));
                } else {
                    DialogUtils.getInstance().showProgressBarDialog(activity, "");
                }
            }

            if (onProgress == null) {
                onProgress = new IProgress() {
                    @Override
                    public void onProgress(long currentPregress) {
                        publishProgress(currentPregress);
                    }
                };
            }
        }

        @Override
        public void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            Object data = values[0];
            if (data instanceof Long) {
                progressSize += ((Long) data);
                float current = Float.valueOf(progressSize);
                int percent = Math.round((current / totalSize) * 100);
                DialogUtils.getInstance().setTvPercent(percent + "%");
                DialogUtils.getInstance().updateProgress(Math.round(percent));
            } else if (data instanceof Integer) {
                int current = (int) data;
                DialogUtils.getInstance().setTvNumber(current + "/" + total);
            } else if (data instanceof String) {
                String media = "\"" + (String) data + "\"";
                if (mediaActionType == MediaActionType.COPY) {
                    DialogUtils.getInstance().setTvMessage(activity.getString(R.string.copying, media));
                } else if (mediaActionType == MediaActionType.MOVE | mediaActionType == MediaActionType.MOVE_TO_TRASH) {
                    DialogUtils.getInstance().setTvMessage(activity.getString(R.string.moving, media));
                } else {
                    DialogUtils.getInstance().setTvMessage(activity.getString(R.string.renameing));
                }
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (!TextUtils.isEmpty(pathRequestPermission)) {
                PermissionUtils.requestSdcardPermission(activity, pathRequestPermission);
            } else {
                toast();
                onMediaListener.onResultItems(itemCompleted);
            }
            DialogUtils.getInstance().dismissDialog();
            totalSize = 0;
            progressSize = 0;
            availableSize = 0;
        }

        /**
         * Same rules as CopyMoveTask.toast, applied to itemCompleted against the number of
         * selected entries.
         */
        public final void toast() {
            String actionText = "";
            if (mediaActionType == MediaActionType.COPY) {
                actionText = activity.getString(R.string.copied);
            } else if (mediaActionType == MediaActionType.MOVE | mediaActionType == MediaActionType.MOVE_TO_TRASH) {
                actionText = activity.getString(R.string.moved);
            } else {
                actionText = activity.getString(R.string.renamed);
            }
            String toastMsg = "";
            if (itemCompleted.size() == 1) {
                toastMsg = activity.getString(R.string.toast_item_single, actionText);
            } else if (itemCompleted.size() > 1) {
                String split = itemCompleted.size() < hashSelected.size() ? (itemCompleted.size() + "/" + hashSelected.size()) : String.valueOf(itemCompleted.size());
                toastMsg = activity.getString(R.string.toast_item_multi, split, actionText);
            }

            if (isStorageFull) {
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
                } else
                    toastMsg += ". " + activity.getString(R.string.mgs_storage_full, activity.getString(R.string.internal_storage));
            }
            if (!TextUtils.isEmpty(toastMsg)) {
                DialogUtils.getInstance().showToast(activity, toastMsg, isStorageFull ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            }
            DialogUtils.getInstance().dismissDialog();
        }

        /**
         * Raises the shared cancel flag, reports items finished so far, shows the toast and
         * cancels the task.
         */
        public DialogInterface.OnClickListener stopListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MediaUtils.getInstance().setCancelled(true);
                onMediaListener.onResultItems(itemCompleted);
                toast();
                cancel(true);
            }
        };
    }

    /**
     * Decrypts selected secure media into temporary files and hands the list to iDecrypTo. The raw
     * AsyncTask type leaves params and result untyped, so the side list mFiles carries the output.
     * Adding to mFiles and cleaning it up on cancel share one lock.
     */
    public static class DecrypTo extends AsyncTask {
        public Activity activity;
        public LinkedHashMap<String, Item> hashSelected;
        public IDecrypTo iDecrypTo;
        /**
         * Temporary decrypted files shared by the background loop and the cancel handler on the
         * main thread.
         */
        public ArrayList<File> mFiles = new ArrayList<>();

        public DecrypTo(Activity activity, LinkedHashMap<String, Item> hashSelected, IDecrypTo iDecrypTo) {
            this.activity = activity;
            this.hashSelected = hashSelected;
            this.iDecrypTo = iDecrypTo;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Each entry is cast to Media, so the selection is expected to hold media only.
            ArrayList<Item> listFolder = new ArrayList<>(hashSelected.values());
            File file;
            for (Item item : listFolder) {
                if (isCancelled()) return null;
                Media media = (Media) item;
                // skip files larger than 100 MB
                if (media.getSize() > 104857600L) continue;
                file = new File(media.getPath());
                // Each media is exported into a temp file from FileUtils.generateTempFile, with no
                // progress callback.
                File mFileDecryp = FileUtils.generateTempFile(file);
                CryptoUtils.getInstance().exportMedia(file, mFileDecryp, false, null);
                // The cancel check runs under the lock the cancel handler also takes: if the
                // handler already cleaned up, the file just written is deleted here instead of
                // being added, so it is not added after the cleanup.
                synchronized (mFiles) {
                    if (isCancelled()) {
                        mFileDecryp.delete();
                        return null;
                    }
                    mFiles.add(mFileDecryp);
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The loading dialog's cancel action cancels the task, closes the dialog, raises
            // CryptoUtils' cancelled field, and deletes and clears every temp file collected so
            // far under the mFiles lock.
            DialogUtils.getInstance().showLoadingDialog(activity, activity.getString(R.string.please_wait), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancel(true);
                    DialogUtils.getInstance().dismissDialog();
                    CryptoUtils.getInstance().cancelled = true;
                    synchronized (mFiles) {
                        if (mFiles != null && mFiles.size() > 0) {
                            for (File file : mFiles) file.delete();
                            mFiles.clear();
                        }
                    }
                }
            });
        }

        @Override
        public void onPostExecute(Object aVoid) {
            super.onPostExecute(aVoid);
            iDecrypTo.onResult(mFiles);
            DialogUtils.getInstance().dismissDialog();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            CryptoUtils.getInstance().cancelled = false;
        }
    }
}
