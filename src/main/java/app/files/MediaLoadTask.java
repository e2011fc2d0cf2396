/*
 * Loads gallery content off the main thread and hands it to a MediaHost. The constructor's mode
 * picks what is loaded, doInBackground fills the result field, and onPostExecute passes that
 * result with the caller's key to host.onMediaLoaded. Mode 0 builds the folder list from
 * MediaStore image and video buckets, mode 1 lists albums found under ".1Gallery" directories, and
 * modes 2 to 5 load one album's items through loadAlbum/queryMedia, scanDirectory or the app
 * database. queryMedia runs the same bucket query for images and then for videos and merges the
 * two lists, while loadAlbum adds the buckets listed in an album's entries. Full loads with limit
 * 0 are stored in AlbumRepository caches, and the long loops check isCancelled and mostly give up
 * with null.
 */
package app.files;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import app.gallery.media.AppSettings;
import app.gallery.media.MediaDatabase;
import app.gallery.media.MediaStoreQuery;
import app.zenrodor.ZenroDorApplication;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.task.StorageHelper;
import app.model.BaseItem;
import app.model.MediaItem;
import app.model.Playlist;

import cache.AlbumRepository;

import com.google.android.gms.internal.measurement.z1_2;

import compat.ContentQueries;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import sort.FileComparators;

import util.DeviceUtils;

/**
 * The task reports only through the result field; doInBackground ignores its params and returns
 * null in every branch.
 */
public final class MediaLoadTask extends AsyncTask {
    /**
     * Album to load in modes 2 to 5, where its id selects the MediaStore bucket or cache key and
     * its path the directory to scan; modes 0 and 1 don't read it.
     */
    public final Playlist album;
    /**
     * Maximum items per query in modes 2 and 3, with 0 meaning no limit; only a 0 limit makes
     * loadAlbum store its list in the album cache.
     */
    public final int limit;
    /**
     * Chooses the branch in doInBackground: 0 folder list, 1 hidden-folder albums, 2 album from
     * MediaStore, 3 directory scan, 4 favorites, trash or full album, 5 full directory scan cached
     * in scanCache; any other value leaves result null.
     */
    public final int mode;
    /**
     * Written on the worker thread in doInBackground and read on the main thread in onPostExecute;
     * it stays null when storage isn't mounted, and several branches set it to null on
     * cancellation or failure.
     */
    public ArrayList result;
    /**
     * Returned unchanged to the host with the result so the callback can be matched to the
     * request.
     */
    public final String key;
    /**
     * Supplies the Context for the MediaStore queries and storage paths, and receives the loaded
     * list.
     */
    public final MediaHost host;

    /**
     * Only stores the arguments; no loading starts until the task is executed.
     */
    public MediaLoadTask(MediaHost fragment, String key, Playlist album, int limit, int mode) {
        this.host = fragment;
        this.key = key;
        this.mode = mode;
        this.album = album;
        this.limit = limit;
    }

    /**
     * Returns the image and video rows of one bucket as MediaItems, running an image query and
     * then a video query with the same sort and limit, and merging the two lists. Null is returned
     * only for an empty bucket id.
     */
    public final ArrayList queryMedia(int limit, String bucketId) {
        Context context = this.host.context;
        // A null or empty bucket id ends here before any query, which loadAlbum treats as having
        // no items.
        if (TextUtils.isEmpty(bucketId)) {
            return null;
        }
        String[] imageProjection = {"_id", "_data", "date_modified", "datetaken", "_display_name", "_size", "bucket_id", "width", "height", "mime_type", "orientation"};
        ArrayList images = null;
        if (!isCancelled()) {
            // Sort type 3 sorts by datetaken, 1 by display name ascending, and any other value by
            // date_modified; every column except the name sorts descending, so type 2 gives
            // "date_modified DESC".
            int sortType = AppSettings.getMediaSortType();
            String sortColumn;
            if (sortType == 3) {
                sortColumn = "datetaken";
            } else if (sortType == 1) {
                sortColumn = "_display_name";
            } else {
                sortColumn = "date_modified";
            }
            String sortOrder = sortColumn.concat(sortType == 1 ? " ASC" : " DESC");
            // On the legacy query paths the limit rides inside the sort order string, so a limit
            // of 20 gives "date_modified DESC limit 20"; the query-args path uses the limit key
            // instead.
            if (limit > 0) {
                sortOrder = sortOrder + " limit " + limit;
            }
            Cursor cursorQuery;
            // The two pseudo-bucket ids query the whole image collection with no selection; for
            // "videoID" this image query still runs, but its rows are left out when the lists are
            // merged.
            if ("albumPictureID".equals(bucketId) || "videoID".equals(bucketId)) {
                cursorQuery = context.getContentResolver().query(MediaStoreQuery.imagesUri, imageProjection, null, null, sortOrder);
            } else if (DeviceUtils.supportsQueryArgs()) {
                Bundle bundle = new Bundle();
                if (limit > 0) {
                    bundle.putInt("android:query-arg-limit", limit);
                }
                String selectionValue;
                // A digits-only id is placed in the selection as is, while any other id is wrapped
                // in single quotes with inner quotes doubled, so x'y becomes 'x''y'.
                if (TextUtils.isDigitsOnly(bucketId)) {
                    selectionValue = bucketId;
                } else {
                    selectionValue = "'" + bucketId.replace("'", "''") + "'";
                }
                bundle.putString("android:query-arg-sql-selection", "bucket_id = " + selectionValue);
                bundle.putStringArray("android:query-arg-sort-columns", new String[]{sortColumn});
                bundle.putInt("android:query-arg-sort-direction", sortType == 1 ? 0 : 1);
                cursorQuery = ContentQueries.query(context.getContentResolver(), MediaStoreQuery.imagesUri, imageProjection, bundle);
            } else {
                cursorQuery = context.getContentResolver().query(MediaStoreQuery.imagesUri, imageProjection, "bucket_id =?", new String[]{bucketId}, sortOrder);
            }
            // The list is created even if the cursor is null or has no rows, so a failed or empty
            // query gives an empty list, not null.
            images = new ArrayList();
            if (cursorQuery != null && cursorQuery.moveToFirst()) {
                // Column indexes are resolved once before the loop; a missing column gives -1, and
                // its getter then throws inside the try blocks below.
                int idColumn = cursorQuery.getColumnIndex("_id");
                int dataColumn = cursorQuery.getColumnIndex("_data");
                int dateModifiedColumn = cursorQuery.getColumnIndex("date_modified");
                int dateTakenColumn = cursorQuery.getColumnIndex("datetaken");
                int displayNameColumn = cursorQuery.getColumnIndex("_display_name");
                int sizeColumn = cursorQuery.getColumnIndex("_size");
                int bucketIdColumn = cursorQuery.getColumnIndex("bucket_id");
                int widthColumn = cursorQuery.getColumnIndex("width");
                int heightColumn = cursorQuery.getColumnIndex("height");
                int mimeTypeColumn = cursorQuery.getColumnIndex("mime_type");
                int orientationColumn = cursorQuery.getColumnIndex("orientation");
                do {
                    // Cancelling while rows are read drops every image read so far by setting the
                    // list to null.
                    if (isCancelled()) {
                        images = null;
                        break;
                    }
                    MediaItem item;
                    // A row whose id or path can't be read is skipped; a failure on any later
                    // field also drops the row, because adding it is the last step of that try.
                    try {
                        item = new MediaItem();
                        item.id = String.valueOf(cursorQuery.getLong(idColumn));
                        item.path = cursorQuery.getString(dataColumn);
                    } catch (Exception ignored) {
                        continue;
                    }
                    try {
                        item.dateModified = cursorQuery.getLong(dateModifiedColumn);
                        item.dateTaken = cursorQuery.getLong(dateTakenColumn);
                        item.displayName = cursorQuery.getString(displayNameColumn);
                        item.size = cursorQuery.getLong(sizeColumn);
                        item.bucketId = cursorQuery.getString(bucketIdColumn);
                        item.width = cursorQuery.getInt(widthColumn);
                        item.height = cursorQuery.getInt(heightColumn);
                        item.mimeType = cursorQuery.getString(mimeTypeColumn);
                        item.orientation = cursorQuery.getInt(orientationColumn);
                        // Images get mediaType 1 and videos 2, the same values the folder scan in
                        // doInBackground assigns.
                        item.mediaType = 1;
                        images.add(item);
                    } catch (Exception ignored) {
                    }
                } while (cursorQuery.moveToNext());
            }
            // The cursor is handed to closeCursor whether it is null, empty or fully read.
            MediaStoreQuery.closeCursor(cursorQuery);
        }
        // The video query mirrors the image one, adding duration and reading orientation from the
        // column name MediaHost provides.
        String orientationColumnName = MediaHost.orientationColumn;
        String[] videoProjection = {"_id", "_data", "date_modified", "datetaken", "_display_name", "_size", "duration", "bucket_id", "width", "height", "mime_type", orientationColumnName};
        ArrayList videos = null;
        if (!isCancelled()) {
            int sortType = AppSettings.getMediaSortType();
            String sortColumn;
            if (sortType == 3) {
                sortColumn = "datetaken";
            } else if (sortType == 1) {
                sortColumn = "_display_name";
            } else {
                sortColumn = "date_modified";
            }
            String sortOrder = sortColumn.concat(sortType == 1 ? " ASC" : " DESC");
            if (limit > 0) {
                sortOrder = sortOrder + " limit " + limit;
            }
            Cursor cursorQuery;
            // "albumPictureID" and "videoID" both fetch every video without a selection, so both
            // pseudo-albums contain all videos.
            if ("albumPictureID".equals(bucketId) || "videoID".equals(bucketId)) {
                cursorQuery = context.getContentResolver().query(MediaStoreQuery.videoUri, videoProjection, null, null, sortOrder);
            } else if (DeviceUtils.supportsQueryArgs()) {
                Bundle bundle2 = new Bundle();
                if (limit > 0) {
                    bundle2.putInt("android:query-arg-limit", limit);
                }
                String selectionValue;
                if (TextUtils.isDigitsOnly(bucketId)) {
                    selectionValue = bucketId;
                } else {
                    selectionValue = "'" + bucketId.replace("'", "''") + "'";
                }
                bundle2.putString("android:query-arg-sql-selection", "bucket_id = " + selectionValue);
                bundle2.putStringArray("android:query-arg-sort-columns", new String[]{sortColumn});
                bundle2.putInt("android:query-arg-sort-direction", sortType == 1 ? 0 : 1);
                cursorQuery = ContentQueries.query(context.getContentResolver(), MediaStoreQuery.videoUri, videoProjection, bundle2);
            } else {
                cursorQuery = context.getContentResolver().query(MediaStoreQuery.videoUri, videoProjection, "bucket_id =?", new String[]{bucketId}, sortOrder);
            }
            videos = new ArrayList();
            if (cursorQuery != null && cursorQuery.moveToFirst()) {
                int idColumn = cursorQuery.getColumnIndex("_id");
                int dataColumn = cursorQuery.getColumnIndex("_data");
                int dateModifiedColumn = cursorQuery.getColumnIndex("date_modified");
                int dateTakenColumn = cursorQuery.getColumnIndex("datetaken");
                int displayNameColumn = cursorQuery.getColumnIndex("_display_name");
                int sizeColumn = cursorQuery.getColumnIndex("_size");
                int durationColumn = cursorQuery.getColumnIndex("duration");
                int bucketIdColumn = cursorQuery.getColumnIndex("bucket_id");
                int widthColumn = cursorQuery.getColumnIndex("width");
                int heightColumn = cursorQuery.getColumnIndex("height");
                int mimeTypeColumn = cursorQuery.getColumnIndex("mime_type");
                int orientationColumn = cursorQuery.getColumnIndex(orientationColumnName);
                do {
                    if (isCancelled()) {
                        // Cancelling here nulls only the video list; images already read are still
                        // merged and returned.
                        videos = null;
                        break;
                    }
                    MediaItem item;
                    try {
                        item = new MediaItem();
                        item.id = String.valueOf(cursorQuery.getLong(idColumn));
                        item.path = cursorQuery.getString(dataColumn);
                    } catch (Exception ignored) {
                        continue;
                    }
                    try {
                        item.dateModified = cursorQuery.getLong(dateModifiedColumn);
                        item.dateTaken = cursorQuery.getLong(dateTakenColumn);
                        item.displayName = cursorQuery.getString(displayNameColumn);
                        item.size = cursorQuery.getLong(sizeColumn);
                        item.duration = cursorQuery.getLong(durationColumn);
                        item.bucketId = cursorQuery.getString(bucketIdColumn);
                        item.width = cursorQuery.getInt(widthColumn);
                        item.height = cursorQuery.getInt(heightColumn);
                        item.mimeType = cursorQuery.getString(mimeTypeColumn);
                        item.orientation = cursorQuery.getInt(orientationColumn);
                        item.mediaType = 2;
                        videos.add(item);
                    } catch (Exception ignored) {
                    }
                } while (cursorQuery.moveToNext());
            }
            MediaStoreQuery.closeCursor(cursorQuery);
        }
        ArrayList merged = new ArrayList();
        // Images come first, except for "videoID", followed by videos; with limit 0 nothing is
        // sorted here, so the list is the images in query order followed by the videos in query
        // order.
        if (!"videoID".equals(bucketId) && images != null) {
            merged.addAll(images);
        }
        if (videos != null) {
            merged.addAll(videos);
        }
        // With a limit each query was sorted and cut on its own, so the merged list is sorted
        // again by the same setting; it is not cut back, so a limit of 10 can return up to 20
        // items.
        if (limit > 0) {
            int sortType = AppSettings.getMediaSortType();
            if (sortType == 1) {
                DeviceUtils.sortByName(merged);
            } else if (sortType == 3) {
                DeviceUtils.sortByDateTaken(merged);
            } else {
                DeviceUtils.sortByDateModified(merged);
            }
        }
        return merged;
    }

    /**
     * Loads the album's own bucket plus each bucket id in its entries list, which the folder scan
     * fills for the camera album with its subfolder ids. For example, a camera album with two
     * subfolder ids runs queryMedia three times and sorts the combined list once.
     */
    public final ArrayList loadAlbum(Playlist album, int limit) {
        ArrayList entries = album.entries;
        ArrayList items;
        if (entries != null && entries.size() > 0) {
            // If the album's own bucket gives null (empty id), the entries are not queried and
            // null is returned.
            items = queryMedia(limit, album.id);
            if (items != null) {
                for (int i = 0; i < album.entries.size(); i++) {
                    ArrayList entryItems = queryMedia(limit, (String) album.entries.get(i));
                    if (entryItems != null) {
                        items.addAll(entryItems);
                    }
                }
                // Entry results are appended after the main bucket's items, so the combined list
                // is sorted again by the media sort setting.
                int sortType = AppSettings.getMediaSortType();
                if (sortType == 1) {
                    DeviceUtils.sortByName(items);
                } else if (sortType == 3) {
                    DeviceUtils.sortByDateTaken(items);
                } else {
                    DeviceUtils.sortByDateModified(items);
                }
            }
        } else {
            items = queryMedia(limit, album.id);
        }
        // Only full loads with limit 0 are cached, keyed by album id in albumCache, with
        // prepareEntry called before the put.
        if (items != null && limit == 0) {
            AlbumRepository repository = AlbumRepository.getInstance();
            String albumId = album.id;
            repository.prepareEntry(albumId);
            ((WeakHashMap) repository.albumCache).put(albumId, items);
        }
        return items;
    }

    /**
     * Lists a directory through KindFileFilter(1), orders the files with
     * DeviceUtils.sortFilesByDate, and turns each image or video file into an item via z1_2.d
     * until the limit is reached. A missing, unreadable or empty directory gives an empty list,
     * while cancellation gives null.
     */
    public final ArrayList scanDirectory(int limit, String directory) {
        File[] fileArrListFiles = new File(directory).listFiles(new KindFileFilter(1));
        if (fileArrListFiles == null || fileArrListFiles.length == 0) {
            return new ArrayList();
        }
        DeviceUtils.sortFilesByDate(fileArrListFiles);
        ArrayList arrayList = new ArrayList();
        int count = 0;
        for (File file : fileArrListFiles) {
            if (isCancelled()) {
                return null;
            }
            String absolutePath = file.getAbsolutePath();
            String fileContentType = null;
            try {
                fileContentType = URLConnection.guessContentTypeFromName(absolutePath);
            } catch (Exception ignored) {
            }
            boolean isMedia = true;
            // A file counts as an image when its guessed MIME type starts with "image" or its
            // extension is in the image list, and otherwise as a video by MIME type or the video
            // list; the (?i) makes both extension lists case-insensitive, and anything else is
            // skipped.
            if (!(fileContentType != null && fileContentType.startsWith("image")) && !MediaHost.getFileExtension(absolutePath).matches("(?i)jpg|jpeg|png|bmp|gif|webp|heic|heif|tiff|svg|ico|raw|arw|nef|cr2")) {
                String fileContentType2 = null;
                try {
                    fileContentType2 = URLConnection.guessContentTypeFromName(absolutePath);
                } catch (Exception ignored) {
                }
                if (fileContentType2 == null || !fileContentType2.startsWith("video")) {
                    isMedia = MediaHost.getFileExtension(absolutePath).matches("(?i)mp4|mkv|webm|avi|mov|flv|wmv|mpeg|3gp|m4v|ts|mts|m2ts");
                }
                if (!isMedia) {
                    continue;
                }
            }
            // Only kept files count toward the limit, so a limit of 3 stops after the third media
            // file however many other files came before it.
            arrayList.add(z1_2.d(file));
            count++;
            if (limit > 0 && count >= limit) {
                break;
            }
        }
        return arrayList;
    }

    /**
     * Runs on the worker thread and always returns null, leaving its output in result; when
     * external storage isn't "mounted", no branch runs and result keeps its earlier value.
     */
    @Override
    public final Object doInBackground(Object[] paramsObject) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            int mode = this.mode;
            if (mode == 0) {
                Context context = MediaStoreQuery.instance.context;
                ArrayList folderCursors;
                try {
                    // The video projection adds duration, and the presence of that column is later
                    // how the scan tells video rows from image rows.
                    String[] strArr = {"bucket_id", "bucket_display_name", "_data", "_id", "date_modified", "_size"};
                    String[] strArr2 = {"bucket_id", "bucket_display_name", "_data", "_id", "date_modified", "_size", "duration"};
                    folderCursors = new ArrayList();
                    // Without query-args support, one row per bucket is obtained by injecting a GROUP BY into the selection
                    Cursor cursorQuery = context.getContentResolver().query(MediaStoreQuery.imagesUri, strArr, DeviceUtils.usesDateTaken() ? null : "1) GROUP BY 1,(2", null, DeviceUtils.usesDateTaken() ? "bucket_display_name asc, datetaken DESC " : "bucket_display_name asc, MAX(date_modified) DESC ");
                    // A cursor with rows stays open in folderCursors until the scan below closes
                    // it, while a null or empty one is closed at once; an exception during either
                    // query leaves folderCursors null and so a null result.
                    if (cursorQuery != null && cursorQuery.getCount() > 0) {
                        folderCursors.add(cursorQuery);
                    } else {
                        MediaStoreQuery.closeCursor(cursorQuery);
                    }
                    Cursor cursorQuery2 = context.getContentResolver().query(MediaStoreQuery.videoUri, strArr2, DeviceUtils.usesDateTaken() ? null : "1) GROUP BY 1,(2", null, DeviceUtils.usesDateTaken() ? "bucket_display_name asc, datetaken DESC " : "bucket_display_name asc, MAX(date_modified) DESC ");
                    if (cursorQuery2 != null && cursorQuery2.getCount() > 0) {
                        folderCursors.add(cursorQuery2);
                    } else {
                        MediaStoreQuery.closeCursor(cursorQuery2);
                    }
                } catch (Exception ex) {
                    folderCursors = null;
                }
                ArrayList folders;
                collect:
                {
                    if (folderCursors != null && !folderCursors.isEmpty()) {
                        folders = new ArrayList();
                        // Maps bucket id to the album built for it, so image and video rows of the
                        // same bucket update a single album.
                        HashMap mediaCache = new HashMap();
                        ArrayList cameraSubfolders = new ArrayList();
                        MediaDatabase mediaDb = MediaDatabase.instance;
                        // Holds the pin time for each album id in pinnedTb; ids matched by a
                        // bucket are removed from it, so the entries left at the end belong to
                        // buckets that no longer exist.
                        HashMap pinnedTimes = new HashMap();
                        Cursor pinnedCursor = null;
                        try {
                            pinnedCursor = mediaDb.database.query("pinnedTb", MediaDatabase.pinnedProjection, null, null, null, null, null);
                            if (pinnedCursor != null && pinnedCursor.getCount() > 0) {
                                while (pinnedCursor.moveToNext()) {
                                    // Column 0 is read as the album id and column 1 as the pin
                                    // time; a read failure leaves the map only partly filled.
                                    pinnedTimes.put(pinnedCursor.getString(0), pinnedCursor.getLong(1));
                                }
                            }
                        } catch (Exception ignored) {
                        } finally {
                            MediaDatabase.closeCursor(pinnedCursor);
                        }

                        for (Iterator it = folderCursors.iterator(); it.hasNext(); ) {
                            Cursor cursor = (Cursor) it.next();
                            while (cursor.moveToNext()) {
                                // On cancellation the current cursor and all remaining ones are
                                // closed and the labeled block exits with folders null, skipping
                                // the camera merge and the pin cleanup.
                                if (isCancelled()) {
                                    folders = null;
                                    MediaStoreQuery.closeCursor(cursor);
                                    while (it.hasNext()) {
                                        MediaStoreQuery.closeCursor((Cursor) it.next());
                                    }
                                    break collect;
                                }
                                try {
                                    String albumId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                                    String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                                    String data = cursor.getString(cursor.getColumnIndex("_data"));
                                    String mediaId = cursor.getString(cursor.getColumnIndex("_id"));
                                    long dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
                                    long size = cursor.getLong(cursor.getColumnIndex("_size"));
                                    // When MediaStore gives no bucket name, the name of the file's
                                    // parent directory is used.
                                    if (TextUtils.isEmpty(bucketName)) {
                                        bucketName = new File(data).getParentFile().getName();
                                    }
                                    MediaItem item = new MediaItem();
                                    item.id = mediaId;
                                    item.path = data;
                                    item.dateModified = dateModified;
                                    item.size = size;
                                    // Only the video cursor has a duration column, so its rows
                                    // become mediaType 2 and image rows mediaType 1.
                                    int columnIndex = cursor.getColumnIndex("duration");
                                    if (columnIndex != -1) {
                                        item.duration = cursor.getLong(columnIndex);
                                        item.mediaType = 2;
                                    } else {
                                        item.mediaType = 1;
                                    }
                                    if (mediaCache.containsKey(albumId)) {
                                        Playlist mediaResponse = (Playlist) mediaCache.get(albumId);
                                        // For a bucket already seen, this row becomes the cover
                                        // when its date_modified, in seconds, is later than the
                                        // album's getTimeMillis divided by 1000; itemCount is
                                        // counted per row only with usesDateTaken, because the
                                        // grouped query returns one row per bucket.
                                        if (mediaResponse.getTimeMillis() / 1000L < dateModified) {
                                            mediaResponse.dateModified = dateModified;
                                            MediaList cover = new MediaList();
                                            cover.add(item);
                                            mediaResponse.items = cover;
                                        }
                                        if (DeviceUtils.usesDateTaken()) {
                                            mediaResponse.itemCount++;
                                        }
                                    } else {
                                        // The first row of a bucket creates its album, with this
                                        // row as the cover and the stored pin time if the bucket
                                        // is pinned.
                                        Playlist mediaResponse = new Playlist();
                                        mediaResponse.id = albumId;
                                        mediaResponse.displayName = bucketName;
                                        mediaResponse.dateModified = dateModified;
                                        MediaList cover = new MediaList();
                                        cover.add(item);
                                        mediaResponse.items = cover;
                                        if (DeviceUtils.usesDateTaken()) {
                                            mediaResponse.itemCount = 1;
                                        }
                                        if (pinnedTimes.containsKey(albumId)) {
                                            mediaResponse.pinnedTime = (Long) pinnedTimes.get(albumId);
                                            pinnedTimes.remove(albumId);
                                        }
                                        String parent = new File(data).getParent();
                                        mediaResponse.path = parent;
                                        ZenroDorApplication application = ZenroDorApplication.instance;
                                        File parentDir = new File(parent);
                                        File rootDir = StorageHelper.rootDir;
                                        long folderModified = 0L;
                                        try {
                                            folderModified = parentDir.lastModified();
                                        } catch (Exception ignored) {
                                        }
                                        // lastModified takes the parent directory's
                                        // File.lastModified and falls back to the row's
                                        // date_modified when that is 0 or reading it fails.
                                        if (folderModified > 0L) {
                                            dateModified = folderModified;
                                        }
                                        mediaResponse.lastModified = dateModified;
                                        mediaCache.put(albumId, mediaResponse);
                                        // The camera directory itself is put at index 0, a path
                                        // that merely contains it goes only to cameraSubfolders,
                                        // and every other path is appended; an album with an empty
                                        // parent path is cached but never listed.
                                        if (!TextUtils.isEmpty(parent)) {
                                            String cameraDirectory = StorageHelper.cameraDirectory;
                                            if (parent.contains(cameraDirectory)) {
                                                if (parent.equals(cameraDirectory)) {
                                                    folders.add(0, mediaResponse);
                                                } else {
                                                    cameraSubfolders.add(mediaResponse);
                                                }
                                            } else {
                                                folders.add(mediaResponse);
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                            // Folders below the camera folder are merged into the camera album
                            try {
                                // Runs after each cursor, so after the video cursor the entries
                                // list is rebuilt from the subfolders of both cursors; the camera
                                // album takes the cover, time and lastModified of a later
                                // subfolder. If index 0 isn't the camera album, the subfolders
                                // appear nowhere in the list.
                                if (!folders.isEmpty() && StorageHelper.cameraDirectory.equals(((Playlist) folders.get(0)).path)) {
                                    Playlist cameraAlbum = (Playlist) folders.get(0);
                                    if (!cameraSubfolders.isEmpty()) {
                                        ArrayList subfolderIds = new ArrayList();
                                        int subfolderCount = cameraSubfolders.size();
                                        for (int i = 0; i < subfolderCount; i++) {
                                            Playlist subfolder = (Playlist) cameraSubfolders.get(i);
                                            subfolderIds.add(subfolder.id);
                                            if (subfolder.getTimeMillis() > cameraAlbum.getTimeMillis()) {
                                                cameraAlbum.dateModified = subfolder.getTimeMillis() / 1000L;
                                                cameraAlbum.items = subfolder.items;
                                                cameraAlbum.lastModified = subfolder.lastModified;
                                            }
                                        }
                                        // These ids let loadAlbum query the subfolder buckets
                                        // together with the camera bucket.
                                        cameraAlbum.entries = subfolderIds;
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                            MediaStoreQuery.closeCursor(cursor);
                        }
                        mediaCache.clear();
                        // Pins whose bucket no longer exists are removed
                        try {
                            Iterator it2 = pinnedTimes.entrySet().iterator();
                            while (it2.hasNext()) {
                                Map.Entry entry = (Map.Entry) it2.next();
                                MediaDatabase.instance.database.delete("pinnedTb", " _id =? ", new String[]{(String) entry.getKey()});
                            }
                            // A failed delete stops the cleanup but leaves the folder list
                            // unchanged.
                            pinnedTimes.clear();
                        } catch (Exception ignored) {
                        }
                    } else {
                        folders = null;
                    }
                }
                // The camera album is taken out, the others are sorted by date descending when the
                // folder sort type is 2 and by name otherwise, pinned albums are moved to the
                // front, and the camera album goes back at index 0 so it always leads.
                if (folders != null && !folders.isEmpty()) {
                    String cameraDirectory = StorageHelper.cameraDirectory;
                    BaseItem cameraAlbum = null;
                    if (!TextUtils.isEmpty(cameraDirectory)) {
                        for (int i = 0; i < folders.size(); i++) {
                            BaseItem candidate = (Playlist) folders.get(i);
                            if (cameraDirectory.equals(candidate.path)) {
                                // Only the first album whose path equals the camera directory is
                                // taken out before the sort.
                                folders.remove(i);
                                cameraAlbum = candidate;
                                break;
                            }
                        }
                    }
                    if (AppSettings.getSortType() == 2) {
                        DeviceUtils.sortByDateDescending(folders);
                    } else {
                        DeviceUtils.sortByName(folders);
                    }
                    DeviceUtils.sortPinnedFirst(folders);
                    if (cameraAlbum != null) {
                        folders.add(0, cameraAlbum);
                    }
                }
                // Null here means the queries failed, returned no rows or the task was cancelled.
                result = folders;
            } else {
                if (mode == 1) {
                    // Albums come from subfolders of ".1Gallery" on each storage path, or from
                    // CryptoUtils.galleryDir when no storage paths are returned; only roots that
                    // exist and can be read are scanned.
                    ArrayList hiddenAlbums = new ArrayList();
                    String[] storagePaths = StorageHelper.getStoragePaths(this.host.context);
                    ArrayList galleryRoots = new ArrayList();
                    if (storagePaths != null && storagePaths.length > 0) {
                        for (String directory : storagePaths) {
                            File file = new File(directory, ".1Gallery");
                            if (file.exists() && file.canRead()) {
                                galleryRoots.add(file);
                            }
                        }
                    } else {
                        File directory = CryptoUtils.galleryDir;
                        if (directory.exists() && directory.canRead()) {
                            galleryRoots.add(directory);
                        }
                    }
                    int sortType = AppSettings.getSortType();
                    int rootCount = galleryRoots.size();
                    for (int r = 0; r < rootCount; r++) {
                        File parentFile = (File) galleryRoots.get(r);
                        File[] dir = parentFile.listFiles(new KindFileFilter(0));
                        if (dir != null && dir.length != 0) {
                            // Sort type 1 orders folders by name and any other type uses the
                            // DeviceUtils date order; the legacy merge sort property below is set
                            // for the whole process and stays set.
                            if (sortType == 1) {
                                if (dir.length != 0) {
                                    // The comparator is not guaranteed to be consistent, so the legacy merge sort is used
                                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                                    Arrays.sort(dir, FileComparators.nameComparator);
                                }
                            } else {
                                DeviceUtils.sortFilesByDate(dir);
                            }
                            for (File folderFile : dir) {
                                // Cancelling drops the whole list, including albums already built
                                // from earlier roots.
                                if (isCancelled()) {
                                    result = null;
                                    return null;
                                }
                                if (folderFile.exists() && folderFile.canRead()) {
                                    File[] folderContents = folderFile.listFiles(new KindFileFilter(1));
                                    if (folderContents != null && folderContents.length != 0) {
                                        MediaItem coverItem = null;
                                        // The cover is the first file in listFiles order that
                                        // passes the same image or video test as scanDirectory; a
                                        // folder with no such file produces no album.
                                        for (File contentFile : folderContents) {
                                            String absolutePath = contentFile.getAbsolutePath();
                                            String fileContentType = null;
                                            try {
                                                fileContentType = URLConnection.guessContentTypeFromName(absolutePath);
                                            } catch (Exception ignored) {
                                            }
                                            if (!(fileContentType != null && fileContentType.startsWith("image")) && !MediaHost.getFileExtension(absolutePath).matches("(?i)jpg|jpeg|png|bmp|gif|webp|heic|heif|tiff|svg|ico|raw|arw|nef|cr2")) {
                                                String fileContentType3 = null;
                                                try {
                                                    fileContentType3 = URLConnection.guessContentTypeFromName(absolutePath);
                                                } catch (Exception ignored) {
                                                }
                                                if (!(fileContentType3 != null && fileContentType3.startsWith("video")) && !MediaHost.getFileExtension(absolutePath).matches("(?i)mp4|mkv|webm|avi|mov|flv|wmv|mpeg|3gp|m4v|ts|mts|m2ts")) {
                                                    continue;
                                                }
                                            }
                                            coverItem = z1_2.d(contentFile);
                                            break;
                                        }
                                        if (coverItem != null) {
                                            Playlist mediaResponse = new Playlist();
                                            mediaResponse.displayName = folderFile.getName();
                                            mediaResponse.path = folderFile.getAbsolutePath();
                                            mediaResponse.dateModified = folderFile.lastModified();
                                            mediaResponse.items = new ArrayList();
                                            mediaResponse.lastModified = folderFile.lastModified();
                                            // The id joins the folder name and its lastModified,
                                            // so a folder "Trip" last modified at 12345 gets
                                            // "Trip_12345", and touching or renaming the folder
                                            // changes its id.
                                            mediaResponse.id = mediaResponse.displayName + "_" + folderFile.lastModified();
                                            // Type 2 sets these albums apart from the MediaStore
                                            // folder albums, which leave type unset.
                                            mediaResponse.type = 2;
                                            // prepareFolder is called with each folder's path
                                            // before its album is added to the list.
                                            CryptoUtils.getInstance().prepareFolder(mediaResponse.path);
                                            mediaResponse.items = new ArrayList(Collections.singletonList(coverItem));
                                            hiddenAlbums.add(mediaResponse);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    result = hiddenAlbums;
                    return null;
                }
                // Modes 2 to 5 read this.album and dereference it, so the task must be built with
                // a non-null album for them.
                int limit = this.limit;
                Playlist album = this.album;
                if (mode == 2) {
                    // The item count comes from countAlbumItems and the items from loadAlbum with
                    // the task's limit, so only limit 0 caches the list.
                    album.itemCount = MediaStoreQuery.instance.countAlbumItems(album);
                    result = loadAlbum(album, limit);
                    return null;
                }
                if (mode == 3) {
                    // The item count comes from z1_2.b on the album path, and the items from
                    // scanDirectory with the task's limit.
                    album.itemCount = z1_2.b(album.path);
                    result = scanDirectory(limit, album.path);
                    return null;
                }
                if (mode == 4) {
                    // Favorites come from favoriteTb newest first, each row turned into a
                    // MediaItem by readMediaItem with null items skipped; a query error isn't
                    // caught here, only the cursor is closed.
                    if ("favoriteID".equals(album.id)) {
                        MediaDatabase mediaDb = MediaDatabase.instance;
                        ArrayList favorites = new ArrayList();
                        Cursor cursor = null;
                        try {
                            cursor = mediaDb.database.query("favoriteTb", MediaDatabase.favoriteProjection, null, null, null, null, "date_modified DESC ");
                            if (cursor != null && cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    MediaItem item = mediaDb.readMediaItem(cursor);
                                    if (item != null) {
                                        favorites.add(item);
                                    }
                                }
                            }
                        } finally {
                            MediaDatabase.closeCursor(cursor);
                        }
                        result = favorites;
                        return null;
                    }
                    if ("trashID".equals(album.id)) {
                        // The trash list is cached under "trashID" in albumCache, like a full
                        // album load.
                        ArrayList trashItems = MediaDatabase.instance.getTrashItems();
                        result = trashItems;
                        AlbumRepository repository = AlbumRepository.getInstance();
                        repository.prepareEntry("trashID");
                        ((WeakHashMap) repository.albumCache).put("trashID", trashItems);
                        return null;
                    }
                    // Any other album in mode 4 loads with limit 0, so loadAlbum always caches it.
                    result = loadAlbum(album, 0);
                    return null;
                }
                if (mode == 5) {
                    // Mode 5 scans the whole directory and caches the list in scanCache under the
                    // album id; a cancelled scan stores null there.
                    result = scanDirectory(0, album.path);
                    AlbumRepository repository = AlbumRepository.getInstance();
                    String albumId = album.id;
                    ArrayList scanned = result;
                    repository.prepareEntry(albumId);
                    ((WeakHashMap) repository.scanCache).put(albumId, scanned);
                    return null;
                }
            }
        }
        // Also reached when storage isn't mounted and after mode 0 or an unknown mode.
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        // Runs on the main thread after doInBackground; AsyncTask calls onCancelled instead for a
        // cancelled task, so the host gets no callback for it, and otherwise receives the key with
        // a result that may be null.
        super.onPostExecute((Void) obj);
        host.onMediaLoaded(key, result);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }
}
