/*
 * Runs one of several jobs chosen by the kind byte against a target screen. Kind 0 saves the
 * edited image of an ImageEditActivity, kinds 1 and 4 list an album's folder paths, and kinds 2
 * and 3 delete files through DriveBackupManager. Any other kind clears ".1Gallery" folders on the
 * storage volumes and then restarts at PrivacyMainActivity. The three TaskCallback methods share
 * one switch on kind and the mutable value field. That field carries input for kinds 1 to 4, and
 * carries the output of kind 0 and the default job from doInBackground to onPostExecute. Kinds 1
 * to 4 and the default job return failures as Exception objects, which onPostExecute detects with
 * instanceof.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.PrivacyCloudActivity;
import app.zenrodor.activity.PrivacyCloudDetailActivity;
import app.zenrodor.activity.PrivacyCloudImagePagerActivity;
import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.edit.activity.ImageEditActivity;
import app.zenrodor.encrypt.CryptoUtils;

import java.io.File;
import java.util.ArrayList;

public final class ActivityTask implements TaskCallback {
    /**
     * Selects the branch in every callback. Values 0 to 4 have their own cases and any other value
     * takes the default branch, so target must have the class that branch casts to, or a
     * ClassCastException follows.
     */
    public final byte kind;
    public final Object target;
    /**
     * Not final because doInBackground writes results into it. Kind 0 stores the saved image's
     * Uri, and the default branch stores the path of a gallery folder that still needs access.
     */
    public Object value;

    /**
     * Used for jobs whose input is supplied up front, such as the AlbumItem read by kinds 1 and 4
     * or the ArrayList of files read by kinds 2 and 3.
     */
    public ActivityTask(Object target, Object value, byte kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    /**
     * Kinds 0, 2 and 3 call showLoading with the please_wait text, and the default branch calls
     * showPleaseWait. Kinds 1 and 4 show nothing, matching their onPostExecute cases, which call
     * no dismiss2.
     */
    @Override
    public final void onPreExecute() {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                DialogHelper.getInstance().showLoading(((ImageEditActivity) target).hostActivity, ((ImageEditActivity) target).getString(R.string.please_wait));
                return;
            case 1:
                return;
            case 2:
                DialogHelper.getInstance().showLoading(((PrivacyCloudDetailActivity) target).hostActivity, ((PrivacyCloudDetailActivity) target).getString(R.string.please_wait));
                return;
            case 3:
                DialogHelper.getInstance().showLoading(((PrivacyCloudImagePagerActivity) target).hostActivity, ((PrivacyCloudImagePagerActivity) target).getString(R.string.please_wait));
                return;
            case 4:
                return;
            default:
                // For the default kind the target is an ActionClickListener whose own target field
                // is cast to SetupClickListener to reach its activity.
                DialogHelper.getInstance().showPleaseWait(((SetupClickListener) ((ActionClickListener) target).target).activity.hostActivity);
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ImageEditActivity imageEditActivity = (ImageEditActivity) target;
                DialogHelper.getInstance().dismiss2();
                // A null value means doInBackground produced no file, for example when decoding
                // gave no bitmap or the save failed. In that case only the storage-full toast is
                // shown and the editor stays open.
                if (this.value == null) {
                    DialogHelper dialogHelper = DialogHelper.getInstance();
                    BaseActivity baseActivity = imageEditActivity.hostActivity;
                    DialogHelper.showStorageFullToast(baseActivity);
                } else {
                    // The media store row and scan are skipped for type 2 items, which are
                    // saved as encrypted files.
                    if (imageEditActivity.mediaItem == null || imageEditActivity.mediaItem.type != 2) {
                        // Failures anywhere in this block are swallowed by the catch below, so a
                        // failed insert still lets the scan and the result delivery run.
                        MediaStoreQuery mediaStoreQuery = MediaStoreQuery.instance;
                        try {
                            Uri uri = (Uri) this.value;
                            MediaItem2 mediaEntry = imageEditActivity.mediaItem;
                            String path = uri.getPath();
                            // An empty Uri path gives no File, so the display name falls back to
                            // the media item's name and setLastModified is skipped.
                            File file = TextUtils.isEmpty(path) ? null : new File(path);
                            long currentTimeMillis = System.currentTimeMillis();
                            // Dates before 2000-01-01 or more than a day ahead fall back to now.
                            long dateTaken = mediaEntry != null ? mediaEntry.getDateTaken() : 0L;
                            if (dateTaken < 946684800000L || dateTaken > currentTimeMillis + 86400000) {
                                dateTaken = currentTimeMillis;
                            }
                            long dateModified = mediaEntry != null ? mediaEntry.getDateModified() : 0L;
                            if (dateModified < 946684800000L || dateModified > 86400000 + currentTimeMillis) {
                                dateModified = currentTimeMillis;
                            }
                            // The file's timestamp is set to the same clamped dateModified that is
                            // written, in seconds, to the date_modified column below.
                            if (file != null && file.exists() && dateModified > 0) {
                                try {
                                    file.setLastModified(dateModified);
                                } catch (Exception ignored) {
                                }
                            }
                            ContentValues contentValues = new ContentValues();
                            // With neither an existing file nor a media item, no _display_name is
                            // put at all.
                            if (file == null || !file.exists()) {
                                if (mediaEntry != null) {
                                    contentValues.put("_display_name", mediaEntry.name);
                                }
                            } else {
                                contentValues.put("_display_name", file.getName());
                            }
                            if (dateTaken > 0) {
                                contentValues.put("datetaken", Long.valueOf(dateTaken));
                            } else {
                                contentValues.put("datetaken", Long.valueOf(currentTimeMillis));
                            }
                            // The MediaStore date_added and date_modified columns hold seconds, so
                            // milliseconds are divided by 1000; for example, 123456789 ms becomes
                            // 123456.
                            contentValues.put("date_added", Long.valueOf(currentTimeMillis / 1000));
                            contentValues.put("date_modified", Long.valueOf(dateModified / 1000));
                            contentValues.put("mime_type", "image/jpeg");
                            contentValues.put("_data", path);
                            // The row goes into MediaStoreQuery.imagesUri through the context held
                            // by MediaStoreQuery.instance, with _data set to the raw Uri path.
                            Uri insert = mediaStoreQuery.context.getContentResolver().insert(MediaStoreQuery.imagesUri, contentValues);
                            if (insert != null) {
                                insert.getPath();
                            }
                        } catch (Exception ignored) {
                        }
                        // Runs after the insert attempt whether or not that attempt succeeded.
                        FileUtils.scanUri(imageEditActivity.hostActivity, (Uri) this.value);
                    }
                    // Returns the saved Uri to the caller with result code -1 (Activity.RESULT_OK)
                    // and closes the editor. This step runs for type 2 items as well.
                    Intent intent = new Intent();
                    intent.setData((Uri) this.value);
                    imageEditActivity.setResult(-1, intent);
                    imageEditActivity.finish();
                }
                return;
            case 1:
                PrivacyCloudActivity privacyCloudActivity = (PrivacyCloudActivity) target;
                AlbumItem albumItem = (AlbumItem) this.value;
                // result is either the Exception caught in doInBackground or the ArrayList that
                // listFolderPaths returned.
                if (result instanceof Exception) {
                    Toast.makeText(privacyCloudActivity.hostActivity, R.string.cloud_delete_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> cloudIds = new ArrayList<>();
                // An empty folderId is left out, so the list may be empty.
                if (!TextUtils.isEmpty(albumItem.folderId)) {
                    cloudIds.add(albumItem.folderId);
                }
                // The album title, the listed paths and the folder id list are passed together to
                // the options dialog.
                privacyCloudActivity.showItemOptionsDialog(albumItem.title, (ArrayList) result, cloudIds);
                return;
            case 2:
                PrivacyCloudDetailActivity privacyCloudDetailActivity = (PrivacyCloudDetailActivity) target;
                DialogHelper.getInstance().dismiss2();
                if (result instanceof Exception) {
                    Toast.makeText(privacyCloudDetailActivity.hostActivity, R.string.cloud_delete_failed, Toast.LENGTH_SHORT).show();
                    privacyCloudDetailActivity.reload();
                    return;
                } else {
                    CommonUtils2.postDefaultEvent();
                    return;
                }
            case 3:
                PrivacyCloudImagePagerActivity privacyCloudImagePagerActivity = (PrivacyCloudImagePagerActivity) target;
                DialogHelper.getInstance().dismiss2();
                if (result instanceof Exception) {
                    Toast.makeText(privacyCloudImagePagerActivity.hostActivity, R.string.cloud_delete_failed, Toast.LENGTH_SHORT).show();
                    // Same as kind 2, except that the failure path calls loadCloudMetadata(true)
                    // instead of reload().
                    privacyCloudImagePagerActivity.loadCloudMetadata(true);
                    return;
                } else {
                    CommonUtils2.postDefaultEvent();
                    return;
                }
            case 4:
                // Mirrors kind 1 for PrivacyMainActivity, whose list came from cloudService rather
                // than from driveHelper.
                PrivacyMainActivity privacyMainActivity = (PrivacyMainActivity) target;
                AlbumItem mainAlbumItem = (AlbumItem) this.value;
                if (result instanceof Exception) {
                    Toast.makeText(privacyMainActivity.hostActivity, R.string.cloud_delete_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> mainCloudIds = new ArrayList<>();
                if (!TextUtils.isEmpty(mainAlbumItem.folderId)) {
                    mainCloudIds.add(mainAlbumItem.folderId);
                }
                privacyMainActivity.showItemOptionsDialog(mainAlbumItem.title, (ArrayList) result, mainCloudIds);
                return;
            default:
                DialogHelper.getInstance().dismiss2();
                // A scan that failed part-way does not reset the app.
                if (result instanceof Exception) {
                    return;
                }
                SetupClickListener setupClickListener = (SetupClickListener) ((ActionClickListener) target).target;
                // A non-empty value is the path of a gallery folder left undeleted in
                // doInBackground. The picker is opened for that path, and the reset below is
                // skipped.
                if (!TextUtils.isEmpty((String) this.value)) {
                    AppUtils.launchStorageVolumePicker(setupClickListener.activity.hostActivity, (String) this.value);
                    return;
                }
                // The reset runs in this order: finish this screen, then start PrivacyMainActivity
                // with NEW_TASK and CLEAR_TASK so the existing back stack is removed. After that,
                // the "data" entry under CryptoUtils.baseDir is deleted and the stored email and
                // access code are cleared.
                setupClickListener.activity.finish();
                Context context = setupClickListener.activity.hostActivity;
                Intent mainIntent = new Intent(context, PrivacyMainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(mainIntent);
                FileUtils.deleteFile(setupClickListener.activity.hostActivity, new File(CryptoUtils.baseDir, "data"));
                MultiTypeHolder.altInstance.putString("key_pref_email", null);
                MultiTypeHolder.altInstance.putString("key_pref_access_code", null);
                return;
        }
    }

    /**
     * Returns null for kind 0 and for a completed default pass, which put their output in value
     * instead. Kinds 1 to 4 return the call's result (Boolean.TRUE for deletions) or the caught
     * Exception.
     */
    @Override
    public final Object doInBackground() {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ImageEditActivity imageEditActivity = (ImageEditActivity) target;
                String sourcePath = imageEditActivity.sourceName;
                // A sourceName with no Uri scheme, such as "/sdcard/a.jpg", is decoded as a file
                // path, while one with a scheme is decoded through the Uri. A null sourceName
                // leaves bitmap null, so nothing is saved.
                Bitmap bitmap = sourcePath == null ? null : Uri.parse(sourcePath).getScheme() == null ? imageEditActivity.decodeFileScaled(0, imageEditActivity.sourceName) : imageEditActivity.decodeUriScaled(Uri.parse(sourcePath), 0);
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap transformed = imageEditActivity.applyCropTransform(bitmap, 0, 0);
                    // The source is recycled only when the transform returned a new bitmap;
                    // recycling it when the same object came back would destroy the image still
                    // being edited.
                    if (transformed != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = imageEditActivity.applyEffects(transformed);
                }
                // This block is skipped when decoding or effects gave no usable bitmap, and then
                // kind 0 sets no value.
                if (bitmap != null && !bitmap.isRecycled() && imageEditActivity.sourceName != null) {
                    MediaItem2 mediaFile = imageEditActivity.mediaItem;
                    // type 2 items get an encrypted copy named "<name>-edited.jpg" in the
                    // original's folder. value stays null if encryption fails.
                    if (mediaFile != null && mediaFile.type == 2) {
                        CryptoUtils cryptoUtils = CryptoUtils.getInstance();
                        File file = new File(imageEditActivity.mediaItem.path);
                        String editedName = FileUtils.stripSuffix(cryptoUtils.getDisplayName(file)) + "-edited.jpg";
                        File encryptedFile = CryptoUtils.createEncryptedFile(file.getParentFile(), editedName);
                        Bitmap edited = bitmap;
                        // The callback writes the bitmap as JPEG at quality 95 into the stream
                        // that encryptAndPublish supplies. A false return discards the file
                        // reference.
                        if (!cryptoUtils.encryptAndPublish(encryptedFile, editedName, output -> edited.compress(Bitmap.CompressFormat.JPEG, 95, output), -1L, null)) {
                            encryptedFile = null;
                        }
                        this.value = encryptedFile == null ? null : Uri.fromFile(encryptedFile);
                    } else {
                        String currentPath = imageEditActivity.sourceName;
                        Uri sourceUri = currentPath == null ? null : Uri.parse(currentPath);
                        File outputFile;
                        // A file Uri starts from its own path. A Uri with any other scheme goes to
                        // "edited_image.jpg" in the app's external Pictures folder, or in the
                        // cache folder when that is null. A schemeless sourceName is used as a
                        // path directly.
                        if (sourceUri != null && sourceUri.getScheme() != null) {
                            if ("file".equals(sourceUri.getScheme())) {
                                String path = sourceUri.getPath();
                                outputFile = new File(path != null ? path : "edited_image.jpg");
                            } else {
                                File externalFilesDir = imageEditActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                if (externalFilesDir == null) {
                                    externalFilesDir = imageEditActivity.getCacheDir();
                                }
                                outputFile = new File(externalFilesDir, "edited_image.jpg");
                            }
                        } else {
                            String fallbackPath = imageEditActivity.sourceName;
                            outputFile = new File(fallbackPath != null ? fallbackPath : "edited_image.jpg");
                        }
                        File uniqueFile = FileUtils.uniqueFile(outputFile, ".jpg");
                        // When the unique target is not writable, the JPEG goes to a temporary
                        // file that is handed to publishToMediaStore with the target's parent
                        // folder. value becomes the target's Uri only if that call returned
                        // non-null, and stays unset if the JPEG write failed.
                        if (!FileUtils.isWritable(uniqueFile)) {
                            File tempFile = FileUtils.createTempFile(uniqueFile);
                            if (ImageEditActivity.saveBitmapAsJpeg(bitmap, tempFile)) {
                                Uri published = MediaUtils2.getInstance().publishToMediaStore(imageEditActivity.hostActivity, tempFile, uniqueFile.getParent(), null);
                                this.value = published == null ? null : Uri.fromFile(new File(uniqueFile.getAbsolutePath()));
                            }
                        } else if (ImageEditActivity.saveBitmapAsJpeg(bitmap, uniqueFile)) {
                            this.value = Uri.fromFile(uniqueFile);
                        }
                    }
                    // The final bitmap is recycled here on every save path, after the JPEG has
                    // been written.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                return null;
            case 1:
                // Kinds 1 to 4 catch any Exception and return it, so onPostExecute receives it as
                // result.
                try {
                    return ((PrivacyCloudActivity) target).driveHelper.listFolderPaths(((AlbumItem) this.value).folderId);
                } catch (Exception e) {
                    return e;
                }
            case 2:
                try {
                    DriveBackupManager.deleteFiles(((PrivacyCloudDetailActivity) target).hostActivity, (ArrayList) this.value);
                    return Boolean.TRUE;
                } catch (Exception e) {
                    return e;
                }
            case 3:
                try {
                    DriveBackupManager.deleteFiles(((PrivacyCloudImagePagerActivity) target).hostActivity, (ArrayList) this.value);
                    return Boolean.TRUE;
                } catch (Exception e) {
                    return e;
                }
            case 4:
                try {
                    return ((PrivacyMainActivity) target).cloudService.listFolderPaths(((AlbumItem) this.value).folderId);
                } catch (Exception e) {
                    return e;
                }
            default:
                SetupClickListener setupClickListener = (SetupClickListener) ((ActionClickListener) target).target;
                try {
                    // Works on a clone of readablePaths, so the array held by the storage info is
                    // not changed by this loop.
                    String[] volumePaths = (String[]) ((String[]) FileUtils.getStorageInfo(setupClickListener.activity.hostActivity).readablePaths).clone();
                    // Volumes are visited from the last path to the first. A folder lacking a
                    // permission returns early, which leaves the folders on the lower-indexed
                    // volumes in place.
                    for (int i = volumePaths.length - 1; i >= 0; i--) {
                        File galleryFolder = new File(volumePaths[i], ".1Gallery");
                        // Folders for which isInVolume returns false skip the permission check and
                        // are deleted directly.
                        if (FileUtils.isInVolume(setupClickListener.activity.hostActivity, galleryFolder)) {
                            BaseActivity baseActivity = setupClickListener.activity.hostActivity;
                            String volumeRoot = FileUtils.getVolumeRoot(baseActivity, galleryFolder);
                            String relativePath;
                            UriPermission permission;
                            // A permission is looked up only when both the volume root and the
                            // folder's path relative to it are known; otherwise the folder counts
                            // as lacking one.
                            if (volumeRoot != null && (relativePath = FileUtils.getRelativePath(galleryFolder, volumeRoot)) != null) {
                                permission = AppUtils.findPersistedUriPermission(baseActivity, volumeRoot, relativePath);
                            } else {
                                permission = null;
                            }
                            // Without a persisted permission the folder's path is kept for the volume picker.
                            if (permission == null) {
                                this.value = galleryFolder.getPath();
                                return null;
                            }
                        }
                        FileUtils.deleteRecursively(setupClickListener.activity.hostActivity, galleryFolder);
                    }
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
        }
    }

    private final void resetState() {
    }

    private final void clearState() {
    }

    /**
     * Leaves value null. Kind 0 and the default job write value in doInBackground rather than
     * reading it there.
     */
    public ActivityTask(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }
}
