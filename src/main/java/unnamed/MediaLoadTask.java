/*
 * Loads one kind of gallery list on a background thread and hands it to a MediaLoadListener on the
 * main thread. The constructor stores the request, doInBackground picks a loader by loadType and
 * writes the list into the shared result field, and onPostExecute passes that field to the
 * listener together with the key. Albums and media come from MediaStore queries, from private
 * folders scanned on disk, or from the local database for favorites and trash. Loaders check
 * isCancelled between steps and usually return null once cancelled. When nothing is limited (limit
 * 0), the full list is also stored in MediaChangeNotifier.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import app.zenrodor.encrypt.CryptoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * The Void return of doInBackground is always null; the loaded list travels through the result
 * field instead.
 */
public final class MediaLoadTask extends AsyncTask<Void, Void, Void> {
    
    /**
     * Receives the result in onPostExecute and also supplies the Context for content queries and
     * the failed flag that the secure-folder scan sets.
     */
    public final MediaLoadListener callback;
    
    /**
     * Handed back unchanged to the listener with the result, and used as the log key when a
     * failure has no album path.
     */
    public final String key;
    /**
     * Values of 0 or below load everything. Several branches store the list in the notifier only
     * when this is exactly 0.
     */
    public final int limit;
    /**
     * Picks the branch in doInBackground from 0 to 6. Any other value leaves result null.
     */
    public final int loadType;
    public final long startTime;
    /**
     * Read only by types 2 to 5, which take its id, path, items and position. Types 0, 1 and 6 do
     * not read it.
     */
    public final GalleryAlbum album;
    
    /**
     * Written on the background thread and read in onPostExecute. It stays null when a loader
     * returns null after cancellation, when types 0 or 4 fail, or when loadType matches no branch.
     */
    public ArrayList result;
    
    public MediaLoadTask(MediaLoadListener listener, String key, GalleryAlbum album, int limit, int loadType) {
        
        // Wall-clock milliseconds taken when the task is built, before it is executed.
        this.startTime = System.currentTimeMillis();
        
        this.key = key;
        this.callback = listener;
        this.loadType = loadType;
        
        this.album = album;
        this.limit = limit;
    }
    
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
    
    @Override
    public Void doInBackground(Void[] unused) {
        
        // Local copies let the catch block below see the same type and album that the try block
        // used.
        final int type = loadType;
        final GalleryAlbum cardData = album;
        
        try {
            if (type == 0) {
                result = queryAlbums();
                return null;
            }
            
            else if (type == 1) {
                result = scanSecureAlbums();
                return null;
            }
    
            final int limit = this.limit;
            if (type == 2) {
                // Type 2 stores the album's total MediaStore count in position before loading, so
                // the album can show its full size even when only limit items are fetched.
                int count = MediaStoreQuery.instance.countAlbumItems(cardData);
                cardData.position = count;
                result = loadAlbumMedia(cardData, limit);
                return null;
            }
    
            else if (type == 3) {
                String path = cardData.path;
                // Type 3 counts the files of a private folder, and an empty path gives a count of
                // 0. loadFiles then reads up to limit of them.
                int count = !TextUtils.isEmpty(path) ? PrivacyMediaUtils.findLatestFile(new File(path)).count : 0;
                cardData.position = count;
                result = loadFiles(limit, cardData.path);
                return null;
            }
            
            else if (type == 4) {
                // Type 4 reads favorites and trash from the local database by fixed ids. Any other
                // id loads MediaStore buckets as type 2 does.
                if ("favoriteID".equals(cardData.id)) {
                    result = limitList(limit, MediaDatabaseHelper.instance.getFavorites());
                } else if ("trashID".equals(cardData.id)) {
                    ArrayList<MediaItem2> list = MediaDatabaseHelper.instance.getTrashItems();
                    result = limitList(limit, list);
                    // The trash list is stored only on a full load that was not cancelled. With
                    // limit 0, limitList returns this same list.
                    if (limit == 0 && !isCancelled()) {
                        MediaChangeNotifier.getInstance().store("trashID", list);
                    }
                } else {
                    result = loadAlbumMedia(cardData, limit);
                }
                return null;
            }
    
            else if (type == 5) {
                // Type 5 keeps the flat file list for the notifier. When nothing is limited, the
                // listener gets a MergedList that pairs that list with its date-grouped form.
                ArrayList list = loadFiles(limit, cardData.path);
                ArrayList shown = list;
                
                if (limit <= 0 && list != null && !list.isEmpty()) {
                    // A column index above 1 counts as grid mode, and that flag is passed to the
                    // date grouping.
                    boolean grid = SettingsUtil.getColumnIndex() > 1;
                    ArrayList grouped = MediaStoreQuery.instance.groupByDate(list, grid, true);
                    shown = new MergedList(list, grouped);
                }
                result = shown;
                
                if (limit == 0 && !isCancelled()) {
                    MediaChangeNotifier.getInstance().storeSorted(cardData.id, list);
                }
                return null;
            }
            
            // Type 6 ignores limit and album and loads the whole timeline.
            if (type == 6) {
                result = loadTimeline();
            }
        }
        catch (Exception exc) {
            MediaLoadListener callback = this.callback;
            // A failure in any branch is logged with the album path when there is one, or with the
            // task key otherwise.
            String logKey = cardData != null && !TextUtils.isEmpty(cardData.path) ? cardData.path : this.key;
            PrivacyScanLogger.logIssue("advanced_loader_failed", logKey, exc);
            // For the secure-folder scan, the flag lets the listener tell a failed scan from one
            // that found no albums.
            if (type == 1) {
                callback.failed = true;
            }
            // Types other than 0 and 4 get an empty list instead of null, so the listener receives
            // a list. A result already assigned before the exception is kept as it is.
            if (result == null && type != 4 && type != 0) {
                result = new ArrayList();
            }
        }
        return null;
    }
    
    @Override
    public void onPostExecute(Void unused) {
        // AsyncTask calls this on the main thread only when the task was not cancelled. A
        // cancelled load therefore never reaches deliver from here.
        super.onPostExecute(unused);
        String key = this.key;
        ArrayList data = this.result;
        callback.deliver(key, this, data);
    }
    
    /**
     * Returns a new list holding the first limit entries only when the list is longer than limit.
     * Otherwise it returns the same instance, or null for null. For example, limit 3 with 5
     * entries gives a new 3-entry list, while limit 0 or limit 10 return the input itself.
     */
    public static ArrayList limitList(int limit, ArrayList list) {
        if (list != null && limit > 0 && list.size() > limit) {
            // subList is only a view backed by the original, so it is copied before the original
            // is used or changed elsewhere.
            return new ArrayList(list.subList(0, limit));
        }
        return list;
    }
    
    /**
     * Builds ContentResolver bundle query arguments for one bucket. The limit is added only when
     * positive, and sorting uses the single column orderBy.
     */
    public static Bundle buildQueryArgs(int order, int limit, String bucketId, String orderBy) {
        Bundle b = new Bundle();
        if (limit > 0) {
            b.putInt("android:query-arg-limit", limit);
        }
        b.putString("android:query-arg-sql-selection", "bucket_id =?");
        String[] args = new String[]{bucketId};
        b.putStringArray("android:query-arg-sql-selection-args", args);
        String[] columns = new String[]{orderBy};
        b.putStringArray("android:query-arg-sort-columns", columns);
        // Sort type 1 (name) maps to direction 0, which is ascending; every other sort type maps
        // to 1, which is descending. This matches the ASC and DESC strings built in queryImages
        // and queryVideos.
        int direction = order == 1 ? 0 : 1;
        b.putInt("android:query-arg-sort-direction", direction);
        return b;
    }
    
    /**
     * Removes items whose albumId is in the hidden-album map, unless the show-hidden preference is
     * on. Null items and items without an album id are always kept, and the order is preserved.
     * The input is returned unchanged when it is empty, the preference is on or nothing is hidden;
     * otherwise a new list is returned. Entries must be MediaItem2 or null, because of the cast.
     */
    public static ArrayList filterHiddenAlbums(ArrayList list) {
        if (list.size() == 0) {
            return list;
        }
        boolean showHidden = MultiTypeHolder.altInstance.getBooleanPref("prefIsShowHiddenAlbum", false);
        if (!showHidden) {
            HashMap hiddenMap = MediaDatabaseHelper.instance.getHiddenItems();
            int hiddenCount = hiddenMap.size();
            if (hiddenCount != 0) {
                ArrayList visible = new ArrayList(list.size());
    
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    MediaItem2 item = (MediaItem2)list.get(i);
                    if (item == null || TextUtils.isEmpty(item.albumId) || !hiddenMap.containsKey(item.albumId)) {
                        visible.add(item);
                    }
                }
                list = visible;
            }
        }
        return list;
    }
    
    /**
     * Returns null for an empty bucket id. Otherwise it merges the bucket's images and videos,
     * sorts them by the media sort setting and cuts the result to limit.
     */
    public final ArrayList loadMedia(int limit, String bucketId) {
        if (TextUtils.isEmpty(bucketId)) {
            return null;
        }
        // Over-fetch from each source so the merged, re-sorted list can still be cut to the limit
        int safeLimit = limit <= 0 ? 0 : Math.max(limit << 3, limit + 32);
        // For limit 10 each source is asked for max(80, 42) = 80 rows, and for limit 2 for max(16,
        // 34) = 34. A limit of 0 or below gives 0, which the query methods treat as no limit. The
        // videoID bucket skips the image query entirely.
        ArrayList image = "videoID".equals(bucketId) ? null : queryImages(safeLimit, bucketId);
        ArrayList video = queryVideos(safeLimit, bucketId);
        ArrayList result = new ArrayList();
        if (!"videoID".equals(bucketId) && image != null) {
            result.addAll(image);
        }
        if (video != null) {
            result.addAll(video);
        }
        // Hidden albums are filtered out only for the timeline bucket. Real buckets are shown even
        // when their album is hidden.
        if ("timelineID".equals(bucketId)) {
            result = filterHiddenAlbums(result);
        }
        // Each source came back sorted on its own, so the concatenation has to be sorted again
        // before it is cut.
        MediaUtils.sortMediaWithOrder(SettingsUtil.getMediaSortType(), result);
        return limitList(limit, result);
    }
    
    /**
     * An album whose items list holds child bucket ids, as queryAlbums sets up for the camera
     * album, loads its own bucket and then each child with the same limit. It merges them, sorts
     * and cuts to limit. With two children and limit 10, up to 30 items are merged before the cut
     * to 10. A null result for the album's own id skips the children.
     */
    public final ArrayList loadAlbumMedia(GalleryAlbum planet, int limit) {
        ArrayList items = planet.items;
        if (items != null && items.size() > 0) {
            ArrayList result = loadMedia(limit, planet.id);
            if (result != null) {
                for (int i = 0; i < planet.items.size(); i++) {
                    // Entries of items are bucket id strings, not media items.
                    ArrayList list = loadMedia(limit, (String)planet.items.get(i));
                    if (list != null) {
                        result.addAll(list);
                    }
                }
                int sortType = SettingsUtil.getMediaSortType();
                MediaUtils.sortMediaWithOrder(sortType, result);
                result = limitList(limit, result);
            }
            // Only a full load (limit 0) is stored, so the notifier never holds a truncated album.
            if (result != null && limit == 0) {
                MediaChangeNotifier.getInstance().store(planet.id, result);
            }
            return result;
        }
        ArrayList result = loadMedia(limit, planet.id);
        if (result != null && limit == 0) {
            MediaChangeNotifier.getInstance().store(planet.id, result);
        }
        return result;
    }
    
    /**
     * Adds file unless an entry with the same absolute path is already there, using a linear scan.
     * A null file or an empty path is ignored. Any exception is logged and the file is not added.
     */
    public static void addIfAbsent(ArrayList result, File file) {
        try {
            if (file != null) {
                String path = file.getAbsolutePath();
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                
                int count = result.size();
                for (int i = 0; i < count; i++) {
                    File existing = (File)result.get(i);
                    if (existing != null && path.equals(existing.getAbsolutePath())) {
                        return;
                    }
                }
                result.add(file);
            }
        } catch (Exception exc) {
            PrivacyScanLogger.logFileIssue("privacy_root_check_failed", file, exc);
        }
    }
    
    /**
     * Builds an album for one private folder. The folder path serves as both path and id, type is
     * 2, and position holds the file count found by findLatestFile. The cover entry is the
     * metadata of the file that findLatestFile returns. When there is no such file, or its
     * metadata is null or throws, entries stays empty and flags gets the current media sort type.
     */
    private GalleryAlbum createSecureAlbum(File child) {
        ScanResult scanResult = PrivacyMediaUtils.findLatestFile(child);
        
        GalleryAlbum album = new GalleryAlbum();
        
        String path = PrivacyMediaUtils.getFilePath(child);
        long modified = PrivacyMediaUtils.getLastModified(child);
        
        album.name = album.title = PrivacyMediaUtils.getFileName(child);
        album.path = path;
        album.timestamp = modified;
        album.entries = new ArrayList();
        album.updatedAt = modified;
        // The id equals the path, so types 3 and 5 can load the folder from path and store it in
        // the notifier under the same string.
        album.id = path;
        album.type = 2;
        album.position = scanResult.count;
        
        File cover = (File)scanResult.file;
        if (cover == null) {
            album.entries = new ArrayList();
            album.flags = SettingsUtil.getMediaSortType();
            return album;
        }
        
        try {
            MediaItem2 item = PrivacyMediaUtils.readMetadata(cover);
            if (item != null) {
                album.entries = new ArrayList(Collections.singletonList(item));
            } else {
                album.entries = new ArrayList();
                album.flags = SettingsUtil.getMediaSortType();
            }
        } catch (RuntimeException exc) {
            PrivacyScanLogger.logFileIssue("privacy_album_cover_failed", cover, exc);
            album.entries = new ArrayList();
            album.flags = SettingsUtil.getMediaSortType();
        }
        
        return album;
    }
    
    /**
     * Scans private folders: a .1Gallery folder on each readable storage volume plus
     * CryptoUtils.baseDir, with duplicates removed. Each root's subfolders are listed under time
     * limits, sorted, and turned into albums. callback.failed ends up true only when no album was
     * found and at least one root reported an error.
     */
    public final ArrayList scanSecureAlbums() {
        ArrayList result = new ArrayList();
        boolean hadScanError = false;
        MediaLoadListener callback = this.callback;
        // Cleared first so that a failure from an earlier scan does not carry over.
        callback.failed = false;
        
        String[] volumes = ((String[])FileUtils.getStorageInfo(callback.context).readablePaths).clone();
        
        ArrayList paths = new ArrayList();
        if (volumes.length > 0) {
            for (String volume : volumes) {
                addIfAbsent(paths, new File(volume, ".1Gallery"));
            }
        }
        
        // Added after the volume folders, so when it equals one of them it is dropped by
        // addIfAbsent.
        addIfAbsent(paths, CryptoUtils.baseDir);
        int sortType = SettingsUtil.getSortType();
        
        int count = paths.size();
        for (int i = 0; i < count; i++) {
            File file = (File)paths.get(i);
            // Cancellation between roots returns the albums gathered so far, not null.
            if (isCancelled()) {
                return result;
            }
            
            File[] files = new File[0];
            boolean dirCheckFailed;
            boolean timedOut;
            if (file != null) {
                // Listing gets 10 seconds. On timeout or failure the empty fallback array is used,
                // and the timedOut and failed flags record what happened.
                TimedResult listed = PrivacyMediaUtils.runWithTimeout(
                    file,
                    "privacy_list_files",
                    new File[0],
                    10000L,
                    new ListFilesTask(null, file, (byte) 5)
                );
                timedOut = listed.timedOut;
                // When the listing timed out, no probe runs and the failure is reported as a
                // timeout. Otherwise a 2.5-second probe's Boolean value decides whether the
                // failure counts.
                if (listed.failed) {
                    // Listing did not succeed: report it when it timed out or the folder is there
                    dirCheckFailed = timedOut || (Boolean) PrivacyMediaUtils.runWithTimeout(
                        file,
                        "privacy_file_exists",
                        Boolean.FALSE,
                        2500L,
                        new FileProbeTask(file, (byte) 1)
                    ).value;
                } else {
                    File[] children = (File[])listed.value;
                    if (children != null && children.length != 0) {
                        ArrayList subDirs = new ArrayList();
                        timedOut = false;
                        boolean checkFailed = false;
                        // Each child gets its own 2.5-second probe, and only children whose probe
                        // returns TRUE are kept as album folders. A null child gets a FALSE result
                        // that is not marked failed, so it is skipped without counting as an
                        // error.
                        for (File child : children) {
                            Boolean fallback = Boolean.FALSE;
                            TimedResult checked;
                            if (child == null) {
                                checked = new TimedResult(fallback, false, false);
                            } else {
                                checked = PrivacyMediaUtils.runWithTimeout(
                                    child,
                                    "privacy_directory_check",
                                    fallback,
                                    2500L,
                                    new FileProbeTask(child, (byte) 0)
                                );
                            }
                            
                            if (Boolean.TRUE.equals(checked.value)) {
                                subDirs.add(child);
                            } else if (checked.failed) {
                                // Once any child probe has timed out, the flag stays set for the
                                // rest of the loop.
                                timedOut |= checked.timedOut;
                                checkFailed = true;
                            }
                        }
                        files = (File[])subDirs.toArray(new File[0]);
                        // A root is reported only when no subfolder survived and at least one
                        // probe failed. For example, 3 children with 1 directory and 2 timeouts
                        // are not reported, while 1 child that timed out is reported as a timeout.
                        if (files.length == 0 && checkFailed) {
                            dirCheckFailed = true;
                        } else {
                            dirCheckFailed = false;
                            timedOut = false;
                        }
                    } else {
                        dirCheckFailed = false;
                        timedOut = false;
                    }
                }
            } else {
                dirCheckFailed = false;
                timedOut = false;
            }
            
            if (dirCheckFailed) {
                String key = timedOut ? "privacy_root_list_timeout" : "privacy_root_list_failed";
                String absolutePath;
                // getAbsolutePath is guarded so that logging a bad root cannot itself throw. The
                // path is then logged as null.
                if (file != null) {
                    try {
                        absolutePath = file.getAbsolutePath();
                    } catch (RuntimeException exc) {
                        absolutePath = null;
                    }
                } else {
                    absolutePath = null;
                }
                PrivacyScanLogger.logIssue(key, absolutePath, null);
                hadScanError = true;
            }
            
            if (files.length == 0) {
                continue;
            }
            // Sort type 1 sorts folders by name; every other value sorts them by last-modified
            // time.
            boolean sortByName = sortType == 1;
            if (files.length != 0) {
                try {
                    if (sortByName) {
                        Arrays.sort(files, new FileComparator((byte) 12));
                    } else {
                        // Reading each time once keeps the values fixed for the whole sort. A
                        // RuntimeException from the sort is logged and the folders stay in
                        // whatever order the sort reached.
                        HashMap times = new HashMap();
                        File[] sortable = files;
                        int sortableCount = sortable.length;
                        for (int index = 0; index < sortableCount; index++) {
                            File item = sortable[index];
                            times.put(item, PrivacyMediaUtils.getLastModified(item));
                        }
                        Arrays.sort(files, new FileSortByKey(times, (byte) 1));
                    }
                } catch (RuntimeException exc) {
                    PrivacyScanLogger.logIssue("privacy_directory_sort_failed", "secure_root", exc);
                }
            }
            
            File[] albumDirs = files;
            int dirCount = albumDirs.length;
            for (int index = 0; index < dirCount; index++) {
                File dir = albumDirs[index];
                // Cancellation inside a root's folder loop returns null, so the partial list is
                // not delivered.
                if (isCancelled()) {
                    return null;
                }
                
                try {
                    // A folder that throws is logged and skipped, and the remaining folders are
                    // still scanned.
                    GalleryAlbum album = createSecureAlbum(dir);
                    result.add(album);
                } catch (RuntimeException exc) {
                    PrivacyScanLogger.logFileIssue("privacy_album_scan_failed", dir, exc);
                }
            }
        }
        // For example, two roots where one times out and the other yields 3 albums give failed =
        // false. Both roots failing with no albums gives true.
        callback.failed = result.isEmpty() && hadScanError;
        return result;
    }
    
    /**
     * Lists up to limit files of the folder and reads metadata for each one. Files whose metadata
     * is null or throws are skipped, so a listed file does not always become an item. The loop
     * stops once limit items have been loaded, and cancellation returns null.
     */
    public final ArrayList loadFiles(int limit, String path) {
        File[] files = PrivacyMediaUtils.listFiles(new File(path), limit);
        if (files.length == 0) {
            return new ArrayList();
        }
        
        ArrayList items = new ArrayList();
        int loaded = 0;
        for (File file : files) {
            if (isCancelled()) {
                return null;
            }
            
            try {
                MediaItem2 item = PrivacyMediaUtils.readMetadata(file);
                if (item != null) {
                    items.add(item);
                    loaded++;
                    // Only successfully read items count toward the limit. A limit of 0 or below
                    // reads every listed file.
                    if (limit > 0 && loaded >= limit) {
                        return items;
                    }
                }
            } catch (RuntimeException exc) {
                PrivacyScanLogger.logFileIssue("privacy_media_load_failed", file, exc);
            }
        }
        return items;
    }
    
    /**
     * Loads every image and video of the timeline, checking for cancellation after each query. It
     * then sorts, removes hidden albums, stores the flat list, and returns it grouped by date for
     * display.
     */
    public final ArrayList loadTimeline() {
        ArrayList image = queryImages(0, "timelineID");
        if (isCancelled()) {
            return null;
        }
    
        ArrayList video = queryVideos(0, "timelineID");
        if (isCancelled()) {
            return null;
        }
        
        // A query that returns null, because of cancellation, is treated as empty here; the
        // cancellation checks above normally return first.
        if (image == null) {
            image = new ArrayList();
        }
        if (video == null) {
            video = new ArrayList();
        }
        
        ArrayList result = new ArrayList(image.size() + video.size());
        result.addAll(image);
        result.addAll(video);
        
        int sortType = SettingsUtil.getMediaSortType();
        MediaUtils.sortMediaWithOrder(sortType, result);
        // Filtering runs after sorting and keeps the sorted order.
        result = filterHiddenAlbums(result);
        if (isCancelled()) {
            return null;
        }
        
        // The flat list is stored before grouping, so the notifier holds only media items and no
        // date groups.
        MediaChangeNotifier.getInstance().store("timelineID", result);
        boolean grid = SettingsUtil.getColumnIndex() > 1;
        result = MediaStoreQuery.instance.groupByDate(result, grid, false);
        return result;
    }
    
    /**
     * Sort type 3 sorts by date taken, 1 by display name ascending, and any other value by date
     * modified; every sort except name is descending. Without bundle arguments the limit is
     * appended to the sort string. Returns null if cancelled before querying.
     */
    public final ArrayList queryImages(int limit, String bucketId) {
        String[] projection = MediaStoreQuery.appendItemExtraColumns(new String[]{"_id", "_data", "date_modified", "datetaken", "_display_name", "_size", "bucket_id", "width", "height", "mime_type", "orientation"});
        
        if (isCancelled()) {
            return null;
        }
        
        int sortType = SettingsUtil.getMediaSortType();
        
        String sortBy;
        if (sortType == 3) {
            sortBy = "datetaken";
        }
        else if (sortType == 1) {
            sortBy = "_display_name";
        }
        else {
            sortBy = "date_modified";
        }
        
        String order = sortType == 1 ? " ASC" : " DESC";
        String sortOrder = sortBy.concat(order);
        
        if (limit > 0) {
            // For example, date-modified sorting with limit 80 gives the sort string date_modified
            // DESC limit 80.
            sortOrder = new StringBuilder(sortOrder).append(" limit ").append(limit).toString();
        }
        
        ArrayList images = new ArrayList();
        Cursor cursor = null;
        
        try {
            // The three virtual ids query every image without a selection. On Android R and later
            // their sort string carries no limit, so they are never limited.
            if ("albumPictureID".equals(bucketId) || "videoID".equals(bucketId) || "timelineID".equals(bucketId)) {
                cursor = queryImageCursor(null, MediaUtils.isAndroidROrLater() ? sortBy.concat(order) : sortOrder, projection, null);
            } else {
                if (MediaUtils.isAndroidROrLater()) {
                    // On Android R and later a real bucket is queried with bundle arguments that
                    // carry the selection, sort and limit. If the resolver rejects them with
                    // IllegalArgumentException, the legacy query with the limit in the sort string
                    // is used instead.
                    Bundle bundle = buildQueryArgs(sortType, limit, bucketId, sortBy);
                    try {
                        ContentResolver resolver = callback.context.getContentResolver();
                        Uri uri = MediaStoreQuery.imagesUri;
                        cursor = resolver.query(uri, projection, bundle, null);
                    } catch (IllegalArgumentException ignored) {
                        String selection = "bucket_id =?";
                        String[] args = new String[]{bucketId};
                        cursor = queryImageCursor(selection, sortOrder, projection, args);
                    }
                } else {
                    String selection = "bucket_id =?";
                    String[] args = new String[]{bucketId};
                    cursor = queryImageCursor(selection, sortOrder, projection, args);
                }
            }
            // A null cursor adds nothing, so a failed query yields an empty list rather than null.
            readImages(cursor, images);
        } finally {
            // The cursor is closed even when readImages throws on a missing required column.
            MediaStoreQuery.closeQuietly(cursor);
        }
        return images;
    }
    
    /**
     * Same selection, sort and fallback rules as queryImages, but on the video URI. The projection
     * adds duration and uses the orientation column name from MediaLoadListener.
     */
    public final ArrayList queryVideos(int limit, String bucketId) {
        String[] projection = MediaStoreQuery.appendItemExtraColumns(new String[]{"_id", "_data", "date_modified", "datetaken", "_display_name", "_size", "duration", "bucket_id", "width", "height", "mime_type", MediaLoadListener.videoOrientationColumn});
        
        if (isCancelled()) {
            return null;
        }
        
        int sortType = SettingsUtil.getMediaSortType();
        
        String sortBy;
        if (sortType == 3) {
            sortBy = "datetaken";
        }
        else if (sortType == 1) {
            sortBy = "_display_name";
        }
        else {
            sortBy = "date_modified";
        }
        
        String order = sortType == 1 ? " ASC" : " DESC";
        String sortOrder = sortBy.concat(order);
        
        if (limit > 0) {
            sortOrder = new StringBuilder(sortOrder).append(" limit ").append(limit).toString();
        }
        
        ArrayList videos = new ArrayList();
        Cursor c = null;
        
        try {
            if ("albumPictureID".equals(bucketId) || "videoID".equals(bucketId) || "timelineID".equals(bucketId)) {
                // The virtual ids load all videos here; a videoID bucket relies on this path to
                // get every video.
                c = queryVideoCursor(null, MediaUtils.isAndroidROrLater() ? sortBy.concat(order) : sortOrder, projection, null);
            } else {
                if (MediaUtils.isAndroidROrLater()) {
                    Bundle qb = buildQueryArgs(sortType, limit, bucketId, sortBy);
                    try {
                        ContentResolver cr = callback.context.getContentResolver();
                        Uri videosUri = MediaStoreQuery.videosUri;
                        c = cr.query(videosUri, projection, qb, null);
                    } catch (IllegalArgumentException ignored) {
                        c = queryVideoCursor("bucket_id =?", sortOrder, projection, new String[]{bucketId});
                    }
                } else {
                    c = queryVideoCursor("bucket_id =?", sortOrder, projection, new String[]{bucketId});
                }
            }
            readVideos(c, videos);
        } finally {
            // Closed in finally so that an exception from readVideos cannot leak the cursor.
            MediaStoreQuery.closeQuietly(c);
        }
        return videos;
    }
    
    /**
     * Returns null when the resolver throws IllegalArgumentException. Other exceptions reach the
     * caller, and ContentResolver.query may itself return null.
     */
    public final Cursor queryImageCursor(String selection, String sortBy, String[] projection, String[] selectionArgs) {
        try {
            ContentResolver resolver = callback.context.getContentResolver();
            Uri imagesUri = MediaStoreQuery.imagesUri;
            return resolver.query(imagesUri, projection, selection, selectionArgs, sortBy);
        }
        catch (IllegalArgumentException ignored) {
            return null;
        }
    }
    
    /**
     * Appends one image item (mediaType 1) per row, with key set to the path. A missing required
     * column throws to the caller. A bad row is skipped, and a failing cursor move ends reading
     * quietly. Cancellation stops reading and leaves the rows read so far in the list.
     */
    public final void readImages(Cursor cursor, ArrayList list) {
        if (cursor == null) {
            return;
        }
        
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
        } catch (Exception ignored) {
            return;
        }
        int id = cursor.getColumnIndexOrThrow("_id");
        int data = cursor.getColumnIndexOrThrow("_data");
        int dateModified = cursor.getColumnIndexOrThrow("date_modified");
        int dateTaken = cursor.getColumnIndexOrThrow("datetaken");
        int displayName = cursor.getColumnIndexOrThrow("_display_name");
        int size = cursor.getColumnIndexOrThrow("_size");
        int bucketId = cursor.getColumnIndexOrThrow("bucket_id");
        int width = cursor.getColumnIndexOrThrow("width");
        int height = cursor.getColumnIndexOrThrow("height");
        int mimeType = cursor.getColumnIndexOrThrow("mime_type");
        int orientation = cursor.getColumnIndexOrThrow("orientation");
        // The optional column gives -1 when absent, and the item's generation is then -1.
        int generationModified = cursor.getColumnIndex("generation_modified");
        while (true) {
            if (isCancelled()) {
                return;
            }

            // Catching per row means one unreadable row does not drop the rows after it.
            try {
                MediaItem2 item = new MediaItem2();
                item.id = String.valueOf(cursor.getLong(id));
                item.path = cursor.getString(data);
                item.key = item.path;
                item.dateModified = cursor.getLong(dateModified);
                item.dateTaken = cursor.getLong(dateTaken);
                item.name = cursor.getString(displayName);
                item.size = cursor.getLong(size);
                item.albumId = cursor.getString(bucketId);
                item.width = cursor.getInt(width);
                item.height = cursor.getInt(height);
                item.mimeType = cursor.getString(mimeType);
                item.orientation = cursor.getInt(orientation);
                item.generation = generationModified >= 0 ? cursor.getLong(generationModified) : -1L;
                item.mediaType = 1;
                list.add(item);
            } catch (Exception ignored) {
            }

            try {
                if (!cursor.moveToNext()) {
                    return;
                }
            } catch (Exception ignored) {
                return;
            }
        }
    }
    
    public final Cursor queryVideoCursor(String selection, String sortBy, String[] projection, String[] selectionArgs) {
        try {
            ContentResolver resolver = callback.context.getContentResolver();
            Uri videosUri = MediaStoreQuery.videosUri;
            return resolver.query(videosUri, projection, selection, selectionArgs, sortBy);
        }
        catch (IllegalArgumentException ignored) {
            return null;
        }
    }
    
    /**
     * Same as readImages, but it also reads duration and marks each item as a video with mediaType
     * 2.
     */
    public final void readVideos(Cursor cursor, ArrayList list) {
        if (cursor == null) {
            return;
        }
        
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
        } catch (Exception ignored) {
            return;
        }
        int id = cursor.getColumnIndexOrThrow("_id");
        int data = cursor.getColumnIndexOrThrow("_data");
        int dateModified = cursor.getColumnIndexOrThrow("date_modified");
        int dateTaken = cursor.getColumnIndexOrThrow("datetaken");
        int displayName = cursor.getColumnIndexOrThrow("_display_name");
        int size = cursor.getColumnIndexOrThrow("_size");
        int duration = cursor.getColumnIndexOrThrow("duration");
        int bucketId = cursor.getColumnIndexOrThrow("bucket_id");
        int width = cursor.getColumnIndexOrThrow("width");
        int height = cursor.getColumnIndexOrThrow("height");
        int mimeType = cursor.getColumnIndexOrThrow("mime_type");
        int orientation = cursor.getColumnIndexOrThrow("orientation");
        // The optional column gives -1 when absent, and the item's generation is then -1.
        int generationModified = cursor.getColumnIndex("generation_modified");
        while (true) {
            if (isCancelled()) {
                return;
            }

            try {
                MediaItem2 item = new MediaItem2();
                item.id = String.valueOf(cursor.getLong(id));
                item.path = cursor.getString(data);
                item.key = item.path;
                item.dateModified = cursor.getLong(dateModified);
                item.dateTaken = cursor.getLong(dateTaken);
                item.name = cursor.getString(displayName);
                item.size = cursor.getLong(size);
                item.duration = cursor.getLong(duration);
                item.albumId = cursor.getString(bucketId);
                item.width = cursor.getInt(width);
                item.height = cursor.getInt(height);
                item.mimeType = cursor.getString(mimeType);
                item.orientation = cursor.getInt(orientation);
                item.generation = generationModified >= 0 ? cursor.getLong(generationModified) : -1L;
                item.mediaType = 2;
                list.add(item);
            } catch (Exception ignored) {
            }

            try {
                if (!cursor.moveToNext()) {
                    return;
                }
            } catch (Exception ignored) {
                return;
            }
        }
    }
    
    /**
     * Builds one album per MediaStore bucket from the image and video tables. Each album takes its
     * newest row as the cover entry and, on Android Q and later, counts its rows in position. The
     * camera folder goes first, with its subfolders folded into it, and the other albums are
     * sorted by the album sort setting.
     */
    public final ArrayList queryAlbums() {
        Context context = MediaStoreQuery.instance.context;
        String[] imageProjection = {"bucket_id", "bucket_display_name", "_data", "_id", "date_modified", "_size"};
        String[] videoProjection = {"bucket_id", "bucket_display_name", "_data", "_id", "date_modified", "_size", "duration"};
        // Collects every opened cursor so that all of them can be closed on any exit.
        final ArrayList cursors = new ArrayList(2);
        
        // Before Android Q the selection carries a GROUP BY so each bucket comes back once
        String selection;
        if (MediaUtils.isAndroidQOrLater()) {
            selection = null;
        } else {
            selection = "1) GROUP BY 1,(2";
        }
        // Before Q the sort uses MAX(date_modified) to pair with the GROUP BY in the selection.
        // From Q on every row is returned, sorted by bucket name and then newest date taken.
        String sortOrder = MediaUtils.isAndroidQOrLater() ? "bucket_display_name asc, datetaken DESC "
                : "bucket_display_name asc, MAX(date_modified) DESC ";
        
        try {
            // The image cursor is opened first. If the video query then throws, the catch below
            // closes the image cursor before rethrowing.
            Cursor imageCursor = context.getContentResolver().query(MediaStoreQuery.imagesUri, imageProjection, selection, null, sortOrder);
            if (imageCursor != null) {
                cursors.add(imageCursor);
            }
            Cursor videoCursor = context.getContentResolver().query(MediaStoreQuery.videosUri, videoProjection, selection, null, sortOrder);
            if (videoCursor != null) {
                cursors.add(videoCursor);
            }
        } catch (RuntimeException exc) {
            int count = cursors.size();
            for (int index = 0; index < count; index++) {
                MediaStoreQuery.closeQuietly((Cursor) cursors.get(index));
            }
            throw exc;
        }
        
        ArrayList albums = new ArrayList();
        final HashMap folders = new HashMap();
        final ArrayList cameraRelated = new ArrayList();
        // From Q on each media row arrives separately, so rows can be counted per bucket. Before Q
        // the grouped rows would give about one per bucket, so no count is kept.
        boolean usePosition = MediaUtils.isAndroidQOrLater();
        
        try {
            // Pinned values and cover overrides are read once and looked up by bucket id for each
            // new album.
            HashMap pinnedAlbums = MediaDatabaseHelper.instance.getPinnedItems();
            HashMap coverMap = MediaDatabaseHelper.instance.getAlbumCovers();
    
            int count = cursors.size();
            for (int index = 0; index < count; index++) {
                Cursor cursor = (Cursor) cursors.get(index);
    
                if (isCancelled()) {
                    return null;
                }
    
                int bucketId = cursor.getColumnIndexOrThrow("bucket_id");
                int bucketName = cursor.getColumnIndexOrThrow("bucket_display_name");
                int data = cursor.getColumnIndexOrThrow("_data");
                int itemId = cursor.getColumnIndexOrThrow("_id");
                int dateModified = cursor.getColumnIndexOrThrow("date_modified");
                int size = cursor.getColumnIndexOrThrow("_size");
                // getColumnIndex gives -1 for the image cursor, which has no duration column, and
                // that value decides mediaType below.
                int duration = cursor.getColumnIndex("duration");
    
                // The cursor starts before the first row, so moveToNext also visits row 0.
                while (cursor.moveToNext()) {
                    if (isCancelled()) {
                        return null;
                    }
    
                    String id = cursor.getString(bucketId);
                    // Rows whose bucket id is empty or the literal string null are skipped
                    // entirely.
                    if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
                        final long modified = cursor.getLong(dateModified);
                        GalleryAlbum albumData = (GalleryAlbum) folders.get(id);
    
                        // The album time is divided by 1000 to compare with date_modified, which
                        // MediaStore keeps in seconds. A row that is not newer than the current
                        // cover is only counted. A newer row, or the first row of a bucket,
                        // becomes the cover entry.
                        if (albumData != null && albumData.lastModified() / 1000L >= modified) {
                            if (usePosition) {
                                albumData.position++;
                            }
                        } else {
                            String filePath = cursor.getString(data);
                            if (!TextUtils.isEmpty(filePath)) {
                                // A row whose file has no parent folder is skipped before an album
                                // exists, so it is neither counted nor used as a cover.
                                if (albumData == null) {
                                    File parent = new File(filePath).getParentFile();
                                    if (parent == null) {
                                        continue;
                                    }
                                    String albumPath = parent.getPath();
                                    String displayName = cursor.getString(bucketName);
                                    albumData = new GalleryAlbum();
                                    albumData.id = id;
                                    // An empty bucket display name falls back to the parent
                                    // folder's name.
                                    albumData.name = albumData.title = TextUtils.isEmpty(displayName) ? parent.getName() : displayName;
                                    albumData.path = albumPath;
    
                                    Long plus = (Long) pinnedAlbums.get(id);
                                    if (plus != null) {
                                        albumData.createdAt = plus;
                                    }
    
                                    albumData.payload = (MediaItem2) coverMap.get(id);
    
                                    folders.put(id, albumData);
    
                                    // An album whose path equals the camera path goes to index 0.
                                    // A folder below the camera path is held aside for merging,
                                    // and every other album is appended.
                                    String cameraPath = FileUtils.cameraDirPath;
                                    if (cameraPath.equals(albumPath)) {
                                        albums.add(0, albumData);
                                    } else if (albumPath.startsWith(cameraPath + File.separator)) {
                                        cameraRelated.add(albumData);
                                    } else {
                                        albums.add(albumData);
                                    }
                                }
    
                                if (usePosition) {
                                    // Math.max guards against a position below zero. A new album
                                    // therefore starts at 1, and each later row in the same bucket
                                    // adds 1.
                                    albumData.position = Math.max(0, albumData.position) + 1;
                                }
    
                                MediaItem2 item = new MediaItem2();
                                item.id = cursor.getString(itemId);
                                item.path = filePath;
                                item.dateModified = modified;
                                item.size = cursor.getLong(size);
                                if (duration == -1) {
                                    item.mediaType = 1;
                                } else {
                                    item.mediaType = 2;
                                    item.duration = cursor.getLong(duration);
                                }
                                // The album's timestamp and update time follow the cover row, in
                                // seconds.
                                albumData.timestamp = modified;
                                albumData.updatedAt = modified;
                                ArrayList item2 = new ArrayList();
                                item2.add(item);
                                albumData.entries = item2;
                            }
                        }
                    }
                }
            }
        }
        finally {
            // Cursors are closed on every exit, including the early null returns on cancellation.
            int count = cursors.size();
            for (int index = 0; index < count; index++) {
                Cursor cursor = (Cursor) cursors.get(index);
                MediaStoreQuery.closeQuietly(cursor);
            }
        }
        
        // Sub-folders of the camera folder are folded into the camera album
        if (!albums.isEmpty() && FileUtils.cameraDirPath.equals(((GalleryAlbum) albums.get(0)).path) && !cameraRelated.isEmpty()) {
            // The camera album takes the cover and times of any sub-album newer than itself, and
            // its items get every sub-album's bucket id, which loadAlbumMedia later loads. The
            // sub-albums themselves are not added to the returned list.
            GalleryAlbum cameraAlbumRef = (GalleryAlbum) albums.get(0);
            ArrayList cameraAlbumRefIds = new ArrayList(cameraRelated.size());
            
            int count = cameraRelated.size();
            for (int i = 0; i < count; i++) {
                GalleryAlbum cameraSubAlbum = (GalleryAlbum) cameraRelated.get(i);
                cameraAlbumRefIds.add(cameraSubAlbum.id);
                if (cameraSubAlbum.lastModified() > cameraAlbumRef.lastModified()) {
                    // Converted to seconds so that timestamp stays in the same unit as
                    // date_modified.
                    cameraAlbumRef.timestamp = cameraSubAlbum.lastModified() / 1000L;
                    cameraAlbumRef.entries = cameraSubAlbum.entries;
                    cameraAlbumRef.updatedAt = cameraSubAlbum.updatedAt;
                }
            }
            cameraAlbumRef.items = cameraAlbumRefIds;
        }
        
        // The camera album is taken out before sorting and put back at index 0, so no sort setting
        // moves it. The rest are sorted by name, or by type and then by date taken.
        if (!albums.isEmpty()) {
            String key = FileUtils.cameraDirPath;
            GalleryAlbum cameraAlbum = null;
    
            // An empty camera path skips the search, and the camera album, if any, is then sorted
            // with the others.
            if (!TextUtils.isEmpty(key)) {
                for (int i = 0; i < albums.size(); i++) {
                    GalleryAlbum a = (GalleryAlbum) albums.get(i);
                    if (key.equals(a.path)) {
                        cameraAlbum = a;
                        albums.remove(i);
                        break;
                    }
                }
            }
    
            int orderType = SettingsUtil.getSortType();
            // Sort type 2 runs a sort by type and then a sort by date taken. Every other value
            // sorts by name.
            if (orderType == 2) {
                MediaUtils.sortMediaByType(albums);
                MediaUtils.sortMediaByDateTaken(albums);
            } else {
                MediaUtils.sortMediaByName(albums);
            }
    
            if (cameraAlbum != null) {
                albums.add(0, cameraAlbum);
            }
        }
        
        return albums;
    }
}
