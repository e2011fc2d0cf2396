/*
 * Turns a local copy of the backup index, the cloud_folders and cloud_files tables read through
 * the CloudBackupDatabase built in the constructor, into lists for the cloud screens. listFolders
 * makes one item per folder row and then walks every file row to fill counts, paths and a cover.
 * listFiles makes items for one folder's media and links each to its companion files and, for a
 * video, its ".thumb" file. listFolderPaths returns every path of a folder. Each query closes its
 * cursor in a finally block.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Reads the Drive backup index (the cloud_folders and cloud_files tables that DriveBackupManager
 * keeps in step with Drive) for the cloud screens.
 */
public final class CloudService {
    /**
     * Held as the application context, so the service keeps no Activity alive.
     */
    public final Context context;
    public final CloudBackupDatabase database;

    public CloudService(Context context) {
        this.context = context.getApplicationContext();
        this.database = new CloudBackupDatabase(this.context);
    }

    /**
     * The backed-up folders, by name, each with its number of media files and its newest media
     * file as cover.
     */
    public final ArrayList<AlbumItem> listFolders(String accountId) {
        // Keyed by folder id for the file pass below; insertion order keeps the query's
        // case-insensitive name order in the returned list.
        LinkedHashMap<String, AlbumItem> folders = new LinkedHashMap<>();
        Cursor cursor = database.getReadableDatabase().query("cloud_folders",
                new String[]{"folder_id", "folder_name", "folder_path", "modified"},
                null, null, null, null, "folder_name COLLATE NOCASE");
        try {
            while (cursor.moveToNext()) {
                String folderId = cursor.getString(0);
                // Rows without an id get no item. A repeated id replaces the earlier item but
                // keeps its first position in the map.
                if (TextUtils.isEmpty(folderId)) continue;
                AlbumItem item = new AlbumItem();
                item.type = 2;
                item.folder = true;
                item.id = folderId;
                item.folderId = folderId;
                item.name = cursor.getString(1);
                item.title = item.name;
                item.path = cursor.getString(2);
                item.modified = cursor.getLong(3);
                item.albumId = "cloud:" + folderId;
                item.accountName = accountId;
                folders.put(folderId, item);
            }
        } finally {
            cursor.close();
        }
        // Drive id and size of every file by path, to find a video cover's thumbnail file.
        HashMap<String, DriveMediaUri> files = new HashMap<>();
        cursor = database.getReadableDatabase().query("cloud_files",
                new String[]{"rowid", "relative_path", "remote_id", "folder_id", "size", "modified", "duration"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                AlbumItem folder = folders.get(cursor.getString(3));
                String path = cursor.getString(1);
                if (TextUtils.isEmpty(path)) continue;
                files.put(path, new DriveMediaUri(cursor.getString(2), path, cursor.getLong(4), null, null, 0L));
                // A file whose folder_id matches no folder is still recorded in files above, so it
                // can serve as a thumbnail, but it counts toward no folder.
                if (folder == null) continue;
                // backupPaths gets every path, including sidecars and unsupported files. itemCount
                // grows only for supported media.
                folder.backupPaths.add(path);
                if (!DriveBackupManager.isSupportedBackupFile(path)) continue;
                folder.itemCount++;
                long modified = cursor.getLong(5);
                // The first supported file becomes the cover, and only a strictly newer one
                // replaces it; dateTaken holds the cover's modified time. With no sort order, ties
                // depend on row order: for rows modified 100, 300, 300, the first 300 row wins.
                if (folder.coverPath == null || modified > folder.dateTaken) {
                    folder.coverId = cursor.getLong(0);
                    folder.coverPath = path;
                    // A cover URI with no thumbnail for now; the loop below may replace it.
                    folder.coverUri = new DriveMediaUri(cursor.getString(2), path, cursor.getLong(4), null, null, 0L).toString();
                    folder.coverIsVideo = PrivacyMediaUtils.isVideoName(path);
                    folder.coverDuration = cursor.getLong(6);
                    folder.dateTaken = modified;
                }
            }
        } finally {
            cursor.close();
        }
        for (AlbumItem folder : folders.values()) {
            // Done after the full pass because a thumbnail row may come before or after its
            // video's row. The lookup key is the path CursorUtils2.withSuffix builds from the
            // cover path and ".thumb".
            DriveMediaUri thumb = folder.coverIsVideo ? files.get(CursorUtils2.withSuffix(folder.coverPath, ".thumb")) : null;
            DriveMediaUri cover = folder.coverPath == null ? null : files.get(folder.coverPath);
            // The URI is rebuilt only when both entries exist and the thumbnail has a remote id.
            // Otherwise the first-pass URI stays.
            if (thumb != null && cover != null && !TextUtils.isEmpty(thumb.fileId)) {
                folder.coverUri = new DriveMediaUri(cover.fileId, cover.path, cover.size, thumb.fileId, thumb.path, thumb.size).toString();
            }
        }
        return new ArrayList<>(folders.values());
    }

    /**
     * The media files of one backed-up folder, newest first. Each carries the paths of its
     * companion files, and a video its thumbnail file as preview.
     */
    public final ArrayList<AlbumItem> listFiles(String accountId, String folderId) {
        ArrayList<AlbumItem> items = new ArrayList<>();
        // An empty folder id returns an empty list without querying.
        if (TextUtils.isEmpty(folderId)) return items;
        HashMap<String, DriveFileEntry> entries = new HashMap<>();
        ArrayList<DriveFileEntry> media = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query("cloud_files",
                new String[]{"relative_path", "local_relative_path", "remote_id", "size", "modified", "sha256", "folder_id", "folder_name", "duration"},
                "folder_id=?", new String[]{folderId}, null, null, "modified DESC");
        try {
            while (cursor.moveToNext()) {
                DriveFileEntry entry = CloudBackupDatabase.readFile(cursor);
                if (TextUtils.isEmpty(entry.relativePath)) continue;
                // Every file of the folder is indexed, non-media included, so sidecars and
                // thumbnails can be found. A repeated path keeps the later, older row.
                entries.put(entry.relativePath, entry);
                if (DriveBackupManager.isSupportedBackupFile(entry.relativePath)) {
                    media.add(entry);
                }
            }
        } finally {
            cursor.close();
        }
        // A copy of all paths, passed to CursorUtils.relatedPaths to pick each item's companion
        // files.
        HashSet<String> keys = new HashSet<>(entries.keySet());
        for (DriveFileEntry entry : media) {
            AlbumItem item = new AlbumItem();
            item.type = 2;
            item.id = entry.relativePath;
            item.path = entry.relativePath;
            // The name is the last path segment.
            item.name = new java.io.File(entry.relativePath).getName();
            item.title = item.name;
            item.folderId = entry.folderId;
            item.fileId = entry.remoteId;
            item.size = entry.size;
            item.modified = entry.modified;
            item.duration = entry.duration;
            item.isVideo = PrivacyMediaUtils.isVideoName(entry.relativePath);
            item.accountName = accountId;
            item.backupPaths.add(entry.relativePath);
            item.backupPaths.addAll(CursorUtils.relatedPaths(entry.relativePath, item.isVideo, keys));
            if (item.isVideo) {
                DriveFileEntry thumb = entries.get(CursorUtils2.withSuffix(entry.relativePath, ".thumb"));
                // The preview is set only when the thumbnail row exists and has a remote id.
                if (thumb != null && !TextUtils.isEmpty(thumb.remoteId)) {
                    item.previewId = thumb.remoteId;
                    item.previewPath = thumb.relativePath;
                    item.previewSize = thumb.size;
                }
            }
            items.add(item);
        }
        return items;
    }

    /** The paths in the backup of every file of one folder, to restore it whole. */
    public final ArrayList<String> listFolderPaths(String folderId) {
        ArrayList<String> paths = new ArrayList<>();
        // The same empty-id guard; rows with empty paths are also skipped below.
        if (TextUtils.isEmpty(folderId)) return paths;
        Cursor cursor = database.getReadableDatabase().query("cloud_files", new String[]{"relative_path"},
                "folder_id=?", new String[]{folderId}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) paths.add(path);
            }
        } finally {
            cursor.close();
        }
        // Paths come in the database's row order, since the query gives no sort order.
        return paths;
    }
}
