/*
 * Keeps backup files in a Drive app-data folder in step with local files, using OkHttp against the
 * Drive REST endpoints. Every request is signed by applyAuthorization, which adds a bearer token
 * only for a last signed-in account that granted the drive.appdata scope; otherwise it logs and
 * the request goes out with no token. A single fixed backup folder is resolved first
 * (getOrCreateBackupFolder) and album folders and uploaded files are placed under it. Uploads keep
 * their session URL, size and SHA-256 in the backup_files table so a later call can resume in 8
 * MiB chunks. listChanges turns one page of the change feed into changed and removed entries,
 * parsed by parseFile.
 */
package unnamed;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.zenrodor.activity.BaseActivity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Backs up and restores files through the Drive v3 REST API inside the appDataFolder space.
 * Uploads use resumable sessions stored per relative path, and downloads resume from a ".tmp"
 * file. All calls go to the base URL that DriveBackupPrefs reads.
 */
public final class DriveBackup {
    /**
     * JSON_TYPE labels every metadata body; OCTET_STREAM_TYPE labels the empty body of the upload
     * status query.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");
    /**
     * Application context used for the sign-in lookup and token requests; taking
     * getApplicationContext means this object does not keep the passed Context itself.
     */
    public final Context appContext;
    /**
     * One client shared by every call, so cancelAll reaches all transfers in flight on this
     * instance.
     */
    public final OkHttpClient client;

    public DriveBackup(Context context) {
        this.appContext = context.getApplicationContext();
        OkHttpClient.Builder clientConfig = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Connect 30 s, read 2 min, write 10 min; the long write timeout covers sending a full
        // upload chunk of up to 8 MiB.
        clientConfig.connectTimeout(30L, timeUnit);
        TimeUnit timeUnit2 = TimeUnit.MINUTES;
        clientConfig.readTimeout(2L, timeUnit2);
        clientConfig.writeTimeout(10L, timeUnit2);
        this.client = clientConfig.build();
    }

    /**
     * Builds "message: code body", reading the error body and falling back to empty text when it
     * is absent or unreadable. The third argument marks the failure retryable for 408, 429 and any
     * code of 500 or more; for example 503 gives "Drive upload failed: 503 ..." marked retryable,
     * while 403 is not. The body is consumed here, and callers still close the response.
     */
    public static BackupException buildHttpException(String message, Response httpResponse) {
        StringBuilder builder = StringUtils.builderOf(message, ": ");
        int code = httpResponse.code();
        builder.append(code).append(" ");
        String errorBody;
        try {
            ResponseBody responseBody = httpResponse.body();
            if (responseBody != null) {
                errorBody = responseBody.string();
            } else {
                errorBody = "";
            }
        } catch (Exception e) {
            errorBody = "";
        }
        builder.append(errorBody);
        return new BackupException(code, builder.toString(), code == 408 || code == 429 || code >= 500);
    }

    /**
     * Returns 64 lowercase hex chars of the SHA-256 of the account id, or of the email when the id
     * is empty. A null account, or one with neither id nor email, gives "". If the digest cannot
     * be computed the decimal String.hashCode of the identity is returned instead.
     */
    public static String accountHash(GoogleSignInAccount googleSignInAccount) {
        if (googleSignInAccount != null) {
            String identity = googleSignInAccount.getId();
            String accountName = googleSignInAccount.getEmail();
            Account account;
            if (accountName == null) {
                account = null;
            } else {
                account = new Account(accountName, "com.google");
            }
            // The Account only wraps the email, so this fallback uses the email as the identity.
            if (TextUtils.isEmpty(identity) && account != null) {
                identity = account.name;
            }
            if (!TextUtils.isEmpty(identity)) {
                try {
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(identity.getBytes(StandardCharsets.UTF_8));
                    StringBuilder sb = new StringBuilder(digest.length * 2);
                    for (byte b : digest) {
                        // Formatter treats a negative Byte as unsigned, so each byte gives exactly
                        // two digits: -1 becomes "ff", 10 becomes "0a". Locale.US keeps the digits
                        // ASCII.
                        sb.append(String.format(Locale.US, "%02x", new Object[]{Byte.valueOf(b)}));
                    }
                    return sb.toString();
                } catch (Exception e) {
                    return String.valueOf(identity.hashCode());
                }
            }
        }
        return "";
    }

    /**
     * Requests default sign-in plus the drive.appdata scope, the same scope hasDriveScope checks
     * and applyAuthorization asks a token for.
     */
    public static GoogleSignInClient buildSignInClient(BaseActivity baseActivity) {
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .build();
        return GoogleSignIn.getClient(baseActivity, googleSignInOptions);
    }

    /**
     * Needs a non-empty hash and a size of zero or more; zero-byte files count as uploadable.
     */
    public static boolean isUploadable(DriveFileEntry cloudFile) {
        return !TextUtils.isEmpty(cloudFile.sha256) && cloudFile.size >= 0L;
    }

    /**
     * True only when the account's granted scopes include drive.appdata; null gives false.
     */
    public static boolean hasDriveScope(GoogleSignInAccount googleSignInAccount) {
        if (googleSignInAccount != null) {
            Scope[] scopes = {new Scope("https://www.googleapis.com/auth/drive.appdata")};
            HashSet hashSet = new HashSet<>();
            Collections.addAll(hashSet, scopes);
            if (new HashSet<>(googleSignInAccount.getGrantedScopes()).containsAll(hashSet)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes an existing target before renaming, because File.renameTo may fail when the
     * destination exists on some file systems. Both failure paths go to Logger3.reportPathError,
     * and the source file is then left where it is. A lastModified of 0 or less leaves the
     * timestamp as the rename set it.
     */
    public static void moveDownloadedFile(File file, File file2, long lastModified) throws IOException {
        if (file2.exists() && !file2.delete()) {
            Logger3.reportPathError(file2.getAbsolutePath(), "Cannot replace ");
            return;
        }
        if (file.renameTo(file2)) {
            if (lastModified > 0L) {
                file2.setLastModified(lastModified);
            }
            return;
        }
        Logger3.reportPathError(file2.getAbsolutePath(), "Cannot move downloaded file to ");
    }

    /**
     * Turns a Drive file resource into a DriveFileEntry, or returns null for null input or when no
     * relative path can be recovered. The path comes from appProperties.relativePath, else from
     * the Base64 name. localRelativePath falls back to the relative path, and sha256 stays empty
     * without appProperties, which makes isUploadable false.
     */
    public static DriveFileEntry parseFile(JSONObject jSONObject, DriveFolderEntry cloudFolder) {
        String str = "";
        if (jSONObject == null) {
            return null;
        }
        JSONObject properties = jSONObject.optJSONObject("appProperties");
        String relativePath;
        if (properties == null) {
            relativePath = str;
        } else {
            relativePath = properties.optString("relativePath");
        }
        if (TextUtils.isEmpty(relativePath)) {
            // Older entries carry the path only as the Base64 file name
            try {
                // Flag 10 is URL_SAFE | NO_WRAP, the same flags startResumableUpload encodes the
                // name with; a name that is not valid Base64 gives an empty path and so a null
                // result.
                relativePath = new String(Base64.decode(jSONObject.optString("name"), 10));
            } catch (Exception e) {
                relativePath = str;
            }
        }
        if (TextUtils.isEmpty(relativePath)) {
            return null;
        }
        long duration = 0;
        String localRelativePath;
        String sha256;
        if (properties == null) {
            localRelativePath = str;
            sha256 = localRelativePath;
        } else {
            sha256 = properties.optString("sha256");
            localRelativePath = properties.optString("localRelativePath");
        }
        if (TextUtils.isEmpty(localRelativePath)) {
            localRelativePath = relativePath;
        }
        // A missing modified time is 0, which moveDownloadedFile treats as no timestamp to set.
        long modified = properties == null ? 0 : properties.optLong("modified", 0);
        String sizeText = jSONObject.optString("size");
        long size = 0;
        // Drive reports size as a decimal string; a missing or malformed value leaves size at 0,
        // which the download code treats as unknown length.
        try {
            size = Long.parseLong(sizeText);
        } catch (Exception e) {
        }
        DriveFileEntry cloudFile = new DriveFileEntry(relativePath, localRelativePath, null, size, modified, sha256);
        cloudFile.remoteId = jSONObject.optString("id");
        if (properties != null) {
            duration = properties.optLong("duration", 0);
        }
        cloudFile.duration = duration;
        // A given folder overrides the folderId and folderName stored in appProperties.
        if (cloudFolder != null) {
            cloudFile.folderId = cloudFolder.folderId;
            cloudFile.folderName = cloudFolder.folderName;
        } else if (properties != null) {
            cloudFile.folderId = properties.optString("folderId");
            cloudFile.folderName = properties.optString("folderName");
        }
        return cloudFile;
    }

    /**
     * Turns a Range header such as "bytes=0-524287" into the next byte to send, 524288. 45 is '-'.
     * Null or empty text, no dash, or a dash at the end gives 0, meaning no bytes are stored; a
     * tail that is not a number gives 1.
     */
    public static long parseNextOffset(String range) {
        if (!TextUtils.isEmpty(range)) {
            int lastIndexOf = range.lastIndexOf(45);
            if (lastIndexOf >= 0 && lastIndexOf < range.length() - 1) {
                try {
                    return Long.parseLong(range.substring(lastIndexOf + 1)) + 1;
                } catch (Exception e) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * GoogleAuthUtil.getToken works over the network and must not run on the main thread, so every
     * method that signs a request has to be called from a worker thread. Without a scope-granted
     * account nothing is added and the call returns after logging.
     */
    public final void applyAuthorization(Request.Builder request) throws IOException, GoogleAuthException {
        StringBuilder sb = new StringBuilder("Bearer ");
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(this.appContext);
        Account account = null;
        // An account that lacks the appdata scope is handled as if nobody were signed in.
        if (!hasDriveScope(signedInAccount)) {
            signedInAccount = null;
        }
        if (signedInAccount != null) {
            String accountName = signedInAccount.getEmail();
            if (accountName != null) {
                account = new Account(accountName, "com.google");
            }
            if (account == null) {
                String fallbackName = signedInAccount.getEmail();
                if (TextUtils.isEmpty(fallbackName)) {
                    Logger3.reportError("Google Drive account is not available");
                    return;
                }
                account = new Account(fallbackName, "com.google");
            }
            String token;
            try {
                token = GoogleAuthUtil.getToken(this.appContext, account, "oauth2:https://www.googleapis.com/auth/drive.appdata");
            } catch (UserRecoverableAuthException e) {
                Log.e("DriveBackup", "Drive auth needs recovery", e);
                throw sneakyThrow(e);
            }
            // Sets "Authorization: Bearer <token>"; header() replaces any earlier value, so
            // signing a builder twice leaves one header.
            request.header("Authorization", sb.append(token).toString());
            return;
        }
        Logger3.reportError("Google Drive account is not signed in");
    }

    /**
     * Cancels the calls of this client that are running; only synchronous calls are made.
     */
    public final void cancelAll() {
        this.client.dispatcher().cancelAll();
    }

    /**
     * Opens a resumable upload session and returns its URL from the Location header, or null after
     * logging when that header is missing. The metadata names the file by its Base64 path and
     * stores path, hash, modified time and optional duration and folder data in appProperties,
     * which parseFile and listChanges read back. X-Upload-Content-Length announces the full size,
     * so the later Content-Range totals must match it.
     */
    public final String startResumableUpload(DriveFileEntry cloudFile) throws IOException, JSONException, GoogleAuthException {
        String relativePath = cloudFile.relativePath;
        String localRelativePath = cloudFile.localRelativePath;
        JSONObject jSONObject = new JSONObject();
        // URL_SAFE replaces '/' and '+', so a path like "a/b" never puts a slash into the Drive
        // name.
        jSONObject.put("name", Base64.encodeToString(relativePath.getBytes(), 10));
        JSONArray jSONArray = new JSONArray();
        String parentId = cloudFile.folderId;
        if (TextUtils.isEmpty(parentId)) {
            // With no folder set, files go straight into the fixed backup folder, found or created
            // by one more request.
            parentId = getOrCreateBackupFolder();
        }
        jSONArray.put(parentId);
        jSONObject.put("parents", jSONArray);
        JSONObject properties = new JSONObject();
        properties.put("relativePath", relativePath);
        // Mirrors parseFile: an empty local path is stored as the relative path.
        if (TextUtils.isEmpty(localRelativePath)) {
            localRelativePath = relativePath;
        }
        properties.put("localRelativePath", localRelativePath);
        properties.put("sha256", cloudFile.sha256);
        properties.put("modified", cloudFile.modified);
        long duration = cloudFile.duration;
        // Duration and folder fields are written only when present, and parseFile reads absent
        // ones as 0 or "".
        if (duration > 0) {
            properties.put("duration", duration);
        }
        if (!TextUtils.isEmpty(cloudFile.folderId)) {
            properties.put("folderId", cloudFile.folderId);
        }
        if (!TextUtils.isEmpty(cloudFile.folderName)) {
            properties.put("folderName", cloudFile.folderName);
        }
        jSONObject.put("appProperties", properties);

        HttpUrl.Builder builder = HttpUrl.get(DriveBackupPrefs.url("/upload/drive/v3/files")).newBuilder();
        builder.addQueryParameter("uploadType", "resumable");
        builder.addQueryParameter("fields", "id,size,appProperties");
        Request.Builder request = new Request.Builder();
        request.url(builder.build());
        String metadata = jSONObject.toString();
        request.method("POST", RequestBody.create(metadata, JSON_TYPE));
        request.header("X-Upload-Content-Type", "application/octet-stream");
        request.header("X-Upload-Content-Length", String.valueOf(cloudFile.size));
        applyAuthorization(request);
        Response response = this.client.newCall(request.build()).execute();
        String location;
        // Closes the response once on every path, like try-with-resources: in the catch on
        // failure, with close errors attached as suppressed, and after the block on success.
        try {
            if (!response.isSuccessful()) {
                throw buildHttpException("Drive upload init failed", response);
            }
            location = response.header("Location");
        } catch (Throwable e) {
            try {
                response.close();
            } catch (Throwable closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        response.close();
        if (!TextUtils.isEmpty(location)) {
            return location;
        }
        Logger3.reportError("Drive upload URL missing");
        return null;
    }

    /**
     * Deletes a file by id; 404 counts as success, so deleting a file that is already gone is
     * harmless. An empty id sends no request.
     */
    public final void deleteFile(String fileId) throws IOException, GoogleAuthException {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        Request.Builder request = new Request.Builder();
        request.url(DriveBackupPrefs.url("/drive/v3/files/") + Uri.encode(fileId));
        request.delete();
        {
            applyAuthorization(request);
            Response response = this.client.newCall(request.build()).execute();
            try {
                if (!response.isSuccessful() && response.code() != 404) {
                    throw buildHttpException("Drive delete failed", response);
                }
            } catch (Throwable e) {
                try {
                    response.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            response.close();
        }
    }

    /**
     * Any Exception from deleteFile, including auth and HTTP failures, is dropped.
     */
    public final void deleteFileQuietly(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        try {
            deleteFile(fileId);
        } catch (Exception e) {
        }
    }

    public final void downloadFile(DriveFileEntry cloudFile, File file, ProgressListener progressListener, CancelListener cancelListener) throws IOException, GoogleAuthException {
        long modified = cloudFile.modified;
        long size = cloudFile.size;
        if (!TextUtils.isEmpty(cloudFile.remoteId) && file != null) {
            // cancelListener.cancel() is called here before any I/O and again before each buffer
            // is written.
            if (cancelListener != null) {
                cancelListener.cancel();
            }
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            File tempFile = new File(file.getAbsolutePath() + ".tmp");
            long downloaded = tempFile.exists() ? tempFile.length() : 0;
            // With size 1000, a 1200-byte temp file is discarded and the download restarts at 0,
            // while a 1000-byte one is moved into place with no request.
            if (size > 0 && downloaded > size) {
                tempFile.delete();
                downloaded = 0;
            }
            if (size > 0 && downloaded == size) {
                moveDownloadedFile(tempFile, file, modified);
                return;
            }
            boolean resume;
            if (downloaded > 0) {
                resume = true;
            } else {
                resume = false;
            }
            Request.Builder request = new Request.Builder();
            request.url(DriveBackupPrefs.url("/drive/v3/files/") + Uri.encode(cloudFile.remoteId) + "?alt=media");
            request.get();
            if (resume) {
                // A 400-byte temp file asks for "bytes=400-".
                request.header("Range", "bytes=" + downloaded + "-");
            }

            try {
                OkHttpClient httpClient = this.client;
                applyAuthorization(request);
                Response response = httpClient.newCall(request.build()).execute();
                try {
                    if (resume) {
                        int code = response.code();
                        // On 200 the full body follows, so the temp file is dropped and written
                        // from the start with append off. On 416 the stored range no longer fits
                        // the file, so the temp file is dropped and a retryable error raised.
                        if (code == 200) {
                            // Server ignored the range and sends the whole file
                            tempFile.delete();
                            resume = false;
                            downloaded = 0;
                        } else if (code == 416) {
                            tempFile.delete();
                            throw new BackupException(0, "Drive download range is invalid", true);
                        }
                    }
                    if (!response.isSuccessful()) {
                        throw buildHttpException("Drive download failed", response);
                    }
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        throw new IOException("Drive download body empty");
                    }
                    // Appends only when resuming; the 256 KiB buffer bounds each write and each
                    // progress step.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile, resume)) {
                        byte[] buffer = new byte[262144];
                        do {
                            int read = responseBody.source().inputStream().read(buffer);
                            if (read == -1) {
                                break;
                            }
                            if (cancelListener != null) {
                                cancelListener.cancel();
                            }
                            fileOutputStream.write(buffer, 0, read);
                            downloaded += read;
                            // Progress is the cumulative byte count including the resumed part;
                            // progressListener is called without a null check, so callers must
                            // pass one.
                            progressListener.onProgress(downloaded);
                        } while (size <= 0 || downloaded < size);
                    }
                } catch (Throwable e) {
                    try {
                        response.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
                response.close();
            } catch (UploadInterrupted interrupted) {
                // A retryable interruption discards the partial temp file; any other keeps it so
                // the next call resumes.
                if (interrupted.retryable) {
                    tempFile.delete();
                }
                throw interrupted;
            }
            // A short stream leaves the temp file for a later resume and reports a retryable
            // error.
            if (size > 0 && tempFile.length() != size) {
                throw new BackupException(0, "Drive download is incomplete", true);
            }
            moveDownloadedFile(tempFile, file, modified);
        }
    }

    /**
     * Resolves the album folder for a path under the backup folder and returns its id, creating it
     * when absent; a missing id after creation is logged and null returned. The name is the last
     * path segment: "DCIM\\Camera/" becomes "DCIM/Camera" and then "Camera". "/" or an empty path
     * gives "Drive".
     */
    public final String getOrCreateFolder(String path) throws IOException, JSONException, GoogleAuthException {
        String folderId = "";
        String folderName;
        if (TextUtils.isEmpty(path)) {
            folderName = "";
        } else {
            String trim = path.replace('\\', '/').trim();
            while (trim.endsWith("/")) {
                trim = trim.substring(0, trim.length() - 1);
            }
            // 47 is '/'.
            int lastIndexOf = trim.lastIndexOf(47);
            if (lastIndexOf >= 0 && lastIndexOf < trim.length() - 1) {
                trim = trim.substring(lastIndexOf + 1);
            }
            folderName = trim.trim();
        }
        if (TextUtils.isEmpty(folderName)) {
            folderName = "Drive";
        }
        String backupFolderId = getOrCreateBackupFolder();
        HttpUrl.Builder builder = HttpUrl.get(DriveBackupPrefs.url("/drive/v3/files")).newBuilder();
        builder.addQueryParameter("spaces", "appDataFolder");
        builder.addQueryParameter("fields", "files(id,appProperties,modifiedTime)");
        builder.addQueryParameter("pageSize", "1000");
        // Single quotes are escaped for Drive query syntax, so O'Hare is searched as O\'Hare.
        builder.addQueryParameter("q",
                new StringBuilder("'").append(backupFolderId).append("' in parents and name='")
                        .append(folderName == null ? "" : folderName.replace("'", "\\'"))
                        .append("' and mimeType='application/vnd.google-apps.folder' and trashed=false").toString());
        Request.Builder request = new Request.Builder();
        request.url(builder.build());
        request.get();
        JSONArray files = new JSONObject(executeForBody(request)).optJSONArray("files");
        if (files != null && files.length() != 0) {
            JSONObject first = files.optJSONObject(0);
            boolean matched = false;
            for (int i = 0; i < files.length(); i++) {
                JSONObject candidate = files.optJSONObject(i);
                JSONObject properties;
                if (candidate == null) {
                    properties = null;
                } else {
                    properties = candidate.optJSONObject("appProperties");
                }
                // Prefers a folder whose drivePath property equals the name, as written when
                // folders are created below.
                if (properties != null && TextUtils.equals(folderName, properties.optString("drivePath"))) {
                    folderId = candidate.optString("id");
                    matched = true;
                    break;
                }
            }
            // Without an exact drivePath match the first listed folder is used
            if (!matched && first != null) {
                folderId = first.optString("id");
            }
        }
        if (!TextUtils.isEmpty(folderId)) {
            return folderId;
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("name", folderName);
        jSONObject.put("mimeType", "application/vnd.google-apps.folder");
        jSONObject.put("parents", new JSONArray().put(backupFolderId));
        JSONObject properties = new JSONObject();
        properties.put("drivePath", folderName);
        jSONObject.put("appProperties", properties);
        builder = HttpUrl.get(DriveBackupPrefs.url("/drive/v3/files")).newBuilder();
        builder.addQueryParameter("fields", "id");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.build());
        requestBuilder.method("POST", RequestBody.create(jSONObject.toString(), JSON_TYPE));
        String createdId = new JSONObject(executeRequest(requestBuilder.build())).optString("id");
        if (!TextUtils.isEmpty(createdId)) {
            return createdId;
        }
        Logger3.reportError("Drive album folder ID missing");
        return null;
    }

    /**
     * Signs the builder and hands the built request to executeRequest, which signs it again;
     * header() replaces the value, so one Authorization header is sent.
     */
    public final String executeForBody(Request.Builder request) throws IOException, GoogleAuthException {
        applyAuthorization(request);
        return executeRequest(request.build());
    }

    /**
     * Returns the response body as text; a 2xx response with no body gives "{}", so callers' JSON
     * parsing sees an empty object. Non-2xx responses become a BackupException from
     * buildHttpException.
     */
    public final String executeRequest(Request httpRequest) throws IOException, GoogleAuthException {
        Request.Builder requestBuilder = httpRequest.newBuilder();
        applyAuthorization(requestBuilder);
        Response response = this.client.newCall(requestBuilder.build()).execute();
        String body;
        try {
            if (!response.isSuccessful()) {
                throw buildHttpException("Drive request failed", response);
            }
            ResponseBody responseBody = response.body();
            body = responseBody == null ? "{}" : responseBody.string();
        } catch (Throwable e) {
            try {
                response.close();
            } catch (Throwable closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        response.close();
        return body;
    }

    /**
     * Finds the fixed-name backup folder at the appDataFolder root, taking the first match
     * (pageSize 1), and creates it when none exists. Nothing is cached, so each call costs at
     * least one list request. A missing id after creation is logged and null returned.
     */
    public final String getOrCreateBackupFolder() throws IOException, JSONException, GoogleAuthException {
        HttpUrl.Builder builder = HttpUrl.get(DriveBackupPrefs.url("/drive/v3/files")).newBuilder();
        builder.addQueryParameter("spaces", "appDataFolder");
        builder.addQueryParameter("fields", "files(id,name)");
        builder.addQueryParameter("pageSize", "1");
        builder.addQueryParameter("q", "name='" + "1Gallery Backup".replace("'", "\\'")
                + "' and mimeType='application/vnd.google-apps.folder' and 'appDataFolder' in parents and trashed=false");
        Request.Builder request = new Request.Builder();
        request.url(builder.build());
        request.get();
        JSONArray files = new JSONObject(executeForBody(request)).optJSONArray("files");
        String folderId = "";
        if (files != null && files.length() != 0) {
            JSONObject first = files.optJSONObject(0);
            if (first != null) {
                folderId = first.optString("id");
            }
        }
        if (!TextUtils.isEmpty(folderId)) {
            return folderId;
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("name", "1Gallery Backup");
        jSONObject.put("mimeType", "application/vnd.google-apps.folder");
        jSONObject.put("parents", new JSONArray().put("appDataFolder"));

        builder = HttpUrl.get(DriveBackupPrefs.url("/drive/v3/files")).newBuilder();
        builder.addQueryParameter("fields", "id");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.build());
        requestBuilder.method("POST", RequestBody.create(jSONObject.toString(), JSON_TYPE));
        String createdId = new JSONObject(executeRequest(requestBuilder.build())).optString("id");
        if (!TextUtils.isEmpty(createdId)) {
            return createdId;
        }
        Logger3.reportError("Drive backup folder ID missing");
        return null;
    }

    /**
     * Returns the change-feed start token for appDataFolder, or "" when the response lacks one;
     * this is the token listChanges takes.
     */
    public final String getStartPageToken() throws IOException, JSONException, GoogleAuthException {
        HttpUrl.Builder builder = HttpUrl.get(DriveBackupPrefs.url("/drive/v3/changes/startPageToken")).newBuilder();
        builder.addQueryParameter("spaces", "appDataFolder");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.build());
        requestBuilder.get();
        return new JSONObject(executeForBody(requestBuilder)).optString("startPageToken", "");
    }

    /**
     * Reads one page of the change feed; callers continue with nextPageToken, and the last page
     * carries newStartPageToken. An empty token returns an empty set with no request. Live files
     * go to changedFiles by relative path, a later change overwriting an earlier one. Removed or
     * trashed files go to removedFiles by file id, with an empty path when unknown. Any folder
     * change, or a file that parseFile cannot read, sets fullSyncNeeded.
     */
    public final ChangeSet listChanges(String pageToken) throws IOException, JSONException, GoogleAuthException {
        ChangeSet changeSet = new ChangeSet();
        changeSet.changedFiles = new HashMap<>();
        changeSet.removedFiles = new HashMap<>();
        if (TextUtils.isEmpty(pageToken)) {
            return changeSet;
        }

        HttpUrl.Builder builder = HttpUrl.get(DriveBackupPrefs.url("/drive/v3/changes")).newBuilder();
        builder.addQueryParameter("spaces", "appDataFolder");
        builder.addQueryParameter("pageToken", pageToken);
        builder.addQueryParameter("pageSize", "1000");
        builder.addQueryParameter("fields", "nextPageToken,newStartPageToken,changes(fileId,removed,file(id,name,mimeType,size,modifiedTime,trashed,appProperties))");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(builder.build());
        requestBuilder.get();
        JSONObject jSONObject = new JSONObject(executeForBody(requestBuilder));
        JSONArray changes = jSONObject.optJSONArray("changes");
        if (changes != null) {
            for (int i = 0; i < changes.length(); i++) {
                JSONObject change = changes.optJSONObject(i);
                if (change != null) {
                    String fileId = change.optString("fileId");
                    JSONObject file = change.optJSONObject("file");
                    boolean isFolder = file != null && TextUtils.equals("application/vnd.google-apps.folder", file.optString("mimeType"));
                    DriveFileEntry cloudFile;
                    if (!isFolder) {
                        cloudFile = parseFile(file, null);
                    } else {
                        cloudFile = null;
                    }
                    // A removed change may carry no file object; its entry is then null, so the
                    // path is recorded as "" and a full sync is flagged.
                    if (!change.optBoolean("removed") && (file == null || !file.optBoolean("trashed"))) {
                        if (isFolder) {
                            changeSet.fullSyncNeeded = true;
                        } else if (cloudFile != null) {
                            ((HashMap) changeSet.changedFiles).put(cloudFile.relativePath, cloudFile);
                        } else {
                            changeSet.fullSyncNeeded = true;
                        }
                    } else {
                        if (isFolder || cloudFile == null) {
                            changeSet.fullSyncNeeded = true;
                        }
                        ((HashMap) changeSet.removedFiles).put(fileId, cloudFile == null ? "" : cloudFile.relativePath);
                    }
                }
            }
        }
        changeSet.nextPageToken = jSONObject.optString("nextPageToken", "");
        changeSet.newStartPageToken = jSONObject.optString("newStartPageToken", "");
        return changeSet;
    }

    /**
     * Opens a media stream and returns the live response, which the caller must read and close. A
     * non-2xx response is read, closed and reported as an IOException with its code and body. An
     * empty id is logged and gives null.
     */
    public final Response openMedia(long offset, String fileId) throws IOException, GoogleAuthException {
        if (!TextUtils.isEmpty(fileId)) {
            Request.Builder request = new Request.Builder();
            request.url(DriveBackupPrefs.url("/drive/v3/files/") + Uri.encode(fileId) + "?alt=media");
            request.get();
            if (offset > 0) {
                request.header("Range", "bytes=" + Math.max(0L, offset) + "-");
            }
            applyAuthorization(request);
            Response httpResponse = this.client.newCall(request.build()).execute();
            if (httpResponse.isSuccessful()) {
                return httpResponse;
            }
            String errorBody;
            try {
                ResponseBody responseBody = httpResponse.body();
                if (responseBody != null) {
                    errorBody = responseBody.string();
                } else {
                    errorBody = "";
                }
            } catch (Exception e) {
                errorBody = "";
            }
            httpResponse.close();
            throw new IOException("Drive media open failed: " + httpResponse.code() + " " + errorBody);
        }
        Logger3.reportError("Drive media ID missing");
        return null;
    }

    /** Returns the next byte to send, the size when the upload is complete, or -1 when the session is gone. */
    public final long queryUploadOffset(long size, String uploadUrl) throws IOException, GoogleAuthException {
        // An empty URL or a size of 0 or less returns 0 without a request.
        if (!TextUtils.isEmpty(uploadUrl) && size > 0L) {
            Request.Builder request = new Request.Builder();
            request.url(uploadUrl);
            byte[] emptyContent = new byte[0];
            request.method("PUT", RequestBody.create(emptyContent, OCTET_STREAM_TYPE));
            request.header("Content-Range", "bytes */" + size);
            applyAuthorization(request);
            Response response = this.client.newCall(request.build()).execute();
            // A 2xx status means the upload already completed, so the default answer is the full
            // size.
            long offset = size;
            boolean sessionGone = false;
            try {
                int code = response.code();
                if (code == 308) {
                    // "bytes=0-499" gives 500; a 308 without Range gives 0.
                    offset = parseNextOffset(response.header("Range"));
                } else if (!response.isSuccessful()) {
                    if (code != 404 && code != 410) {
                        throw buildHttpException("Drive upload status failed", response);
                    }
                    sessionGone = true;
                }
            } catch (Throwable e) {
                try {
                    response.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            response.close();
            return sessionGone ? -1L : offset;
        }
        return 0L;
    }

    /**
     * Uploads the local file and returns the entry with its new remote id, or null when the file
     * is missing. The local length must equal the recorded size, else a retryable error is raised.
     * Zero-byte files use a fresh session and one empty PUT without touching the table. Larger
     * files reuse a stored session only if URL, size and hash all match, check its offset, then
     * send chunks.
     */
    public final DriveFileEntry upload(DriveFileEntry cloudFile, CloudBackupDatabase backupDatabase, ProgressListener progressListener, CancelListener cancelListener) throws IOException, JSONException, GoogleAuthException {
        String sha256 = cloudFile.sha256;
        File file = cloudFile.file;
        String relativePath = cloudFile.relativePath;
        long size = cloudFile.size;
        if (file != null && file.exists()) {
            if (cancelListener != null) {
                cancelListener.cancel();
            }
            if (file.length() != size) {
                String message = CursorUtils2.concat("Local file changed during backup: ", relativePath);
                throw new BackupException(0, message, true);
            }
            if (size == 0L) {
                String uploadUrl = startResumableUpload(cloudFile);
                Request.Builder request = new Request.Builder();
                request.url(uploadUrl);
                long total = cloudFile.size;
                request.method("PUT", new FileUploadBody(file, 0L, total, progressListener, total, cancelListener));
                applyAuthorization(request);
                String body = executeRequest(request.build());
                cloudFile.remoteId = new JSONObject(body).optString("id");
                return cloudFile;
            }
            // Reuse a stored session only if it was opened for the same content
            String uploadUrl = "";
            if (backupDatabase != null && !TextUtils.isEmpty(relativePath)) {
                Cursor cursor = backupDatabase.getReadableDatabase().query("backup_files",
                        new String[]{"upload_url", "upload_size", "upload_sha256"},
                        "relative_path=?", new String[]{relativePath}, null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        String storedUrl = cursor.getString(0);
                        long storedSize = cursor.getLong(1);
                        String storedSha256 = cursor.getString(2);
                        if (!TextUtils.isEmpty(storedUrl) && storedSize == size && TextUtils.equals(storedSha256, sha256)) {
                            uploadUrl = storedUrl;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            // -1 means the session returned 404 or 410, so its row is dropped and a new session is
            // opened.
            if (!TextUtils.isEmpty(uploadUrl) && queryUploadOffset(size, uploadUrl) < 0L) {
                if (backupDatabase != null) {
                    backupDatabase.deleteBackupFile(relativePath);
                }
                uploadUrl = "";
            }
            if (TextUtils.isEmpty(uploadUrl)) {
                uploadUrl = startResumableUpload(cloudFile);
                if (backupDatabase != null && !TextUtils.isEmpty(relativePath) && !TextUtils.isEmpty(uploadUrl)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("relative_path", relativePath);
                    contentValues.put("upload_url", uploadUrl);
                    contentValues.put("upload_size", Long.valueOf(size));
                    contentValues.put("upload_sha256", sha256);
                    contentValues.put("updated_at", Long.valueOf(System.currentTimeMillis()));
                    // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so any earlier row for
                    // this path is overwritten.
                    backupDatabase.getWritableDatabase().insertWithOnConflict("backup_files", null, contentValues, 5);
                }
            }

            try {
                // max turns a -1 into 0; the listener hears the starting offset before any chunk
                // is sent.
                long offset = Math.max(0L, queryUploadOffset(size, uploadUrl));
                progressListener.onProgress(offset);
                while (offset < size) {
                    if (cancelListener != null) {
                        cancelListener.cancel();
                    }
                    // Chunks of at most 8 MiB
                    long end = Math.min(size - 1L, offset + 8388607L);
                    Request.Builder request = new Request.Builder();
                    request.url(uploadUrl);
                    long total = cloudFile.size;
                    request.method("PUT", new FileUploadBody(file, offset, end - offset + 1L, progressListener, total, cancelListener));
                    request.header("Content-Range", "bytes " + offset + "-" + end + "/" + size);
                    applyAuthorization(request);
                    OkHttpClient httpClient = this.client;
                    Response response = httpClient.newCall(request.build()).execute();
                    boolean finished;
                    long nextOffset = offset;
                    try {
                        int code = response.code();
                        if (code == 308) {
                            nextOffset = parseNextOffset(response.header("Range"));
                            // A 308 that does not move the offset forward raises an error instead
                            // of resending the same chunk forever.
                            if (nextOffset <= offset) {
                                throw new BackupException(0, "Drive upload did not advance", true);
                            }
                            finished = false;
                        } else {
                            // The server dropped the session: its row is deleted so the retry
                            // opens a new one.
                            if (code == 404 || code == 410) {
                                if (backupDatabase != null) {
                                    backupDatabase.deleteBackupFile(relativePath);
                                }
                                throw new BackupException(0, "Drive upload session expired", true);
                            }
                            if (!response.isSuccessful()) {
                                throw buildHttpException("Drive upload failed", response);
                            }
                            String body = "";
                            try {
                                ResponseBody responseBody = response.body();
                                if (responseBody != null) {
                                    body = responseBody.string();
                                }
                            } catch (Exception e) {
                            }
                            // The final 2xx carries the file metadata; its id becomes remoteId,
                            // the session row is removed and full progress is reported.
                            cloudFile.remoteId = new JSONObject(body).optString("id");
                            if (backupDatabase != null) {
                                backupDatabase.deleteBackupFile(relativePath);
                            }
                            progressListener.onProgress(size);
                            finished = true;
                        }
                    } catch (Throwable e) {
                        try {
                            response.close();
                        } catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                        throw e;
                    }
                    response.close();
                    if (finished) {
                        return cloudFile;
                    }
                    offset = nextOffset;
                }
                // Reached when the status query already reported the whole file; the row is
                // dropped and remoteId stays as it was.
                if (backupDatabase != null) {
                    backupDatabase.deleteBackupFile(relativePath);
                }
                return cloudFile;
            } catch (UploadInterrupted interrupted) {
                // A retryable interruption discards the stored session so the next attempt starts
                // fresh; any other keeps it for resuming.
                if (interrupted.retryable && backupDatabase != null) {
                    backupDatabase.deleteBackupFile(relativePath);
                }
                throw interrupted;
            }
        }
        return null;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
