/*
 * Backs up private media files to a Google Drive app-data folder and restores them, keeping a
 * local SQLite mirror of the remote folders and files in step with Drive. The static backup and
 * restore entry points register a cancellable transfer, build an instance and run backupFiles or
 * runRestore, while the static folder and delete helpers act on Drive and the mirror directly. The
 * Drive operations first require sign-in, then syncChanges updates the mirror from the stored
 * change token and falls back to fetchRemoteChanges, a full rescan that rewrites the mirror
 * tables. The folder and delete helpers store a fresh change token after their edits, and changes
 * are announced through ChangeNotifier. The same untyped fields also serve a completion callback
 * that sends mail with settings read from remote config.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.StatFs;
import android.text.TextUtils;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.task.EmailCallback;
import app.zenrodor.util.MailGun;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * One instance carries the collaborators for a single operation. Callers create it per call, and
 * the instance methods read its fields without synchronisation.
 */
public final class DriveBackupManager implements OnCompleteListener {

    /**
     * The fields are typed Object and cast at each use. The Drive constructors put the application
     * context here, a CloudBackupDatabase in database, the DriveBackup in driveClient, the
     * ProgressListener3 in listener and the CancelListener in flag. onComplete reads the same
     * slots as remote config, two strings, a map, a mail listener and a mail helper, so the
     * meaning of a slot depends on which path set it.
     */
    public Object context;
    /**
     * Only onComplete reads this slot, as the first String it passes to the mail sender. Neither
     * Drive constructor assigns it.
     */
    public Object fileSystem;
    public Object database;
    public Object driveClient;
    public Object listener;
    public Object flag;

    /**
     * This constructor has no progress listener and no cancel listener, so work done through it
     * reports nothing and cannot be cancelled. The static folder and delete helpers use it.
     */
    public DriveBackupManager(Context context) {
        this(context, null, null, new DriveBackup(context));
    }

    /**
     * The application context is stored, not the one passed in, so an instance does not hold on to
     * an activity. A null progressListener3 or cancelListener is allowed: reportProgress and the
     * transfer loops check both for null.
     */
    public DriveBackupManager(Context context, ProgressListener3 progressListener3, CancelListener cancelListener, DriveBackup driveBackup) {
        this.context = context.getApplicationContext();
        context.getApplicationContext();
        // The mirror database is opened on the caller's context but holds no per-call state, so
        // each instance can build its own.
        this.database = new CloudBackupDatabase(context);
        this.driveClient = driveBackup;
        this.listener = progressListener3;
        this.flag = cancelListener;
    }

    /**
     * Only image and video names count, and the sidecar suffixes are excluded even when a media
     * name comes before them. For example "a.jpg" is true, "a.jpg.thumb" is false, and null or
     * empty is false. The transfer loops use this test to decide which entries add to the skipped,
     * failed, restored and uploaded tallies, so sidecar files move but are never counted.
     */
    public static boolean isSupportedBackupFile(String str) {
        if (!TextUtils.isEmpty(str)) {
            String lowerCase = str.toLowerCase();
            if (!lowerCase.endsWith(".thumb") && !lowerCase.endsWith(".info") && !lowerCase.endsWith(".duration") && (PrivacyMediaUtils.isImageName(str) || PrivacyMediaUtils.isVideoName(str))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRetryableError(Exception exc) {
        // The loop walks the cause chain from the outside in, and the first BackupException found
        // decides the answer through its retryable flag. Otherwise the first network timeout,
        // unknown host, refused connection or interrupted I/O makes the error retryable. For
        // example, an IOException wrapping a SocketTimeoutException gives true, and a
        // JSONException with no such cause gives false. The transfer methods keep their partial
        // results only for retryable errors.
        for (Throwable th = exc; th != null; th = th.getCause()) {
            if (th instanceof BackupException) {
                return ((BackupException) th).retryable;
            }
            if (th instanceof SocketTimeoutException
                    || th instanceof UnknownHostException
                    || th instanceof ConnectException
                    || th instanceof InterruptedIOException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Backslashes become slashes and the text is trimmed before the slashes are stripped from both
     * ends. For example "\\Photos\\2020/" gives "Photos/2020" and " /a/ " gives "a". Null or empty
     * input gives "". Inner runs of slashes are left as they are.
     */
    public static String normalizeDrivePath(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String replace = str.replace('\\', '/').trim();
        while (replace.startsWith("/")) {
            replace = replace.substring(1);
        }
        while (replace.endsWith("/")) {
            replace = replace.substring(0, replace.length() - 1);
        }
        return replace;
    }

    /**
     * An empty list returns a zeroed result without touching the network. When str2 is a task id,
     * it leaves the queued set and a restore transfer is registered under it, so the task can be
     * found while it runs. The finally block always unregisters it, whether the call succeeds or
     * fails. str is the destination directory handed on to localFileFor, and an empty one means
     * the private base directory.
     */
    public static BackupResult restore(Context context, ArrayList arrayList, String str, ProgressListener3 progressListener3, String str2) throws IOException, JSONException, GoogleAuthException {
        if (arrayList.isEmpty()) {
            return new BackupResult();
        }
        DriveBackup driveBackup = new DriveBackup(context);
        CancelListener cancelListener = new CancelListener();
        if (!TextUtils.isEmpty(str2)) {
            if (!TextUtils.isEmpty(str2)) {
                TaskRegistry.queuedTasks.remove(str2);
            }
            TaskRegistry.tasks.put(str2, new ActiveTransfer(cancelListener, driveBackup, "restore"));
        }
        try {
            return new DriveBackupManager(context, progressListener3, cancelListener, driveBackup).runRestore(str, arrayList);
        } catch (Exception e) {
            // When a failure arrives after the listener was flagged as cancelled, cancel() is
            // called before the original exception is rethrown. The exception itself always
            // propagates.
            if (cancelListener.cancelled) {
                cancelListener.cancel();
            }
            throw e;
        } finally {
            TaskRegistry.unregister(str2, cancelListener);
        }
    }

    /**
     * Only entries with type 2 and a path add anything. Every entry adds the media file and its
     * info sidecar, and a video (mediaType 2) also adds its thumbnail, its duration sidecar, and
     * each path from SignatureVerifier.listPaths that is a regular file together with that file's
     * info sidecar. Candidates that are null, missing or unreadable are dropped. The LinkedHashSet
     * removes duplicate absolute paths and keeps them in the order first seen.
     */
    public static void collectLocalFiles(LinkedHashSet linkedHashSet, MediaItem2 mediaEntry) {
        if (mediaEntry == null || mediaEntry.type != 2 || TextUtils.isEmpty(mediaEntry.path)) {
            return;
        }
        boolean z = mediaEntry.mediaType == 2;
        File file = new File(mediaEntry.path);
        ArrayList arrayList = new ArrayList();
        arrayList.add(file);
        arrayList.add(FileUtils.getInfoFile(file.getAbsolutePath()));
        if (z) {
            arrayList.add(FileUtils.getThumbFile(file.getAbsolutePath()));
            arrayList.add(FileUtils.getDurationFile(file.getAbsolutePath()));
            ArrayList listPaths = SignatureVerifier.listPaths(file.getAbsolutePath());
            int size = listPaths.size();
            int i = 0;
            while (i < size) {
                String str = (String) listPaths.get(i);
                i++;
                File file2 = new File(str);
                if (file2.isFile()) {
                    arrayList.add(file2);
                    arrayList.add(FileUtils.getInfoFile(str));
                }
            }
        }
        int size2 = arrayList.size();
        int i2 = 0;
        while (i2 < size2) {
            File file3 = (File) arrayList.get(i2);
            i2++;
            if (file3 != null && file3.exists() && file3.canRead()) {
                linkedHashSet.add(file3.getAbsolutePath());
            }
        }
    }

    /**
     * The input is copied into a LinkedHashSet, so duplicate paths are uploaded once and the order
     * is kept. The registration, failure and unregister handling is the same as in restore, with
     * "backup" as the transfer kind. str is the Drive folder path for the upload.
     */
    public static BackupResult backup(Context context, ArrayList arrayList, String str, ProgressListener3 progressListener3, String str2) throws IOException, JSONException, GoogleAuthException {
        if (arrayList.isEmpty()) {
            return new BackupResult();
        }
        DriveBackup driveBackup = new DriveBackup(context);
        CancelListener cancelListener = new CancelListener();
        if (!TextUtils.isEmpty(str2)) {
            if (!TextUtils.isEmpty(str2)) {
                TaskRegistry.queuedTasks.remove(str2);
            }
            TaskRegistry.tasks.put(str2, new ActiveTransfer(cancelListener, driveBackup, "backup"));
        }
        try {
            return new DriveBackupManager(context, progressListener3, cancelListener, driveBackup).backupFiles(new LinkedHashSet(arrayList), str);
        } catch (Exception e) {
            if (cancelListener.cancelled) {
                cancelListener.cancel();
            }
            throw e;
        } finally {
            TaskRegistry.unregister(str2, cancelListener);
        }
    }

    /**
     * Clears only the local mirror and never calls Drive. All three tables are emptied in one
     * transaction, so a failure leaves all three untouched.
     */
    public static void deleteAllBackupData(BaseActivity baseActivity) {
        if (baseActivity == null) {
            return;
        }
        SQLiteDatabase writableDatabase = new CloudBackupDatabase(baseActivity).getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.delete("backup_files", null, null);
            writableDatabase.delete("cloud_files", null, null);
            writableDatabase.delete("cloud_folders", null, null);
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
        // With the change token gone, the next syncChanges does a full fetchRemoteChanges, and
        // that rebuilds the mirror from Drive.
        MultiTypeHolder.altInstance.removePref("pref_drive_backup_change_token");
        ChangeNotifier.notifyChanged();
    }

    /**
     * A path that normalises to empty does nothing. Otherwise the folder is created on Drive or
     * found there, and a mirror row is written with CONFLICT_REPLACE, so an existing conflicting
     * row is overwritten rather than added twice. The row is written only when Drive returns an
     * id.
     */
    public static void saveFolder(BaseActivity baseActivity, String str) throws IOException, JSONException, GoogleAuthException {
        if (baseActivity == null || TextUtils.isEmpty(str)) {
            return;
        }
        DriveBackupManager driveBackupManager = new DriveBackupManager(baseActivity);
        DriveBackup driveBackup = (DriveBackup) driveBackupManager.driveClient;
        String normalizeDrivePath = normalizeDrivePath(str);
        if (TextUtils.isEmpty(normalizeDrivePath)) {
            return;
        }
        // The sign-in check comes before any network call. Without sign-in it throws, and nothing
        // is created.
        driveBackupManager.requireSignedIn();
        String orCreateFolder = driveBackup.getOrCreateFolder(normalizeDrivePath);
        String folderName = folderName(normalizeDrivePath);
        long currentTimeMillis = System.currentTimeMillis();
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) driveBackupManager.database;
        if (!TextUtils.isEmpty(orCreateFolder)) {
            ContentValues values = new ContentValues();
            values.put("folder_id", orCreateFolder);
            values.put("folder_name", folderName);
            values.put("folder_path", normalizeDrivePath);
            values.put("modified", Long.valueOf(currentTimeMillis));
            values.put("updated_at", Long.valueOf(System.currentTimeMillis()));
            cloudBackupDatabase.getWritableDatabase().insertWithOnConflict("cloud_folders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // The token is taken after this call's own Drive change, so the change feed starts past
        // it. A failure is ignored and the old token stays, so the next sync reads those changes
        // again from the feed.
        try {
            String startPageToken = driveBackup.getStartPageToken();
            MultiTypeHolder multiTypeHolder = MultiTypeHolder.altInstance;
            if (startPageToken == null) {
                startPageToken = "";
            }
            multiTypeHolder.putString("pref_drive_backup_change_token", startPageToken);
        } catch (Exception e) {
        }
        ChangeNotifier.notifyChanged();
    }

    /**
     * arrayList holds relative paths as keyed in the mirror. The mirror is synced first so that it
     * holds current remote ids. Paths with no entry or no remote id are skipped. Each file is
     * deleted on Drive before its rows are removed, so a throwing delete leaves that file's rows
     * and the rows of all later paths in place.
     */
    public static void deleteFiles(BaseActivity baseActivity, ArrayList arrayList) throws IOException, JSONException, GoogleAuthException {
        if (baseActivity == null || arrayList == null || arrayList.isEmpty()) {
            return;
        }
        DriveBackupManager driveBackupManager = new DriveBackupManager(baseActivity);
        DriveBackup driveBackup = (DriveBackup) driveBackupManager.driveClient;
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) driveBackupManager.database;
        driveBackupManager.requireSignedIn();
        driveBackupManager.syncChanges();
        HashMap files = cloudBackupDatabase.getFiles();
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            String str = (String) arrayList.get(i);
            i++;
            DriveFileEntry driveFileEntry = (DriveFileEntry) files.get(str);
            if (driveFileEntry != null && !TextUtils.isEmpty(driveFileEntry.remoteId)) {
                driveBackup.deleteFile(driveFileEntry.remoteId);
                cloudBackupDatabase.deleteBackupFile(str);
                if (!TextUtils.isEmpty(str)) {
                    cloudBackupDatabase.getWritableDatabase().delete("cloud_files", "relative_path=?", new String[]{str});
                }
            }
        }
        try {
            String startPageToken = driveBackup.getStartPageToken();
            MultiTypeHolder multiTypeHolder = MultiTypeHolder.altInstance;
            if (startPageToken == null) {
                startPageToken = "";
            }
            multiTypeHolder.putString("pref_drive_backup_change_token", startPageToken);
        } catch (Exception e) {
        }
        ChangeNotifier.notifyChanged();
    }

    /**
     * arrayList holds folder ids. A folder id missing from the mirror is still sent to Drive as an
     * id. For each folder, its file rows and its folder row are removed in one transaction, so the
     * mirror never keeps files whose folder row is gone.
     */
    public static void deleteFolders(BaseActivity baseActivity, ArrayList arrayList) throws IOException, JSONException, GoogleAuthException {
        if (baseActivity == null || arrayList.isEmpty()) {
            return;
        }
        DriveBackupManager driveBackupManager = new DriveBackupManager(baseActivity);
        DriveBackup driveBackup = (DriveBackup) driveBackupManager.driveClient;
        driveBackupManager.requireSignedIn();
        driveBackupManager.syncChanges();
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) driveBackupManager.database;
        HashMap folders = cloudBackupDatabase.getFolders();
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            String str = (String) arrayList.get(i);
            i++;
            if (!TextUtils.isEmpty(str)) {
                DriveFolderEntry driveFolderEntry = (DriveFolderEntry) folders.get(str);
                if (driveFolderEntry == null || TextUtils.isEmpty(driveFolderEntry.folderId)) {
                    driveBackup.deleteFile(str);
                } else {
                    driveBackup.deleteFile(driveFolderEntry.folderId);
                }
                if (!TextUtils.isEmpty(str)) {
                    SQLiteDatabase writableDatabase = cloudBackupDatabase.getWritableDatabase();
                    writableDatabase.beginTransaction();
                    try {
                        writableDatabase.delete("cloud_files", "folder_id=?", new String[]{str});
                        writableDatabase.delete("cloud_folders", "folder_id=?", new String[]{str});
                        writableDatabase.setTransactionSuccessful();
                    } finally {
                        writableDatabase.endTransaction();
                    }
                }
            }
        }
        try {
            String startPageToken = driveBackup.getStartPageToken();
            MultiTypeHolder multiTypeHolder = MultiTypeHolder.altInstance;
            if (startPageToken == null) {
                startPageToken = "";
            }
            multiTypeHolder.putString("pref_drive_backup_change_token", startPageToken);
        } catch (Exception e) {
        }
        ChangeNotifier.notifyChanged();
    }

    /**
     * Returns the last path segment, for example "Photos/2020" gives "2020". Empty or slash-only
     * input gives "Drive", which matches the folder name that backupFiles uses for an empty path.
     */
    public static String folderName(String str) {
        String normalizeDrivePath = normalizeDrivePath(str);
        if (TextUtils.isEmpty(normalizeDrivePath)) {
            return "Drive";
        }
        return new File(normalizeDrivePath).getName();
    }

    /**
     * The percentage is j*100/j2, clamped to 0..100, and -1 when the total is zero or negative.
     * For example 30 of 120 bytes gives 25. With no listener the call does nothing.
     */
    public final void reportProgress(long j, long j2, String str) {
        if (((ProgressListener3) this.listener) == null) {
            return;
        }
        ((ProgressListener3) this.listener).onProgress(str, j2 <= 0 ? -1 : (int) Math.max(0L, Math.min(100L, (j * 100) / j2)), j, j2);
    }

    /**
     * Same as reportProgress but capped at 95. For example 119 of 120 gives 99, which is reported
     * as 95, so the bar never reaches full from this call.
     */
    public final void reportCappedProgress(long j, long j2, String str) {
        if (((ProgressListener3) this.listener) == null) {
            return;
        }
        ((ProgressListener3) this.listener).onProgress(str, j2 <= 0 ? -1 : (int) Math.max(0L, Math.min(95L, (j * 100) / j2)), j, j2);
    }

    /**
     * Full resync. It lists every folder under the backup folder in appDataFolder, then every file
     * in each folder, removes duplicates, and rewrites both mirror tables. Without sign-in it only
     * drops the change token and throws nothing.
     */
    public final void fetchRemoteChanges() throws IOException, JSONException, GoogleAuthException {
        String str = null;
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) this.database;
        DriveBackup driveBackup = (DriveBackup) this.driveClient;
        if (MultiTypeHolder.altInstance.getBooleanPref("pref_drive_backup_access_granted", false)) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(driveBackup.appContext);
            if ((!DriveBackup.hasDriveScope(googleSignInAccount) ? null : googleSignInAccount) != null) {
                HashMap<String, DriveFolderEntry> hashMap = new HashMap<>();
                HashMap<String, DriveFileEntry> hashMap2 = new HashMap<>();
                String orCreateBackupFolder = driveBackup.getOrCreateBackupFolder();
                // Pages of up to 1000 folders are read until nextPageToken is empty or the literal
                // "null". Both are treated as the end of the listing.
                do {
                    HttpUrl.Builder withParams = HttpUrl.get(DriveBackupPrefs.url("/drive/v3/files")).newBuilder();
                    withParams.addQueryParameter("spaces", "appDataFolder");
                    withParams.addQueryParameter("fields", "nextPageToken,files(id,name,modifiedTime,appProperties)");
                    withParams.addQueryParameter("pageSize", "1000");
                    withParams.addQueryParameter("q", "'" + orCreateBackupFolder + "' in parents and mimeType='application/vnd.google-apps.folder' and trashed=false");
                    if (!TextUtils.isEmpty(str)) {
                        withParams.addQueryParameter("pageToken", str);
                    }
                    Request.Builder taskHost = new Request.Builder();
                    taskHost.url(withParams.build());
                    taskHost.get();
                    JSONObject jSONObject = new JSONObject(driveBackup.executeForBody(taskHost));
                    JSONArray optJSONArray = jSONObject.optJSONArray("files");
                    if (optJSONArray != null) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                            DriveFolderEntry parseFolder = null;
                            if (optJSONObject != null) {
                                String id = optJSONObject.optString("id");
                                String name = optJSONObject.optString("name");
                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                    JSONObject appProperties = optJSONObject.optJSONObject("appProperties");
                                    // The drivePath app property, when present, gives the folder's
                                    // full path. Otherwise the folder's display name is used as
                                    // its path.
                                    String drivePath = appProperties == null ? "" : appProperties.optString("drivePath");
                                    String folderPath = TextUtils.isEmpty(drivePath) ? name : drivePath;
                                    String modifiedTime = optJSONObject.optString("modifiedTime");
                                    // modified stays 0 when modifiedTime is missing or fits
                                    // neither format.
                                    long modified = 0L;
                                    if (!TextUtils.isEmpty(modifiedTime)) {
                                        // Drive timestamps come with or without milliseconds
                                        try {
                                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                                            format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                            modified = format.parse(modifiedTime).getTime();
                                        } catch (Exception e) {
                                            try {
                                                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                                                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                modified = format.parse(modifiedTime).getTime();
                                            } catch (Exception e1) {
                                            }
                                        }
                                    }
                                    parseFolder = new DriveFolderEntry(modified, id, name, folderPath);
                                }
                            }
                            if (parseFolder != null) {
                                hashMap.put(parseFolder.folderId, parseFolder);
                            }
                        }
                    }
                    str = jSONObject.optString("nextPageToken", null);
                } while ((!TextUtils.isEmpty(str)) && (!"null".equals(str)));
                // The loop runs over a copy of the folder map, so the map cannot change while the
                // loop reads it. Folders without an id are skipped.
                for (Map.Entry<String, DriveFolderEntry> value : new HashMap<>(hashMap).entrySet()) {
                    DriveFolderEntry driveFolderEntry = value.getValue();
                    if (driveFolderEntry != null && !TextUtils.isEmpty(driveFolderEntry.folderId)) {
                        String str2 = driveFolderEntry.folderId;
                        String str3 = null;
                        do {
                            HttpUrl.Builder withParams2 = HttpUrl.get(DriveBackupPrefs.url("/drive/v3/files")).newBuilder();
                            withParams2.addQueryParameter("spaces", "appDataFolder");
                            withParams2.addQueryParameter("fields", "nextPageToken,files(id,name,size,modifiedTime,appProperties)");
                            withParams2.addQueryParameter("pageSize", "1000");
                            withParams2.addQueryParameter("q", "'" + str2 + "' in parents and mimeType!='application/vnd.google-apps.folder' and trashed=false");
                            if (!TextUtils.isEmpty(str3)) {
                                withParams2.addQueryParameter("pageToken", str3);
                            }
                            Request.Builder taskHost2 = new Request.Builder();
                            taskHost2.url(withParams2.build());
                            taskHost2.get();
                            JSONObject jSONObject2 = new JSONObject(driveBackup.executeForBody(taskHost2));
                            JSONArray optJSONArray2 = jSONObject2.optJSONArray("files");
                            if (optJSONArray2 != null) {
                                for (int i2 = 0; i2 < optJSONArray2.length(); i2++) {
                                    DriveFileEntry parseFile = DriveBackup.parseFile(optJSONArray2.optJSONObject(i2), driveFolderEntry);
                                    // Entries that do not parse or have no relative path are
                                    // dropped, since the relative path is the key for both the
                                    // mirror and the duplicate check.
                                    if (parseFile != null && !TextUtils.isEmpty(parseFile.relativePath)) {
                                        String str4 = parseFile.relativePath;
                                        DriveFileEntry driveFileEntry = hashMap2.get(str4);
                                        // Keep one copy per path; the newer, then the uploadable one wins
                                        if (driveFileEntry == null) {
                                            hashMap2.put(str4, parseFile);
                                        } else if (parseFile.modified > driveFileEntry.modified) {
                                            hashMap2.put(str4, parseFile);
                                            driveBackup.deleteFileQuietly(driveFileEntry.remoteId);
                                        } else if (parseFile.modified >= driveFileEntry.modified) {
                                            String str5 = parseFile.sha256;
                                            if (parseFile.size != driveFileEntry.size || TextUtils.isEmpty(str5) || !TextUtils.equals(str5, driveFileEntry.sha256)) {
                                                if (DriveBackup.isUploadable(parseFile) && !DriveBackup.isUploadable(driveFileEntry)) {
                                                    hashMap2.put(str4, parseFile);
                                                    driveBackup.deleteFileQuietly(driveFileEntry.remoteId);
                                                } else if (!DriveBackup.isUploadable(parseFile) && DriveBackup.isUploadable(driveFileEntry)) {
                                                    driveBackup.deleteFileQuietly(parseFile.remoteId);
                                                }
                                            } else {
                                                driveBackup.deleteFileQuietly(parseFile.remoteId);
                                            }
                                        } else {
                                            // The copy seen later is older, so it is deleted on
                                            // Drive. The duplicate check removes remote files even
                                            // though this method is otherwise only a read.
                                            driveBackup.deleteFileQuietly(parseFile.remoteId);
                                        }
                                    }
                                }
                            }
                            str3 = jSONObject2.optString("nextPageToken", null);
                        } while ((!TextUtils.isEmpty(str3)) && (!"null".equals(str3)));
                    }
                }
                // Each table is cleared and refilled inside its own transaction, folders first. A
                // failure in the file transaction therefore leaves new folder rows beside the old
                // file rows.
                SQLiteDatabase writableDatabase = cloudBackupDatabase.getWritableDatabase();
                writableDatabase.beginTransaction();
                try {
                    writableDatabase.delete("cloud_folders", null, null);
                    for (DriveFolderEntry driveFolderEntry : hashMap.values()) {
                        CloudBackupDatabase.insertFolder(writableDatabase, driveFolderEntry);
                    }
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
                SQLiteDatabase writableDatabase2 = cloudBackupDatabase.getWritableDatabase();
                writableDatabase2.beginTransaction();
                try {
                    writableDatabase2.delete("cloud_files", null, null);
                    for (Map.Entry<String, DriveFileEntry> value2 : hashMap2.entrySet()) {
                        CloudBackupDatabase.insertFile(writableDatabase2, value2.getValue());
                    }
                    writableDatabase2.setTransactionSuccessful();
                } finally {
                    writableDatabase2.endTransaction();
                }
                try {
                    // The token is stored only after both tables are rewritten, so the next
                    // incremental sync starts from this snapshot.
                    String startPageToken = ((DriveBackup) this.driveClient).getStartPageToken();
                    MultiTypeHolder multiTypeHolder = MultiTypeHolder.altInstance;
                    if (startPageToken == null) {
                        startPageToken = "";
                    }
                    multiTypeHolder.putString("pref_drive_backup_change_token", startPageToken);
                } catch (Exception e) {
                }
                ChangeNotifier.notifyChanged();
                return;
            }
        }
        MultiTypeHolder.altInstance.removePref("pref_drive_backup_change_token");
    }

    /**
     * Sign-in needs both the access-granted preference and a last signed-in account that has the
     * Drive scope. Otherwise the change token is dropped and a BackupException with false as its
     * last argument is thrown. isRetryableError reads the exception's retryable flag, so an error
     * like this makes the transfers roll back.
     */
    public final void requireSignedIn() throws BackupException {
        if (MultiTypeHolder.altInstance.getBooleanPref("pref_drive_backup_access_granted", false)) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(((DriveBackup) this.driveClient).appContext);
            if ((!DriveBackup.hasDriveScope(googleSignInAccount) ? null : googleSignInAccount) != null) {
                return;
            }
        }
        MultiTypeHolder.altInstance.removePref("pref_drive_backup_change_token");
        throw new BackupException(0, "Google Drive account is not signed in", false);
    }

    /**
     * str is the destination directory, empty for the private base directory, and arrayList holds
     * relative paths. Each media path is widened to its related paths among the keys of the remote
     * files, passing the video flag, and it is then added itself. The LinkedHashSet keeps each
     * path once, in order.
     */
    public final BackupResult runRestore(String str, ArrayList arrayList) throws IOException, JSONException, GoogleAuthException {
        CancelListener cancelListener = (CancelListener) this.flag;
        Context context = (Context) this.context;
        requireSignedIn();
        syncChanges();
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) this.database;
        HashMap files = cloudBackupDatabase.getFiles();
        ChangeNotifier.notifyChanged();
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            String str2 = (String) arrayList.get(i);
            i++;
            if (!TextUtils.isEmpty(str2)) {
                if (isSupportedBackupFile(str2)) {
                    linkedHashSet.addAll(CursorUtils.relatedPaths(str2, PrivacyMediaUtils.isVideoName(str2), files.keySet()));
                }
                linkedHashSet.add(str2);
            }
        }
        BackupResult backupResult = new BackupResult();
        Iterator it = linkedHashSet.iterator();
        while (it.hasNext()) {
            isSupportedBackupFile((String) it.next());
        }
        // j is the total remote size of every requested path that is known on Drive. It is the
        // progress denominator, so files already present still move the bar.
        long j = 0;
        Iterator it2 = linkedHashSet.iterator();
        while (it2.hasNext()) {
            DriveFileEntry driveFileEntry = (DriveFileEntry) files.get((String) it2.next());
            if (driveFileEntry != null) {
                j += Math.max(0L, driveFileEntry.size);
            }
        }
        // j2 counts only the files that will actually be downloaded: those with no usable local
        // target, or whose target is missing.
        Iterator it3 = linkedHashSet.iterator();
        long j2 = 0;
        while (it3.hasNext()) {
            String str3 = (String) it3.next();
            File localFileFor = localFileFor(str3, str);
            if (localFileFor == null || !localFileFor.exists()) {
                DriveFileEntry driveFileEntry2 = (DriveFileEntry) files.get(str3);
                if (driveFileEntry2 != null) {
                    j2 += Math.max(0L, driveFileEntry2.size);
                }
            }
        }
        if (j2 > 0) {
            long freeBytes = 0L;
            try {
                File baseDir = CryptoUtils.baseDir;
                baseDir.mkdirs();
                // The free space is read from the parent of the base directory when it has one. If
                // the stat fails, freeBytes stays 0 and the check below is skipped.
                File storageDir = baseDir.getParentFile() != null ? baseDir.getParentFile() : baseDir;
                freeBytes = new StatFs(storageDir.getAbsolutePath()).getAvailableBytes();
            } catch (Exception e) {
            }
            // Leave a margin of a tenth of the download, at most 32 MiB
            if (freeBytes > 0L && j2 + Math.min(33554432L, Math.max(0L, j2 / 10)) > freeBytes) {
                throw new BackupException(0, context.getString(R.string.mgs_storage_full, context.getString(R.string.internal_storage)), false);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        try {
            Iterator it4 = linkedHashSet.iterator();
            long j3 = 0;
            while (it4.hasNext()) {
                String str4 = (String) it4.next();
                // cancel() is called on the listener before each path and again after each
                // download.
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
                if (!TextUtils.isEmpty(str4)) {
                    DriveFileEntry driveFileEntry3 = (DriveFileEntry) files.get(str4);
                    long max = driveFileEntry3 == null ? 0L : Math.max(0L, driveFileEntry3.size);
                    File localFileFor2 = localFileFor(str4, str);
                    // A target that already exists counts as skipped. A path with no remote entry,
                    // or whose target falls outside its directory, counts as failed. Only media
                    // names add to either tally, and only the rest are downloaded.
                    if (localFileFor2 == null || !localFileFor2.exists()) {
                        if (driveFileEntry3 == null || localFileFor2 == null) {
                            if (isSupportedBackupFile(str4)) {
                                backupResult.failed++;
                            }
                        } else {
                            ((DriveBackup) this.driveClient).downloadFile(driveFileEntry3, localFileFor2, new ProgressListener(this, str4, j3, j, (byte) 0), cancelListener);
                            if (localFileFor2 != null) {
                                arrayList2.add(localFileFor2);
                            }
                            if (cancelListener != null) {
                                cancelListener.cancel();
                            }
                            if (isSupportedBackupFile(str4)) {
                                backupResult.restored++;
                            }
                            j3 += max;
                            reportProgress(j3, j, str4);
                        }
                    } else {
                        if (isSupportedBackupFile(str4)) {
                            backupResult.skipped++;
                        }
                        j3 += max;
                        reportProgress(j3, j, str4);
                    }
                }
            }
            return backupResult;
        } catch (Exception e) {
            // Interruptions and retryable errors keep every completed file, and a rerun then
            // counts those files as skipped. Any other error deletes the files downloaded in this
            // run and any ".tmp" file next to each target, then rethrows.
            if (!(e instanceof UploadInterrupted) && !isRetryableError(e)) {
                if (!arrayList2.isEmpty()) {
                    int size2 = arrayList2.size();
                    int i2 = 0;
                    while (i2 < size2) {
                        File file = (File) arrayList2.get(i2);
                        i2++;
                        if (file != null && file.exists()) {
                            FileUtils.deleteFile(context, file);
                        }
                    }
                }
                if (!linkedHashSet.isEmpty()) {
                    Iterator it5 = linkedHashSet.iterator();
                    while (it5.hasNext()) {
                        File localFileFor3 = localFileFor((String) it5.next(), str);
                        if (localFileFor3 != null) {
                            File file2 = new File(localFileFor3.getAbsolutePath() + ".tmp");
                            if (file2.exists()) {
                                FileUtils.deleteFile(context, file2);
                            }
                        }
                    }
                }
            }
            throw e;
        }
    }

    /**
     * Incremental sync through the stored change token. An empty token, a feed that asks for a
     * full sync, or any exception while reading the feed all fall back to fetchRemoteChanges, and
     * that fallback can itself throw. Without sign-in the token is dropped and nothing else
     * happens.
     */
    public final void syncChanges() throws IOException, JSONException, GoogleAuthException {
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) this.database;
        DriveBackup driveBackup = (DriveBackup) this.driveClient;
        if (MultiTypeHolder.altInstance.getBooleanPref("pref_drive_backup_access_granted", false)) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(driveBackup.appContext);
            if ((!DriveBackup.hasDriveScope(googleSignInAccount) ? null : googleSignInAccount) != null) {
                String str = MultiTypeHolder.altInstance.getStringPref("pref_drive_backup_change_token", "");
                if (TextUtils.isEmpty(str)) {
                    fetchRemoteChanges();
                    return;
                }
                try {
                    String stringPref;
                    boolean changed = false;
                    do {
                        // Each page is applied to the mirror before the next one is read, so an
                        // exception part-way leaves the earlier pages applied ahead of the full
                        // rescan.
                        ChangeSet listChanges = driveBackup.listChanges(str);
                        cloudBackupDatabase.replaceFiles((HashMap) listChanges.changedFiles, (HashMap) listChanges.removedFiles);
                        changed |= !((HashMap) listChanges.changedFiles).isEmpty() || !((HashMap) listChanges.removedFiles).isEmpty();
                        if (listChanges.fullSyncNeeded) {
                            fetchRemoteChanges();
                            return;
                        }
                        // Drive returns newStartPageToken only on the last page. The loop stops
                        // when there is no nextPageToken, and the last value seen is stored.
                        stringPref = (String) listChanges.newStartPageToken;
                        str = (String) listChanges.nextPageToken;
                    } while (!TextUtils.isEmpty(str));
                    if (!TextUtils.isEmpty(stringPref)) {
                        MultiTypeHolder multiTypeHolder = MultiTypeHolder.altInstance;
                        if (stringPref == null) {
                            stringPref = "";
                        }
                        multiTypeHolder.putString("pref_drive_backup_change_token", stringPref);
                    }
                    // Only a feed that changed something is announced: the cloud screens reload on the
                    // announcement and their reload syncs again.
                    if (changed) {
                        ChangeNotifier.notifyChanged();
                    }
                    return;
                } catch (Exception e) {
                    fetchRemoteChanges();
                    return;
                }
            }
        }
        MultiTypeHolder.altInstance.removePref("pref_drive_backup_change_token");
    }

    /**
     * linkedHashSet holds absolute local paths and str is the Drive folder path. The method first
     * turns each readable file into an entry with size, time, SHA-256 and, for videos, a duration.
     * It then skips each file whose remote copy matches and uploads the rest. Replaced remote
     * copies are deleted only after every upload has succeeded. An empty set returns a zeroed
     * result without signing in.
     */
    public final BackupResult backupFiles(LinkedHashSet linkedHashSet, String str) throws IOException, JSONException, GoogleAuthException {
        CancelListener cancelListener = (CancelListener) this.flag;
        DriveBackup driveBackup = (DriveBackup) this.driveClient;
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) this.database;
        BackupResult backupResult = new BackupResult();
        if (!linkedHashSet.isEmpty()) {
            requireSignedIn();
            syncChanges();
            HashMap files = cloudBackupDatabase.getFiles();
            ChangeNotifier.notifyChanged();
            Iterator it = linkedHashSet.iterator();
            while (it.hasNext()) {
                isSupportedBackupFile((String) it.next());
            }
            ArrayList arrayList = new ArrayList();
            String normalizeDrivePath = normalizeDrivePath(str);
            // The target folder is created or found, and recorded in the mirror, before any file
            // is looked at. It therefore exists even if every file then fails.
            String orCreateFolder = driveBackup.getOrCreateFolder(normalizeDrivePath);
            String folderName = folderName(normalizeDrivePath);
            long currentTimeMillis = System.currentTimeMillis();
            if (!TextUtils.isEmpty(orCreateFolder)) {
                ContentValues values = new ContentValues();
                values.put("folder_id", orCreateFolder);
                values.put("folder_name", folderName);
                values.put("folder_path", normalizeDrivePath);
                values.put("modified", Long.valueOf(currentTimeMillis));
                values.put("updated_at", Long.valueOf(System.currentTimeMillis()));
                cloudBackupDatabase.getWritableDatabase().insertWithOnConflict("cloud_folders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            long j = 0;
            Iterator it2 = linkedHashSet.iterator();
            while (it2.hasNext()) {
                String str2 = (String) it2.next();
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
                File file = new File(str2);
                DriveFileEntry buildFileEntry = null;
                // Directories, unreadable files and ".tmp" files get no entry, so they count as
                // failed when their name is a media name.
                if (file.isFile() && file.canRead() && !file.getName().endsWith(".tmp")) {
                    // Path of the file relative to the private storage folder
                    String relativePath;
                    try {
                        File baseDir = CryptoUtils.baseDir;
                        baseDir.mkdirs();
                        String basePath = baseDir.getCanonicalPath();
                        String filePath = file.getCanonicalPath();
                        // The path is made relative to the canonical base directory and uses
                        // forward slashes. For example, base "/d/private" and file
                        // "/d/private/a/b.jpg" give "a/b.jpg". A file outside the base, or an
                        // error resolving paths, gives null and no entry.
                        if (filePath.startsWith(basePath)) {
                            String rest = filePath.substring(basePath.length());
                            while (rest.startsWith(File.separator)) {
                                rest = rest.substring(1);
                            }
                            relativePath = rest.replace(File.separatorChar, '/');
                        } else {
                            relativePath = null;
                        }
                    } catch (Exception e) {
                        relativePath = null;
                    }
                    if (!TextUtils.isEmpty(relativePath)) {
                        long length = file.length();
                        long lastModified = file.lastModified();
                        // The hash is the lowercase hex SHA-256 of the whole file, read in 64 KiB
                        // chunks, which makes 64 characters. A read failure leaves "", and the
                        // matching step below then falls back to comparing sizes only.
                        String hash = "";
                        if (file.exists()) {
                            try (FileInputStream stream = new FileInputStream(file)) {
                                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                                byte[] buffer = new byte[65536];
                                int read;
                                while ((read = stream.read(buffer)) != -1) {
                                    digest.update(buffer, 0, read);
                                }
                                byte[] bytes = digest.digest();
                                StringBuilder builder = new StringBuilder(bytes.length << 1);
                                for (byte b : bytes) {
                                    builder.append(String.format("%02x", b));
                                }
                                hash = builder.toString();
                            } catch (Exception e) {
                                hash = "";
                            }
                        }
                        buildFileEntry = new DriveFileEntry(relativePath, relativePath, file, length, lastModified, hash);
                        // The duration sidecar is read as at most 64 bytes of UTF-8 text and
                        // parsed as a decimal long after trimming. A missing or unparsable sidecar
                        // leaves 0.
                        if (PrivacyMediaUtils.isVideoName(relativePath)) {
                            File durationFile = FileUtils.getDurationFile(file.getAbsolutePath());
                            long duration = 0L;
                            if (durationFile.exists() && durationFile.canRead()) {
                                byte[] buffer = new byte[(int) Math.min(durationFile.length(), 64L)];
                                try {
                                    long value = 0L;
                                    try (FileInputStream stream = new FileInputStream(durationFile)) {
                                        int read = stream.read(buffer);
                                        if (read > 0) {
                                            value = Long.parseLong(new String(buffer, 0, read, StandardCharsets.UTF_8).trim());
                                        }
                                    }
                                    duration = value;
                                } catch (Exception e) {
                                }
                            }
                            buildFileEntry.duration = duration;
                        }
                    }
                }
                if (buildFileEntry == null) {
                    if (isSupportedBackupFile(str2)) {
                        backupResult.failed++;
                    }
                } else {
                    // The Drive path is the folder path, or "Drive" when empty, plus "/" plus the
                    // file's name only. For example "Photos" and "a/b.jpg" give "Photos/b.jpg", so
                    // local subfolders are not reproduced under the Drive folder.
                    String normalizeDrivePath2 = normalizeDrivePath(normalizeDrivePath);
                    if (TextUtils.isEmpty(normalizeDrivePath2)) {
                        normalizeDrivePath2 = "Drive";
                    }
                    String drivePath = AlbumTypes.concat(normalizeDrivePath2, "/", new File(buildFileEntry.relativePath).getName());
                    DriveFileEntry target = new DriveFileEntry(drivePath, buildFileEntry.relativePath, buildFileEntry.file, buildFileEntry.size, buildFileEntry.modified, buildFileEntry.sha256);
                    target.remoteId = buildFileEntry.remoteId;
                    target.folderId = orCreateFolder;
                    target.folderName = folderName(normalizeDrivePath2);
                    target.duration = buildFileEntry.duration;
                    arrayList.add(target);
                    // j is the sum of the sizes of the files about to be processed, and it is the
                    // progress denominator for the loop below.
                    j += Math.max(0L, buildFileEntry.size);
                }
            }
            ArrayList arrayList2 = new ArrayList();
            ArrayList arrayList3 = new ArrayList();
            try {
                int size = arrayList.size();
                int i = 0;
                long j2 = 0;
                while (i < size) {
                    DriveFileEntry driveFileEntry = (DriveFileEntry) arrayList.get(i);
                    i++;
                    if (cancelListener != null) {
                        cancelListener.cancel();
                    }
                    // The remote match is looked up by relativePath. A copy counts as unchanged
                    // when the sizes match and, when both hashes exist, the hashes match too. For
                    // example, equal sizes with one hash empty still counts as unchanged.
                    DriveFileEntry driveFileEntry2 = (DriveFileEntry) files.get(driveFileEntry.relativePath);
                    if (driveFileEntry2 != null) {
                        String str3 = driveFileEntry.sha256;
                        String str4 = driveFileEntry2.sha256;
                        boolean z = driveFileEntry.size == driveFileEntry2.size;
                        if (z && !TextUtils.isEmpty(str3) && !TextUtils.isEmpty(str4)) {
                            z = str3.equals(str4);
                        }
                        if (z) {
                            // A skipped file still refreshes its mirror row, and copies a known
                            // local duration into that row when the remote row has none.
                            if (driveFileEntry2.duration <= 0 && driveFileEntry.duration > 0) {
                                driveFileEntry2.duration = driveFileEntry.duration;
                            }
                            cloudBackupDatabase.saveFile(driveFileEntry2);
                            if (isSupportedBackupFile(driveFileEntry.localRelativePath)) {
                                backupResult.skipped++;
                            }
                            j2 += Math.max(0L, driveFileEntry.size);
                            reportProgress(j2, j, driveFileEntry.relativePath);
                            continue;
                        }
                    }
                    DriveFileEntry upload = driveBackup.upload(driveFileEntry, cloudBackupDatabase, new ProgressListener(this, driveFileEntry.relativePath, j2, j, (byte) 1), cancelListener);
                    if (cancelListener != null) {
                        cancelListener.cancel();
                    }
                    // A null upload counts as failed. The file's backup row is removed and the
                    // loop goes on with the next file.
                    if (upload == null) {
                        cloudBackupDatabase.deleteBackupFile(driveFileEntry.relativePath);
                        if (isSupportedBackupFile(driveFileEntry.localRelativePath)) {
                            backupResult.failed++;
                        }
                        j2 += Math.max(0L, driveFileEntry.size);
                        reportProgress(j2, j, driveFileEntry.relativePath);
                    } else {
                        // When the upload made a new remote file, the previous copy is queued for
                        // deletion instead of being deleted now. If a later file fails, the old
                        // copy can then be put back in the mirror.
                        if (driveFileEntry2 != null && !TextUtils.isEmpty(driveFileEntry2.remoteId) && !TextUtils.equals(driveFileEntry2.remoteId, upload.remoteId)) {
                            arrayList3.add(new PendingReplacement(driveFileEntry2));
                        }
                        cloudBackupDatabase.saveFile(upload);
                        arrayList2.add(upload);
                        ChangeNotifier.notifyChanged();
                        if (isSupportedBackupFile(upload.localRelativePath)) {
                            backupResult.uploaded++;
                        }
                        j2 += Math.max(0L, driveFileEntry.size);
                        reportProgress(j2, j, driveFileEntry.relativePath);
                    }
                }
                // The superseded copies are deleted only after the whole loop has finished. Each
                // delete that fails is ignored, so the mirror and Drive may keep an old copy.
                if (!arrayList3.isEmpty()) {
                    int size2 = arrayList3.size();
                    int i3 = 0;
                    while (i3 < size2) {
                        int i4 = i3 + 1;
                        PendingReplacement replacement = (PendingReplacement) arrayList3.get(i3);
                        if (replacement != null) {
                            DriveFileEntry driveFileEntry3 = replacement.entry;
                            if (!TextUtils.isEmpty(driveFileEntry3.remoteId)) {
                                try {
                                    driveBackup.deleteFile(driveFileEntry3.remoteId);
                                } catch (Exception e) {
                                }
                            }
                        }
                        i3 = i4;
                    }
                }
            } catch (Exception e2) {
                // Interruptions and retryable errors keep all uploads. Any other error removes the
                // backup rows for every planned file. If anything was uploaded, each uploaded file
                // is deleted on Drive and its rows are dropped, the rows of replaced copies are
                // written back, and the change is announced before the exception is rethrown.
                if (!(e2 instanceof UploadInterrupted) && !isRetryableError(e2)) {
                    if (!arrayList.isEmpty()) {
                        int size3 = arrayList.size();
                        int i5 = 0;
                        while (i5 < size3) {
                            DriveFileEntry driveFileEntry4 = (DriveFileEntry) arrayList.get(i5);
                            i5++;
                            if (driveFileEntry4 != null && !TextUtils.isEmpty(driveFileEntry4.relativePath)) {
                                cloudBackupDatabase.deleteBackupFile(driveFileEntry4.relativePath);
                            }
                        }
                    }
                    if (!arrayList2.isEmpty()) {
                        int size4 = arrayList2.size();
                        int i6 = 0;
                        while (i6 < size4) {
                            DriveFileEntry driveFileEntry5 = (DriveFileEntry) arrayList2.get(i6);
                            i6++;
                            if (driveFileEntry5 != null) {
                                try {
                                    if (!TextUtils.isEmpty(driveFileEntry5.remoteId)) {
                                        driveBackup.deleteFile(driveFileEntry5.remoteId);
                                    }
                                } catch (Exception e3) {
                                }
                                cloudBackupDatabase.deleteBackupFile(driveFileEntry5.relativePath);
                                String relativePath = driveFileEntry5.relativePath;
                                if (!TextUtils.isEmpty(relativePath)) {
                                    cloudBackupDatabase.getWritableDatabase().delete("cloud_files", "relative_path=?", new String[]{relativePath});
                                }
                            }
                        }
                        if (!arrayList3.isEmpty()) {
                            int size5 = arrayList3.size();
                            int i7 = 0;
                            while (i7 < size5) {
                                PendingReplacement remove = (PendingReplacement) arrayList3.get(i7);
                                i7++;
                                if (remove != null) {
                                    cloudBackupDatabase.saveFile(remove.entry);
                                }
                            }
                        }
                        ChangeNotifier.notifyChanged();
                    }
                }
                throw e2;
            }
        }
        return backupResult;
    }

    /**
     * Completion callback for a remote config fetch. On success it reads four config strings and
     * sends only when the first one is non-empty, passing all four in a map. On failure it sends
     * with null settings. When the fetch succeeds but the first value is empty, nothing is sent
     * and the listener is not called.
     */
    @Override
    public final void onComplete(Task mailRequestQueue) {
        HashMap hashMap = (HashMap) this.driveClient;
        MailGun settingsHelper = (MailGun) this.flag;
        FirebaseRemoteConfig mailClient = (FirebaseRemoteConfig) this.context;
        if (mailRequestQueue.isSuccessful()) {
            String b = mailClient.getString("mailgun");
            String b2 = mailClient.getString("mailGunUrl");
            String b3 = mailClient.getString("mailgunBackup");
            String b4 = mailClient.getString("mailGunBackupUrl");
            if (!TextUtils.isEmpty(b)) {
                HashMap hashMap2 = new HashMap();
                hashMap2.put("mailGun", b);
                hashMap2.put("mailGunUrl", b2);
                hashMap2.put("mailGunBackup", b3);
                hashMap2.put("mailGunBackupUrl", b4);
                settingsHelper.new SendEmail(hashMap2, (String) this.fileSystem, (String) this.database, null, hashMap, (MailGun.OnSendMailListener) this.listener).execute(new Void[0]);
                return;
            }
            return;
        }
        settingsHelper.new SendEmail(null, (String) this.fileSystem, (String) this.database, null, hashMap, (MailGun.OnSendMailListener) this.listener).execute(new Void[0]);
    }

    /**
     * With a destination directory, only the file name is used, so "a/b.jpg" into "/out" becomes
     * "/out/b.jpg". Without one, the relative path is resolved under the base directory, which is
     * created if needed. Either way, a result outside its directory gives null. An empty path with
     * a destination directory resolves to the directory itself and also gives null.
     */
    public final File localFileFor(String str, String str2) {
        if (!TextUtils.isEmpty(str2)) {
            File dir = new File(str2);
            return withinDir(dir, new File(dir, new File(str).getName()));
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        File file = CryptoUtils.baseDir;
        file.mkdirs();
        return withinDir(file, new File(file, str));
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test, and the added
     * separator stops "/a/bc" from passing as inside "/a/b". For example, "../x" under "/a/b"
     * gives null. An IOException also gives null.
     */
    private static File withinDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Leaves every field null. onComplete casts the fields without checking them, so they must be
     * assigned before that callback runs.
     */
    public DriveBackupManager() {}
}
