/*
 * Static storage helpers that reach files through java.io.File and, when that fails, through
 * Storage Access Framework documents under a persisted tree permission. getStorageRoot maps a file
 * to a secondary-volume root taken from getExternalSdCardPaths. getDocumentFile combines that root
 * with the tree URI to address the file as a document, and can create it together with missing
 * parent folders. deleteFile, deleteRecursively, openOutputStream2 and ensureDirectory try the
 * plain File route first and fall back to getDocumentFile. isWritable and getStorageRoot memoise
 * results in static maps, and temp files in the cache directory share a name prefix so
 * clearTempFiles can find them.
 */
package app.zenrodor.task;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import app.zenrodor.ZenroDorApplication;

import com.google.android.gms.internal.ads.Pb;
import com.google.api.client.http.a_2;

import db.CursorUtils;
import document.SafDocument;
import io.FileConstants;
import system.DeviceUtils;
import system.StoragePermissions;
import util.UriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public abstract class StorageHelper {
    public static final File externalStorageDir;
    /**
     * Filled by the first getStoragePaths call and not reset here, so volumes mounted later are
     * not picked up; an empty result is cached too.
     */
    public static String[] storagePathCache = null;
    public static final String dataDirectory = Environment.getDataDirectory().getAbsolutePath();
    /**
     * Set once in the static initializer to a camera folder under DCIM.
     */
    public static final String cameraDirectory;
    /**
     * findSubtitleFile tries these in this order and returns the first match.
     */
    public static final List subtitleExtensions = Arrays.asList(new String[]{".srt", ".sub", ".txt"});
    /**
     * Maps absolute paths to the Boolean from WritableChecker; entries are not removed here, so a
     * path's first probe result is reused afterwards.
     */
    public static final ConcurrentHashMap writableCache = new ConcurrentHashMap();
    public static final ConcurrentHashMap rootCache = new ConcurrentHashMap();

    public static void clearTempFiles() {
        // getCacheDir listing may be null, in which case nothing is deleted. Each match goes
        // through deleteFile, so a failed plain delete still gets the document fallback.
        File[] files = ZenroDorApplication.instance.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // The same prefix getTempFile puts in front of names, so only files made that way
                // are removed.
                if (file.getName().contains("1gallery_temp_")) {
                    deleteFile(ZenroDorApplication.instance, file);
                }
            }
        }
    }

    public static String resolvePath(String str, String str2) {
        // With an empty or null base the name is resolved against primary external storage. For
        // example, resolvePath("Movies", null) gives "<external root>/Movies", and
        // resolvePath("a.txt", "/x") gives "/x/a.txt".
        return TextUtils.isEmpty(str2) ? new File(Environment.getExternalStorageDirectory(), str).getAbsolutePath() : new File(str2, str).getAbsolutePath();
    }

    public static boolean deleteFile(Context context, File file) {
        if (file == null) {
            return false;
        }
        // The plain File delete is tried first; the document route is used only when it returns
        // false.
        if (file.delete()) {
            return true;
        }
        try {
            // The false flags mean lookup only: a missing document returns null here instead of
            // being created just to be deleted.
            SafDocument document = getDocumentFile(context, file, false, false);
            if (document == null) {
                return false;
            }
            if (UriUtils.isFileUri(document.uri)) {
                File file2 = new File(document.uri.getPath());
                // A file-scheme document is still a local path, so deletion stays with
                // java.io.File after SafDocument.prepareForDelete.
                SafDocument.prepareForDelete(file2);
                return file2.delete();
            }
            Context context2 = document.context;
            Uri uri = document.uri;
            // deleted starts true so that a FileNotFoundException from the provider, which means
            // the document is already gone, reports success.
            boolean deleted = true;
            try {
                deleted = DocumentsContract.deleteDocument(context2.getContentResolver(), uri);
                return deleted;
            } catch (FileNotFoundException e) {
                return deleted;
            }
        } catch (Exception e) {
            // Any other failure, including a missing permission or root, is logged and reported as
            // not deleted.
            e.printStackTrace();
            return false;
        }
    }

    public static void deleteRecursively(Context context, File file) {
        // A null file counts as not a directory, so nothing is listed and the final deleteFile
        // returns false.
        boolean isDirectory = file == null ? false : file.isDirectory();
        if (file != null && !isDirectory) {
            SafDocument document = getDocumentFile(context, file, false, false);
            if (document == null) {
                // With no document to ask, a name with no dot is guessed to be a directory:
                // "Movies" is treated as a folder, "clip.mp4" as a file.
                isDirectory = !file.getName().contains(".");
            } else if (UriUtils.isFileUri(document.uri)) {
                isDirectory = new File(document.uri.getPath()).isDirectory();
            } else {
                Context context2 = document.context;
                Uri uri = document.uri;
                // The provider's MIME type decides, using the documents-contract directory type.
                isDirectory = "vnd.android.document/directory".equals(CursorUtils.queryColumn(context2, uri, "mime_type"));
            }
        }
        if (isDirectory) {
            // Children are listed with java.io.File, and a null listing skips straight to deleting
            // the entry. Children are removed first so the entry's own deleteFile sees an emptied
            // folder.
            File[] files = file.listFiles();
            if (files != null) {
                for (File file2 : files) {
                    deleteRecursively(context, file2);
                }
            }
        }
        deleteFile(context, file);
    }

    public static File getTempFile(File file) {
        File parentFile = ZenroDorApplication.instance.getCacheDir();
        // The temp name is the cache directory plus a fixed prefix plus the source's name, so two
        // sources with the same name map to the same temp path.
        File file2 = new File(parentFile, "1gallery_temp_" + file.getName());
        // Any leftover file at that path is removed, so the caller starts from a path where
        // nothing exists yet.
        file2.delete();
        return file2;
    }

    public static long getAvailableSpace(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                // Without a path, free space is read from the primary external storage.
                return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
            }
            Context context = ZenroDorApplication.instance;
            if (isInStorageRoot(context, str)) {
                // Paths on a secondary volume are measured at that volume's root rather than on
                // primary storage.
                return new StatFs(getStorageRoot(context, new File(str))).getAvailableBytes();
            }
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            // Any failure, such as StatFs rejecting the path, reports 0 bytes available.
            return 0L;
        }
    }

    // Resolves a file to a document under a persisted tree permission; optionally creates it or its missing parents.
    public static SafDocument getDocumentFile(Context context, File file, boolean allowCreate, boolean createDirectory) {
        Uri uri;
        boolean exists;
        SafDocument result;
        if (file == null) {
            return null;
        }
        UriPermission uriPermission = StoragePermissions.getUriPermission(context, file);
        // Without a persisted tree permission covering the file there is no tree URI to build
        // from, so the lookup fails.
        if (uriPermission == null || (uri = uriPermission.getUri()) == null) {
            Log.w("DocumentHelper", "Missing UriPermission for file: " + file.getAbsolutePath());
            return null;
        }
        String storageRoot = getStorageRoot(context, file);
        // Only files under a secondary-volume root from getStorageRoot can be mapped into the
        // tree.
        if (TextUtils.isEmpty(storageRoot)) {
            Log.w("DocumentHelper", "Failed to find base folder for: " + file.getAbsolutePath());
            return null;
        }
        String absolutePath = file.getAbsolutePath();
        if (!absolutePath.startsWith(storageRoot)) {
            Log.w("DocumentHelper", "Path not under base folder: ".concat(absolutePath));
            return null;
        }
        // The part after the root becomes the path inside the tree. For root "/storage/X" and file
        // "/storage/X/DCIM/a.jpg", relativePath becomes "DCIM/a.jpg" after the leading slash is
        // dropped.
        String relativePath = absolutePath.substring(storageRoot.length());
        if (relativePath.startsWith("/")) {
            relativePath = relativePath.substring(1);
        }
        String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
        // The volume root itself is addressed by the tree's document id alone; anything deeper
        // combines that id with the relative path, joined by "/".
        SafDocument document = SafDocument.create(context, DocumentsContract.buildDocumentUriUsingTree(uri, !TextUtils.isEmpty(relativePath) ? a_2.h(treeDocumentId, "/", relativePath) : treeDocumentId));
        Pb pb = null;
        // The existence probe records whether the document exists, whether it is a directory and
        // its name; a file-scheme URI is checked on disk, anything else by querying the provider.
        if (UriUtils.isFileUri(document.uri)) {
            File file2 = new File(document.uri.getPath());
            Pb pb2 = new Pb();
            file2.canRead();
            file2.canWrite();
            pb2.a = file2.exists();
            if (!file2.isDirectory()) {
                String fileName = file2.getName();
                int lastIndexOf = fileName.lastIndexOf(46);
                if (lastIndexOf >= 0) {
                    String lowerCase = fileName.substring(lastIndexOf + 1).toLowerCase();
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerCase);
                }
            }
            Uri.fromFile(file2);
            pb2.b = file2.isDirectory();
            file2.isFile();
            file2.lastModified();
            file2.length();
            pb2.c = file2.getName();
            Uri.fromFile(file2.getParentFile());
            pb = pb2;
        } else {
            document.getParent();
            Context context2 = document.context;
            Uri uri2 = document.uri;
            Pb pb2 = new Pb();
            String[] projection = {"mime_type", "last_modified", "_size", "flags", "_display_name"};
            try (Cursor cursor = context2.getContentResolver().query(uri2, projection, null, null, null)) {
                // A null cursor or a cursor with no rows means the document does not exist.
                boolean hasRow = cursor != null && cursor.getCount() > 0;
                pb2.a = hasRow;
                if (hasRow) {
                    cursor.moveToFirst();
                    context2.checkCallingOrSelfUriPermission(uri2, 1);
                    context2.checkCallingOrSelfUriPermission(uri2, 2);
                    String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                    cursor.getInt(cursor.getColumnIndex("flags"));
                    TextUtils.isEmpty(mimeType);
                    String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    pb2.b = "vnd.android.document/directory".equals(mimeType);
                    // When the provider gives no display name, the name is taken from the URI.
                    pb2.c = displayName == null ? SafDocument.getNameFromUri(uri2) : displayName;
                    cursor.getLong(cursor.getColumnIndex("last_modified"));
                    cursor.getLong(cursor.getColumnIndex("_size"));
                    CursorUtils.closeQuietly(cursor);
                }
                pb = pb2;
            } catch (Exception e) {
                // A failed query leaves no probe result, which the next check treats the same as a
                // missing document.
                pb = null;
            }
        }
        if (pb == null || !pb.a) {
            // The name for creation prefers the probed name and otherwise falls back to the
            // document's own name.
            String name = pb != null && pb.c != null ? pb.c : document.getName();
            SafDocument parent = document.getParent();
            // Without allowCreate a missing document is not created.
            if (!allowCreate) {
                Log.w("DocumentHelper", "Document missing and not allowed to create it");
                return null;
            }
            Stack stack = new Stack();
            // Walks up from the missing document's parent and stops at the first ancestor that
            // exists. Each missing ancestor is pushed on the way, so for ".../DCIM/new/sub/a.jpg"
            // with only DCIM present the stack holds sub, then new.
            while (true) {
                if (parent != null) {
                    if (UriUtils.isFileUri(parent.uri)) {
                        exists = new File(parent.uri.getPath()).exists();
                    } else {
                        Context context2 = parent.context;
                        Uri uri2 = parent.uri;
                        ContentResolver contentResolver = context2.getContentResolver();
                        Cursor cursor = null;
                        try {
                            cursor = contentResolver.query(uri2, new String[]{"document_id"}, null, null, null);
                            // A null cursor throws here and lands in the catch, which counts the
                            // ancestor as missing.
                            exists = cursor.getCount() > 0;
                            CursorUtils.closeQuietly(cursor);
                        } catch (Exception e) {
                            CursorUtils.closeQuietly(cursor);
                            exists = false;
                        } catch (Throwable th) {
                            CursorUtils.closeQuietly(cursor);
                            throw th;
                        }
                    }
                    if (exists) {
                        break;
                    }
                    stack.push(parent);
                    parent = parent.getParent();
                } else {
                    break;
                }
            }
            if (parent != null && !stack.isEmpty()) {
                while (!stack.isEmpty()) {
                    // Popping reverses the climb, so the chain is rebuilt from the nearest
                    // existing ancestor downward, e.g. DCIM.child("new").child("sub").
                    parent = parent.child(((SafDocument) stack.pop()).getName());
                }
            }
            if (parent == null) {
                // When no ancestor exists all the way up the chain, there is nowhere to create the
                // document.
                Log.w("DocumentHelper", "Cannot resolve valid parent directory");
                return null;
            }
            // With createDirectory the child is created as a directory under the parent.
            if (createDirectory) {
                if (UriUtils.isFileUri(parent.uri)) {
                    File dir = new File(parent.uri.getPath(), name);
                    // mkdir makes only this one level; failure, including an existing directory,
                    // returns null.
                    return dir.mkdir() ? new SafDocument(parent, parent.context, Uri.fromFile(dir)) : null;
                }
                try {
                    Uri dirUri = DocumentsContract.createDocument(parent.context.getContentResolver(), parent.uri, "vnd.android.document/directory", name);
                    return dirUri == null ? null : new SafDocument(parent, parent.context, dirUri);
                } catch (FileNotFoundException e) {
                    return null;
                }
            }
            Context context3 = parent.context;
            if (UriUtils.isFileUri(parent.uri)) {
                File file3 = new File(parent.uri.getPath());
                String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(null);
                if (extensionFromMimeType != null) {
                    name = a_2.h(name, ".", extensionFromMimeType);
                }
                File file4 = new File(file3, name);
                try {
                    // createNewFile returns false when the file already exists, which also yields
                    // null.
                    if (file4.createNewFile()) {
                        return new SafDocument(parent, context3, Uri.fromFile(file4));
                    }
                    return null;
                } catch (IOException e) {
                    Log.w("a", "Failed to createFile: " + e);
                    return null;
                }
            }
            try {
                Uri uri3 = parent.uri;
                // The provider creates the document under the resolved parent and returns its URI;
                // a null URI or FileNotFoundException yields null.
                Uri createdUri = DocumentsContract.createDocument(context3.getContentResolver(), uri3, null, name);
                if (createdUri == null) {
                    return null;
                }
                result = new SafDocument(parent, context3, createdUri);
            } catch (FileNotFoundException e) {
                return null;
            }
        } else {
            // An existing document is returned as-is, whatever the allowCreate and createDirectory
            // flags say.
            result = document;
        }
        return result;
    }

    public static String getStorageRoot(Context context, File file) {
        if (file == null) {
            return null;
        }
        StorageRootFinder storageRootFinder = new StorageRootFinder(context, file);
        // computeIfAbsent stores nothing when StorageRootFinder returns null, so files outside
        // secondary volumes are searched again on every call while hits are cached by File.
        return (String) rootCache.computeIfAbsent(file, storageRootFinder);
    }

    public static String[] getExternalSdCardPaths(Context context) {
        ArrayList arrayList = new ArrayList();
        for (File file : context.getExternalFilesDirs("external")) {
            // The primary volume's directory is skipped, so only secondary volumes such as SD
            // cards are listed.
            if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
                // The volume root is whatever comes before "/Android/data". For example,
                // "/storage/1234-ABCD/Android/data/<pkg>/files/external" gives
                // "/storage/1234-ABCD".
                int lastIndexOf = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (lastIndexOf < 0) {
                    Log.w("getExtSdCardPaths", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, lastIndexOf);
                    try {
                        // The canonical form is preferred; if canonicalisation throws, the raw
                        // prefix is kept.
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                    }
                    arrayList.add(path);
                }
            }
        }
        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    static {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        externalStorageDir = externalStorageDirectory;
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file;
        // Checks Camera first, then 100ANDRO, then falls back to 100MEDIA without checking it
        // exists. If DCIM itself is missing, Camera is used.
        if (externalStoragePublicDirectory.exists()) {
            file = new File(externalStoragePublicDirectory, "Camera/");
            if (!file.exists()) {
                file = new File(externalStoragePublicDirectory, "100ANDRO/");
                if (!file.exists()) {
                    file = new File(externalStoragePublicDirectory, "100MEDIA/");
                }
            }
        } else {
            file = new File(externalStoragePublicDirectory, "Camera/");
        }
        cameraDirectory = file.getAbsolutePath();
        new ArrayList();
    }

    public static String[] getStoragePaths(ContextWrapper contextWrapper) {
        String[] cached = storagePathCache;
        if (cached != null) {
            return cached;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        // Unlike getExternalSdCardPaths, this includes the primary volume, and the LinkedHashSet
        // drops duplicates while keeping the system's order.
        for (File file : contextWrapper.getExternalFilesDirs(null)) {
            if (file != null) {
                String absolutePath = file.getAbsolutePath();
                int index = absolutePath.indexOf("/Android/data");
                // A strictly positive index is required, so a path that begins with
                // "/Android/data" adds nothing.
                if (index > 0) {
                    String rootPath = absolutePath.substring(0, index);
                    try {
                        File canonicalFile = new File(rootPath).getCanonicalFile();
                        if (canonicalFile.exists()) {
                            if (canonicalFile.canRead()) {
                                linkedHashSet.add(canonicalFile.getAbsolutePath());
                            }
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
        if (linkedHashSet.isEmpty()) {
            // A fixed fallback is tried only when no volume root was found from the app
            // directories.
            File file2 = new File("/storage/sdcard1");
            if (file2.exists() && file2.canRead()) {
                linkedHashSet.add(file2.getAbsolutePath());
            }
        }
        String[] paths = (String[]) linkedHashSet.toArray(new String[0]);
        storagePathCache = paths;
        return paths;
    }

    public static String getFileExtension(String str) {
        // Result is "." plus the text after the last dot, or the fixed suffix ".thumb",
        // ".duration" or ".info" when the string contains it anywhere. For example "a/clip.mp4"
        // gives ".mp4", "a/clip" gives ".", and a null argument gives "".
        String extension = "";
        try {
            if (str.contains(".thumb")) {
                return ".thumb";
            }
            if (str.contains(".duration")) {
                return ".duration";
            }
            if (str.contains(".info")) {
                return ".info";
            }
            StringBuilder sb = new StringBuilder(".");
            char c = FileConstants.separator;
            int lastIndexOf = str.lastIndexOf(46);
            int lastSeparator = Math.max(str.lastIndexOf(47), str.lastIndexOf(92));
            // A dot before the last '/' or '\\' belongs to a folder name, so "dir.v2/clip" yields
            // no extension and the result is ".".
            if (lastIndexOf != -1 && lastSeparator <= lastIndexOf) {
                extension = str.substring(lastIndexOf + 1);
            }
            sb.append(extension);
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static File getDurationFile(String str) {
        return new File(a_2.g(str, ".duration"));
    }

    public static File getInfoFile(String str) {
        return new File(a_2.g(str, ".info"));
    }

    public static File getThumbFile(String str) {
        return new File(a_2.g(str, ".thumb"));
    }

    public static OutputStream openOutputStream2(Context context, File file) throws FileNotFoundException {
        // isWritable's cached probe decides: writable files get a FileOutputStream that replaces
        // their contents. Others go through the document route, which creates the file and missing
        // parents if needed, and null means no document could be reached.
        if (!isWritable(file)) {
            SafDocument documentFile = getDocumentFile(context, file, true, false);
            if (documentFile == null) {
                return null;
            }
            return context.getContentResolver().openOutputStream(documentFile.uri);
        }
        return new FileOutputStream(file);
    }

    public static File findSubtitleFile(String str) {
        String fileExtension = getFileExtension(new File(str).getName());
        Iterator it = subtitleExtensions.iterator();
        while (it.hasNext()) {
            // The extension is swapped for each subtitle suffix in turn. For "/v/movie.mp4" the
            // candidates are "/v/movie.srt", then ".sub", then ".txt", and the first that exists
            // is returned.
            File file = new File(str.replace(fileExtension, (String) it.next()));
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    public static File createUniqueFile(File file, String str) {
        File file2 = new File(file.getParent());
        String name = file.getName();
        if (!file2.exists()) {
            // Missing parent folders are created before any names are tested.
            file2.mkdirs();
        }
        String str2 = "";
        try {
            // Strips the extension found by getFileExtension, so "pic.jpg" becomes "pic" before
            // the new suffix str is added.
            str2 = name.replace(getFileExtension(name), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file3 = new File(file2, a_2.g(str2, str));
        int i = 0;
        // Numbers count up from 1 until a free name appears. For "pic" with ".png", the loop tries
        // "pic-1.png", then "pic-2.png", and so on.
        while (file3.exists()) {
            i++;
            file3 = new File(file2, str2 + "-" + i + str);
        }
        return file3;
    }

    public static boolean hasStorageRoot(Context context, File file) {
        return getStorageRoot(context, file) != null;
    }

    public static boolean isInStorageRoot(Context context, String str) {
        // True only for a non-empty path that lies under a secondary-volume root from
        // getExternalSdCardPaths.
        return !TextUtils.isEmpty(str) && getStorageRoot(context, new File(str)) != null;
    }

    public static boolean isWritable(File file) {
        // The first call for a path runs WritableChecker's probe on disk; later calls return the
        // cached Boolean for that path.
        return file == null ? false : ((Boolean) writableCache.computeIfAbsent(file.getAbsolutePath(), new WritableChecker(file))).booleanValue();
    }

    public static void ensureDirectory(Context context, String str) {
        File file = new File(str);
        // A directory that exists or that mkdirs can create needs no more work; otherwise the
        // document route creates it, and its result is discarded.
        if (file.exists() || file.mkdirs()) {
            return;
        }
        getDocumentFile(context, file, true, true);
    }

    public static void notifyMediaScanner(Context context, Uri uri) {
        // On scoped storage the file path is scanned directly; otherwise a scan-file broadcast
        // carrying the URI is sent.
        if (DeviceUtils.isScopedStorage()) {
            MediaScannerConnection.scanFile(context, new String[]{uri.getPath()}, null, null);
        } else {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        }
    }

    public static void writeBytes(Context context, File file, byte[] bytes) throws IOException {
        // A stream that cannot be opened, or a failed write, is thrown to the caller.
        try (OutputStream outputStream = openOutputStream2(context, file)) {
            if (outputStream == null) throw new FileNotFoundException(file.getPath());
            outputStream.write(bytes);
        }
    }
}
