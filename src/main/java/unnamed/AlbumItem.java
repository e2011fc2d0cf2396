package unnamed;

import java.util.ArrayList;

/**
 * One entry of the Drive backup screens: a backed-up folder (an album on Drive), a backed-up
 * media file, or (type 3) the "create album" tile of the folder picker.
 */
public final class AlbumItem {
    /** 3 for the "create album" tile, 2 for a folder or file of the backup. */
    public int type;
    /** Whether this is a folder rather than a file. */
    public boolean folder;
    /** A folder's Drive id, or a file's path in the backup. */
    public String id;
    /** The text shown for the entry. */
    public String title;
    /** The folder or file name. */
    public String name;
    /** A folder's Drive path, or a file's path in the backup. */
    public String path;
    /** The Drive id of the folder (a file's own folder). */
    public String folderId;
    /** A file's Drive id. */
    public String fileId;
    /** The paths in the backup that make up the entry: a file and its companion files, or every file of a folder. */
    public ArrayList<String> backupPaths = new ArrayList<>();
    public long size;
    /** Milliseconds. */
    public long modified;
    public boolean isVideo;
    public long duration;
    /** The file's stored metadata, when the listing has it. */
    public String metadata;
    /** A video's thumbnail file in the backup: its Drive id, path and size. */
    public String previewId;
    public String previewPath;
    public long previewSize;

    /** Folders: the number of media files, and the newest one as cover. */
    public int itemCount;
    public long coverId;
    public String coverUri;
    public String coverPath;
    public boolean coverIsVideo;
    public long coverDuration;
    /** Milliseconds of the cover file. */
    public long dateTaken;
    /** The id of the album that shows the folder ("cloud:" and its Drive id). */
    public String albumId;
    /** The key of the Drive account the entry was listed for. */
    public String accountName;
    public ArrayList<MediaItem2> mediaItems = new ArrayList<>();

    public final boolean isFolder() {
        return folder;
    }

    public final boolean hasItems() {
        return itemCount > 0;
    }

    /** The selection key: folders and files never share one. */
    public final String getKey() {
        return folder ? "folder:" + folderId : "file:" + path;
    }
}
