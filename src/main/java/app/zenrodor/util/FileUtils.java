/*
 * Gathers static helpers for files on shared and removable storage. Each helper tries plain
 * java.io first and, when that fails, falls back to StorageDocument trees reached through a
 * granted UriPermission. getExtSdCardFolder maps a path to a removable-volume root, and
 * getDocumentFile uses that root to build a tree document URI; delete, rename, directory checks,
 * folder creation and output streams all reuse that route. Writability probes and volume lookups
 * are kept in shared concurrent maps for the life of the process, so later changes on disk are not
 * seen. Sidecar files (.thumb, .duration, .info) and cache temp files are found by fixed suffixes
 * and a fixed prefix.
 */
package app.zenrodor.util;

import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import app.zenrodor.ZenroDorApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;
import unnamed.StorageDocument;

public class FileUtils {
    public static final File ROOT = Environment.getExternalStorageDirectory();
    public static final String DATA_PATH = Environment.getDataDirectory().getAbsolutePath();
    /**
     * Computed once at class load by probing DCIM, so a camera folder created later is not picked
     * up.
     */
    public static final String CAMERA_ALBUM = getDefaultCameraFolder();
    public static final List<String> SUBTITLE_EXTENSIONS = Arrays.asList(".srt", ".sub", ".txt");
    /**
     * Filled on the first getExtSdCardPathsForActivity call and then returned as is; setting it to
     * null forces a rescan.
     */
    public static String[] extSdCardPathsCache;
    /**
     * Keyed by absolute path; holds the result of the first isWritable probe for each path and is
     * not cleared in this class.
     */
    public static final Map<String, Boolean> writableCache = new ConcurrentHashMap<>();
    /**
     * Maps a File to its removable-volume root; computeIfAbsent does not store a null result, so
     * paths on primary storage are rescanned on each call.
     */
    public static final Map<File, String> sdCardFolderCache = new ConcurrentHashMap<>();
    public static ArrayList<String> SUBTITLE = new ArrayList<>();

    /**
     * Deletes each direct child of the cache dir whose name contains the prefix used by
     * generateTempFile; subfolders are not walked, and a null listing returns quietly.
     */
    public static void clearCache() {
        File[] files = ZenroDorApplication.getContext().getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().contains("1gallery_temp_")) {
                deleteFile(ZenroDorApplication.getContext(), file);
            }
        }
    }

    /**
     * Creates an empty file through the document tree, making missing parent folders first; the
     * returned document is dropped.
     */
    public static void createDocumentFile(Context context, File file) {
        getDocumentFile(context, file, true, false);
    }

    public static StorageDocument createDocumentFolder(Context context, File file) {
        return getDocumentFile(context, file, true, true);
    }

    /**
     * FileWriter creates the file, or truncates it if it exists; if that throws, for example
     * because there is no direct write access to the volume, the document-tree route is tried
     * instead.
     */
    public static void createFile(Context context, File file) {
        try {
            FileWriter outFile = new FileWriter(file);
            outFile.flush();
            outFile.close();
        } catch (Exception e) {
            FileUtils.createDocumentFile(context, file);
        }
    }

    /**
     * Only builds a path string and creates nothing on disk; an empty or null path puts the folder
     * under primary external storage.
     */
    public static String createFolder(String folderName, String path) {
        if (TextUtils.isEmpty(path)) {
            return new File(Environment.getExternalStorageDirectory(), folderName).getAbsolutePath();
        }
        return new File(path, folderName).getAbsolutePath();
    }

    /**
     * Tries File.delete first and only on failure resolves the document without creating anything;
     * returns false for null, missing permission, an unresolved document or an exception.
     */
    public static boolean deleteFile(Context context, File file) {
        if (file == null) {
            return false;
        }

        if (file.delete()) {
            return true;
        }

        boolean success = false;
        try {
            StorageDocument usefulDocumentFile = getDocumentFile(context, file, false);
            if (usefulDocumentFile != null) {
                success = usefulDocumentFile.delete();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return success;
    }

    /**
     * Depth first, so children are removed before their parent and the directory is empty when it
     * is deleted; isDir may consult the document tree, and a null listFiles skips straight to
     * deleting the entry.
     */
    public static void deleteRecursive(Context context, File fileOrDirectory) {
        if (isDir(context, fileOrDirectory)) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(context, child);
                }
            }
        }
        FileUtils.deleteFile(context, fileOrDirectory);
    }

    /**
     * Every call returns the same path; any existing copy is removed first so the caller starts
     * with no file.
     */
    public static File generateTempFile() {
        File tmpDir = ZenroDorApplication.getContext().getCacheDir();
        File dest = new File(tmpDir, "1gallery_temp_");
        if (dest.exists()) dest.delete();
        return dest;
    }

    /**
     * Prefixes the source name so clearCache can find it; e.g. photo.jpg becomes
     * 1gallery_temp_photo.jpg in the cache dir.
     */
    public static File generateTempFile(File file) {
        File tmpDir = ZenroDorApplication.getContext().getCacheDir();
        File dest = new File(tmpDir, "1gallery_temp_" + file.getName());
        dest.delete();
        return dest;
    }

    /**
     * Reports free bytes on the volume that holds the path: the removable root when the path lies
     * on one, otherwise primary external storage. Any failure, such as an invalid StatFs path,
     * yields 0.
     */
    public static long getBytesAvailable(String path) {
        long totalBytesAvailable = 0;
        try {
            if (TextUtils.isEmpty(path)) {
                StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
                totalBytesAvailable = stats.getAvailableBytes();
            } else {
                Context context = ZenroDorApplication.getContext();
                if (isOnExtSdCard(context, path)) {
                    File file = new File(path);
                    String extSdFolder = getExtSdCardFolder(context, file);
                    StatFs stats = new StatFs(extSdFolder);
                    totalBytesAvailable = stats.getAvailableBytes();
                    return totalBytesAvailable;
                }
                StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
                totalBytesAvailable = stats.getAvailableBytes();
            }
        } catch (Exception e) {
            return 0;
        }
        return totalBytesAvailable;
    }

    /**
     * Tries DCIM/Camera, then 100ANDRO, then 100MEDIA, and returns the last candidate even if none
     * exists; when DCIM itself is missing, Camera is returned unchecked.
     */
    public static String getDefaultCameraFolder() {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        File folder;
        if (directory.exists()) {
            folder = new File(directory, "Camera/");
            if (!folder.exists()) {
                folder = new File(directory, "100ANDRO/");
                if (!folder.exists()) {
                    folder = new File(directory, "100MEDIA/");
                }
            }
        } else {
            folder = new File(directory, "Camera/");
        }
        return folder.getAbsolutePath();
    }

    /**
     * Returns the document if it already exists. Otherwise, when recursive is set, it creates any
     * missing ancestor directories and then the entry itself; without it, null is returned.
     */
    public static StorageDocument getDocumentFile(Context context, Uri uri, boolean isDirectory, boolean recursive) {
        StorageDocument usefulDocumentFile = StorageDocument.fromTreeUri(context, uri);
        if (usefulDocumentFile.exists()) {
            return usefulDocumentFile;
        }
        if (!recursive) {
            return null;
        }
        String name = usefulDocumentFile.getName2();
        StorageDocument parent = usefulDocumentFile.getParentFile2();
        if (parent == null && !recursive) {
            Log.w("DocumentHelper", "Parent is null and not allowed to create directories");
            return null;
        }
        // Walks up from the missing entry's parent and pushes each missing ancestor, so the top of
        // the stack is the one nearest the existing ancestor.
        Stack<StorageDocument> stack = new Stack<>();
        while (parent != null && !parent.exists()) {
            stack.push(parent);
            parent = parent.getParentFile2();
        }
        // Pops the outermost folder first so each new folder is made inside the one just created;
        // e.g. with the root present and a/b missing, a is made and then b inside it.
        if (parent != null && !stack.isEmpty()) {
            while (!stack.isEmpty()) {
                StorageDocument toCreate = stack.pop();
                parent = parent.createDirectory(toCreate.getName2());
            }
        }
        // Null here means no existing ancestor was reached, or the last folder creation returned
        // null.
        if (parent == null) {
            Log.w("DocumentHelper", "Cannot resolve valid parent directory");
            return null;
        }
        if (isDirectory) {
            return parent.createDirectory(name);
        }
        // The file is created with a null MIME type.
        return parent.createFile(null, name);
    }

    /**
     * Shorthand that resolves or creates a file, never a directory.
     */
    public static StorageDocument getDocumentFile(Context context, File file, boolean recursive) {
        return getDocumentFile(context, file, recursive, false);
    }

    /**
     * Builds the document id by appending the file's path, relative to its volume root, to the
     * permitted tree's root id. Example: root /storage/AB12, file /storage/AB12/DCIM/x.jpg and
     * tree id R give id R/DCIM/x.jpg. Returns null when there is no permission, no volume root, or
     * the path lies outside the root.
     */
    public static StorageDocument getDocumentFile(Context context, File file, boolean recursive, boolean isDirectory) {
        if (file == null) return null;
        UriPermission uriPermission = PermissionUtils.getUriPermission(context, file);
        if (uriPermission == null || uriPermission.getUri() == null) {
            Log.w("DocumentHelper", "Missing UriPermission for file: " + file.getAbsolutePath());
            return null;
        }
        Uri rootUri = uriPermission.getUri();
        String baseFolder = getExtSdCardFolder(context, file);
        if (TextUtils.isEmpty(baseFolder)) {
            Log.w("DocumentHelper", "Failed to find base folder for: " + file.getAbsolutePath());
            return null;
        }
        String fullPath = file.getAbsolutePath();
        // Guards the substring below, which assumes fullPath begins with the root.
        if (!fullPath.startsWith(baseFolder)) {
            Log.w("DocumentHelper", "Path not under base folder: " + fullPath);
            return null;
        }
        String relativePath = fullPath.substring(baseFolder.length());
        if (relativePath.startsWith("/")) {
            relativePath = relativePath.substring(1);
        }
        String rootDocId = DocumentsContract.getTreeDocumentId(rootUri);
        // An empty relative path means the file is the volume root itself, so the tree root id is
        // used alone.
        String docId = !TextUtils.isEmpty(relativePath) ? rootDocId + "/" + relativePath : rootDocId;
        Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(rootUri, docId);
        return getDocumentFile(context, fileUri, isDirectory, recursive);
    }

    /**
     * Returns the first removable root that begins the file's canonical path, or null; only hits
     * are memoized, and a failure to canonicalize also gives null.
     */
    public static String getExtSdCardFolder(Context context, File file) {
        if (file == null) {
            return null;
        }
        return sdCardFolderCache.computeIfAbsent(file, (f) -> {
            try {
                for (String extSdPath : getExtSdCardPaths(context)) {
                    if (f.getCanonicalPath().startsWith(extSdPath)) {
                        return extSdPath;
                    }
                }
            } catch (IOException e) {
                // Ignore
            }
            return null;
        });
    }

    /**
     * Uses every app-specific external dir except the primary one. The root is cut at the last
     * "/Android/data". Example: "/storage/sd/Android/data/app.zenrodor/files/external" gives
     * "/storage/sd".
     */
    public static String[] getExtSdCardPaths(Context context) {
        List<String> list = new ArrayList<>();
        for (File file : context.getExternalFilesDirs("external")) {
            // Skips the primary dir so only secondary volumes are listed; getExternalFilesDirs
            // gives null entries for volumes that are not currently available.
            if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("getExtSdCardPaths", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        // The canonical form matches the getCanonicalPath comparison in
                        // getExtSdCardFolder.
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    list.add(path);
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Unlike getExtSdCardPaths, this keeps the primary volume, requires each root to exist and be
     * readable, drops duplicates while keeping their order, and caches the result for the rest of
     * the process.
     */
    public static String[] getExtSdCardPathsForActivity(Context context) {
        if (extSdCardPathsCache != null) {
            return extSdCardPathsCache;
        }

        Set<String> extSdPaths = new LinkedHashSet<>();

        File[] externalFilesDirs = context.getExternalFilesDirs(null);
        for (File file : externalFilesDirs) {
            if (file != null) {
                String path = file.getAbsolutePath();
                int index = path.indexOf("/Android/data");

                // index > 0 also rejects a path that begins with /Android/data, which would give
                // an empty root.
                if (index > 0) {
                    String basePath = path.substring(0, index);

                    try {
                        File baseFile = new File(basePath);
                        File canonicalFile = baseFile.getCanonicalFile();

                        if (canonicalFile.exists() && canonicalFile.canRead()) {
                            extSdPaths.add(canonicalFile.getAbsolutePath());
                        }
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            }
        }
        // The fixed fallback is tried only when no root passed the checks; an empty array is still
        // cached.
        if (extSdPaths.isEmpty()) {
            String fallback = "/storage/sdcard1";
            File fallbackFile = new File(fallback);
            if (fallbackFile.exists() && fallbackFile.canRead()) {
                extSdPaths.add(fallbackFile.getAbsolutePath());
            }
        }
        extSdCardPathsCache = extSdPaths.toArray(new String[0]);
        return extSdCardPathsCache;
    }


    /**
     * Sidecar suffixes match anywhere in the name, so video.mp4.thumb gives .thumb. Otherwise a
     * dot is put before the commons-io extension, so a name without one gives "."; a null name
     * throws and returns an empty string.
     */
    public static String getExtension(String fileName) {
        try {
            if (fileName.contains(".thumb")) return ".thumb";
            if (fileName.contains(".duration")) return ".duration";
            if (fileName.contains(".info")) return ".info";
            return "." + FilenameUtils.getExtension(fileName);
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The duration sidecar sits beside the video, with .duration appended to the full path.
     */
    public static File getFileDuration(String videoPath) {
        String fileDurationPath = videoPath + ".duration";
        return new File(fileDurationPath);
    }

    /**
     * The info sidecar sits beside the image, with .info appended to the full path.
     */
    public static File getFileInfo(String pathImage) {
        String fileDurationPath = pathImage + ".info";
        return new File(fileDurationPath);
    }

    /**
     * Uses String.replace, so every occurrence of the extension text is removed, not only the
     * trailing one; e.g. clip.mp4 gives clip.
     */
    public static String getFileNameWithoutExtension(String filePath) {

        try {
            String extension = FileUtils.getExtension(filePath);
            return filePath.replace(extension, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The thumbnail sidecar sits beside the media file, with .thumb appended to the full path.
     */
    public static File getFileVideoThumb(String path) {
        String thumbPath = path + ".thumb";
        return new File(thumbPath);
    }

    /**
     * Returns 0 for null; File.lastModified also gives 0 when the file does not exist.
     */
    public static long getLastModified(Context context, File fileDocument) {
        if (fileDocument == null) return 0;
        try {
            return fileDocument.lastModified();
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Opens a direct FileOutputStream, which truncates, when the isWritable probe passed.
     * Otherwise it opens a ContentResolver stream on the document in "wt" (write, truncate) mode,
     * and returns null when no document can be resolved.
     */
    public static OutputStream getOutputStream(File targetFile, Context context, boolean recursive) throws FileNotFoundException {
        OutputStream outStream = null;
        // First try the normal way
        if (isWritable(targetFile)) {
            outStream = new FileOutputStream(targetFile);
        } else {
            StorageDocument document = FileUtils.getDocumentFile(context, targetFile, recursive);
            if (document == null) return null;
            outStream = context.getContentResolver().openOutputStream(document.uri, "wt");
        }
        return outStream;
    }

    /**
     * Keeps the source's extension with a random UUID as the base name; e.g. x.png becomes
     * <uuid>.png in the folder, and existence is not checked.
     */
    public static File getRandomFile(String pathDirectory, String filePath) {
        String extension = FileUtils.getExtension(filePath);
        String randomName = UUID.randomUUID().toString();
        return new File(pathDirectory, randomName + extension);
    }

    /**
     * Swaps the video extension for .srt, then .sub, then .txt and returns the first file that
     * exists, or null; String.replace acts on the full path, so every occurrence of the extension
     * text is swapped.
     */
    public static File getSubTitles(String videoPath) {
        File file = new File(videoPath);
        String extension = FileUtils.getExtension(file.getName());

        for (String name : SUBTITLE_EXTENSIONS) {
            File subtitle = new File(videoPath.replace(extension, name));
            if (subtitle.exists()) {
                return subtitle;
            }

        }
        return null;
    }

    public static File getUniqueFileJPG(File file) {
        return getUniqueFileWithExtension(file, ".jpg");
    }

    public static File getUniqueFileMP4(File file) {
        return getUniqueFileWithExtension(file, ".mp4");
    }

    public static File getUniqueFileWithExtension(File file) {
        String extension = FileUtils.getExtension(file.getName());
        return getUniqueFileWithExtension(file, extension);
    }

    /**
     * The given extension replaces the original one, so photo.png with .jpg gives photo.jpg. The
     * parent is created if needed, then -1, -2 and so on are appended until the name is free; e.g.
     * with IMG.jpg and IMG-1.jpg present, it returns IMG-2.jpg. Nothing is created on disk.
     */
    public static File getUniqueFileWithExtension(File file, String extension) {

        File folder = new File(file.getParent());
        String fileName = file.getName();
        if (!folder.exists()) {
            folder.mkdirs();
        }

        int count = 0;
        String nameWithoutExtension = FileUtils.getFileNameWithoutExtension(fileName);
        file = new File(folder, nameWithoutExtension + extension);

        while (file.exists()) {
            count++;
            file = new File(folder, nameWithoutExtension + "-" + count + extension);
        }
        return file;
    }

    /**
     * When neither java.io nor the document tree can answer, a name without a dot counts as a
     * directory; e.g. DCIM yes, a.jpg no.
     */
    public static boolean isDir(Context context, File file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            return true;
        }
        StorageDocument usefulDocumentFile = getDocumentFile(context, file, false);
        if (usefulDocumentFile == null) {
            return !file.getName().contains(".");
        }
        return usefulDocumentFile.isDirectory2();
    }

    public static boolean isOnExtSdCard(Context context, File file) {
        return getExtSdCardFolder(context, file) != null;
    }

    public static boolean isOnExtSdCard(Context context, String path) {
        if (TextUtils.isEmpty(path)) return false;
        return isOnExtSdCard(context, new File(path));
    }

    /**
     * Probes by opening in append mode so existing content is untouched, and deletes the file
     * afterwards only if the probe created it; the answer is cached per path, so later permission
     * changes are not seen.
     */
    public static boolean isWritable(File file) {
        if (file == null) return false;
        String path = file.getAbsolutePath();
        return writableCache.computeIfAbsent(path, it -> {
            boolean existBefore = file.exists();
            try (FileOutputStream output = new FileOutputStream(file, true)) {
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (!existBefore) {
                    file.delete();
                }
            }
        });
    }

    /**
     * Checks for an existing folder, then tries mkdirs, then the document tree with parent folders
     * created; true means the folder exists afterwards.
     */
    public static boolean mkdir(Context context, String path) {
        File file = new File(path);
        if (file.exists()) return true; // folder existed
        if (file.mkdirs()) return true; // created

        return createDocumentFolder(context, file) != null;
    }

    /**
     * The document fallback only takes the new name, so on that route the entry keeps its current
     * folder.
     */
    public static boolean rename(Context context, File fileToRename, File newFile) {
        boolean isSuccess = fileToRename.renameTo(newFile);
        if (isSuccess) {
            return true;
        }
        StorageDocument df = FileUtils.getDocumentFile(context, fileToRename, false);
        if (df == null) {
            return false;
        }
        return df.renameTo(newFile.getName());
    }

    /**
     * From Android Q on, as reported by Utils.isFromAndroidQ, it runs a MediaScanner scan on the
     * uri's path; before that it sends the scan-file broadcast.
     */
    public static void updateContentResolver(Context context, Uri toUri) {
        if (Utils.isFromAndroidQ()) {
            MediaScannerConnection.scanFile(context,
                    new String[]{toUri.getPath()},
                    null,
                    null);
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, toUri);
            context.sendBroadcast(intent);
        }
    }

    /**
     * recursive=true lets missing folders be created through the document tree. A stream that
     * cannot be opened, or a failed write, is thrown to the caller.
     */
    public static void writeByteArrayToFile(Context context, File targetFile, byte[] data) throws IOException {

        // The try block closes the stream even when the write throws.
        try (OutputStream os = FileUtils.getOutputStream(targetFile, context, true)) {
            if (os == null) throw new FileNotFoundException(targetFile.getPath());
            os.write(data);
        }
    }

    public static void writeTextToFile(String text) {
    }

}
