/*
 * Keeps per-item gallery state in SQLite: favorites, trash, hidden items, pinned items and album
 * covers, each in a table keyed by _id. Instance methods use the database field, which must hold
 * an open database before they are called. The static column arrays fix query projections, and the
 * read helpers pick columns by position, so their order must match. Readers drop favorite and
 * trash rows whose file is gone and delete stale album-cover rows. Several readers recreate
 * albumCoverTb or hideTb when a query fails and return what they read. onCreate and onUpgrade
 * build the schema and write preferences.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.resource.AlbumType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class MediaDatabaseHelper extends SQLiteOpenHelper {
    /**
     * MEDIA_COLUMNS plus _orgPath at index 9, which readTrash reads.
     */
    public static final String[] TRASH_COLUMNS;
    public static MediaDatabaseHelper instance;
    /**
     * Handle for every instance method; onCreate and onUpgrade use the handle passed to them
     * instead.
     */
    public SQLiteDatabase database;

    static {
        // Order matters: readFavorite and readTrash read index 0 as _id, 1 as _data, up to 8 as
        // duration.
        MEDIA_COLUMNS = new String[]{"_id", "_data", "date_modified", "_size", "bucket_id", "_mediaType", "width", "height", "duration"};
        TRASH_COLUMNS = new String[]{"_id", "_data", "date_modified", "_size", "bucket_id", "_mediaType", "width", "height", "duration", "_orgPath"};
        HIDE_COLUMNS = new String[]{"_id", "_orgPath"};
        PIN_COLUMNS = new String[]{"_id", "datePinned"};
        // Index 0 is the album key, which callers read themselves; readAlbumCover starts at index
        // 1, mediaId.
        ALBUM_COLUMNS = new String[]{"_id", "mediaId", "_data", "date_modified", "dateTaken", "_size", "bucket_id", "_mediaType", "width", "height", "duration", "displayName", "mimeType", "orientation"};
    }

    public MediaDatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory cursorFactory, final int version) {
        super(context, name, cursorFactory, version);
    }

    /**
     * Maps a MEDIA_COLUMNS row to an item of type 3. It returns null when the path is empty or is
     * no longer a regular file, so getFavorites skips rows whose file moved or was deleted. The id
     * is read as a long and turned into decimal text. Duration is read only for media type 2;
     * other types keep the item's default.
     */
    public static MediaItem2 readFavorite(final Cursor cursor) {
        final MediaItem2 mediaItem2 = new MediaItem2();
        mediaItem2.id = String.valueOf(cursor.getLong(0));
        mediaItem2.path = cursor.getString(1);
        if (TextUtils.isEmpty(mediaItem2.path) || !new File(mediaItem2.path).isFile()) {
            return null;
        }
        mediaItem2.key = mediaItem2.path;
        mediaItem2.dateModified = cursor.getLong(2);
        mediaItem2.size = cursor.getLong(3);
        mediaItem2.albumId = cursor.getString(4);
        mediaItem2.mediaType = PathUtils.parseMediaType(cursor.getString(5));
        mediaItem2.width = cursor.getInt(6);
        mediaItem2.height = cursor.getInt(7);
        mediaItem2.type = 3;
        if (mediaItem2.mediaType == 2) {
            mediaItem2.duration = cursor.getLong(8);
        }
        return mediaItem2;
    }

    /**
     * Same steps as readFavorite, but the type is 6 and the original path comes from column 9. The
     * file checked is the trash copy in _data, not the original path.
     */
    public static MediaItem2 readTrash(final Cursor cursor) {
        final MediaItem2 mediaItem2 = new MediaItem2();
        mediaItem2.id = String.valueOf(cursor.getLong(0));
        mediaItem2.path = cursor.getString(1);
        if (TextUtils.isEmpty(mediaItem2.path) || !new File(mediaItem2.path).isFile()) {
            return null;
        }
        mediaItem2.key = mediaItem2.path;
        mediaItem2.dateModified = cursor.getLong(2);
        mediaItem2.size = cursor.getLong(3);
        mediaItem2.albumId = cursor.getString(4);
        mediaItem2.mediaType = PathUtils.parseMediaType(cursor.getString(5));
        mediaItem2.width = cursor.getInt(6);
        mediaItem2.height = cursor.getInt(7);
        mediaItem2.type = 6;
        if (mediaItem2.mediaType == 2) {
            mediaItem2.duration = cursor.getLong(8);
        }
        mediaItem2.originalPath = cursor.getString(9);
        return mediaItem2;
    }

    /**
     * True only when albumId is non-empty and the item's path exists on disk. exists also accepts
     * a directory, unlike the isFile check in the favorite and trash readers.
     */
    public static boolean isValidItem(final MediaItem2 mediaItem2, final String albumId) {
        return !TextUtils.isEmpty(albumId) && !TextUtils.isEmpty(mediaItem2.path) && new File(mediaItem2.path).exists();
    }

    /**
     * Accepts null and prints, rather than rethrows, any close failure, so it can run in finally
     * blocks without masking the main result.
     */
    public static void closeQuietly(final Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final String[] ALBUM_COLUMNS;
    public static final String[] HIDE_COLUMNS;
    public static final String[] PIN_COLUMNS;
    public static final String[] MEDIA_COLUMNS;

    /**
     * Reads an ALBUM_COLUMNS row. The item id is the media id, not the album key at index 0.
     * mediaType is parsed only from non-empty text; otherwise it keeps its default. No file check
     * is made here; callers use isValidItem.
     */
    public static MediaItem2 readAlbumCover(final Cursor cursor) {
        final MediaItem2 mediaItem2 = new MediaItem2();
        mediaItem2.id = cursor.getString(1);
        mediaItem2.path = cursor.getString(2);
        mediaItem2.dateModified = cursor.getLong(3);
        mediaItem2.dateTaken = cursor.getLong(4);
        mediaItem2.size = cursor.getLong(5);
        mediaItem2.albumId = cursor.getString(6);
        final String string = cursor.getString(7);
        if (!TextUtils.isEmpty(string)) {
            mediaItem2.mediaType = PathUtils.parseMediaType(string);
        }
        mediaItem2.width = cursor.getInt(8);
        mediaItem2.height = cursor.getInt(9);
        mediaItem2.duration = cursor.getLong(10);
        mediaItem2.name = cursor.getString(11);
        mediaItem2.mimeType = cursor.getString(12);
        mediaItem2.orientation = cursor.getInt(13);
        return mediaItem2;
    }

    /**
     * Writes one cover row keyed by albumId. Nothing happens when albumId, the item or its id is
     * empty. Conflict mode 5 is CONFLICT_REPLACE, so an existing cover for the album is
     * overwritten.
     */
    public final void insertAlbumCover(final MediaItem2 mediaItem2, final String albumId) {
        if (!TextUtils.isEmpty(albumId) && mediaItem2 != null && !TextUtils.isEmpty(mediaItem2.id)) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("_id", albumId);
            contentValues.put("mediaId", mediaItem2.id);
            contentValues.put("_data", mediaItem2.path);
            // Stored in whole seconds: 12345 ms becomes 12.
            contentValues.put("date_modified", mediaItem2.getDateModifiedMillis() / 1000L);
            contentValues.put("dateTaken", mediaItem2.getDateTaken());
            contentValues.put("_size", mediaItem2.size);
            contentValues.put("bucket_id", mediaItem2.albumId);
            contentValues.put("_mediaType", PathUtils.formatMediaType(mediaItem2.mediaType));
            contentValues.put("width", mediaItem2.width);
            contentValues.put("height", mediaItem2.height);
            contentValues.put("duration", mediaItem2.duration);
            contentValues.put("displayName", mediaItem2.name);
            contentValues.put("mimeType", mediaItem2.mimeType);
            contentValues.put("orientation", mediaItem2.orientation);
            this.database.insertWithOnConflict("albumCoverTb", (String) null, contentValues, 5);
        }
    }

    /**
     * Upserts by _id with CONFLICT_REPLACE and returns false only when the insert reports -1.
     */
    public final boolean insertFavorite(final MediaItem2 mediaItem2) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("_id", mediaItem2.id);
        contentValues.put("_data", mediaItem2.path);
        contentValues.put("date_modified", mediaItem2.getDateModifiedMillis() / 1000L);
        contentValues.put("_size", mediaItem2.size);
        contentValues.put("bucket_id", mediaItem2.albumId);
        contentValues.put("_mediaType", PathUtils.formatMediaType(mediaItem2.mediaType));
        contentValues.put("width", mediaItem2.width);
        contentValues.put("height", mediaItem2.height);
        contentValues.put("duration", mediaItem2.duration);
        return this.database.insertWithOnConflict("favoriteTb", (String) null, contentValues, 5) != -1L;
    }

    /**
     * Stores the trash location in _data and the item's current path in _orgPath, with
     * date_modified set to now in seconds. Conflict mode 4 is CONFLICT_IGNORE, so an existing row
     * with the same _id is kept; the insert then returns -1 and this returns false.
     */
    public final boolean insertTrash(final MediaItem2 mediaItem2, final String trashPath) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("_id", mediaItem2.id);
        contentValues.put("_data", trashPath);
        contentValues.put("date_modified", System.currentTimeMillis() / 1000L);
        contentValues.put("_size", mediaItem2.size);
        contentValues.put("bucket_id", mediaItem2.albumId);
        contentValues.put("_mediaType", PathUtils.formatMediaType(mediaItem2.mediaType));
        contentValues.put("width", mediaItem2.width);
        contentValues.put("height", mediaItem2.height);
        contentValues.put("duration", mediaItem2.duration);
        contentValues.put("_orgPath", mediaItem2.path);
        return this.database.insertWithOnConflict("trashTb", (String) null, contentValues, 4) != -1L;
    }

    /** Drops the trash row of an item that was restored or deleted for good. */
    public final boolean deleteFromTrash(final String id) {
        // An empty id returns false without touching the database. Otherwise the result is true
        // only when at least one row was removed.
        return !TextUtils.isEmpty(id) && this.database.delete("trashTb", "_id = ?", new String[]{id}) > 0;
    }

    /**
     * True when any favorite row has this _id. The inner finally closes the cursor before the
     * outer catch runs, and any query exception is reported as false.
     */
    public final boolean isFavorite(final String id) {
        Cursor cursor = null;
        try {
            try {
                cursor = this.database.query("favoriteTb", MediaDatabaseHelper.MEDIA_COLUMNS, " _id =? ", new String[]{id}, (String) null, (String) null, (String) null);
                if (cursor == null || cursor.getCount() <= 0) {
                    return false;
                }
                cursor.moveToFirst();
                return true;
            } finally {
                closeQuietly(cursor);
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Same pattern as isFavorite, against hideTb.
     */
    public final boolean isHidden(final String id) {
        Cursor cursor = null;
        try {
            try {
                cursor = this.database.query("hideTb", MediaDatabaseHelper.HIDE_COLUMNS, " _id =? ", new String[]{id}, (String) null, (String) null, (String) null);
                if (cursor == null || cursor.getCount() <= 0) {
                    return false;
                }
                cursor.moveToFirst();
                return true;
            } finally {
                closeQuietly(cursor);
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Same pattern as isFavorite, against pinnedTb.
     */
    public final boolean isPinned(final String id) {
        Cursor cursor = null;
        try {
            try {
                cursor = this.database.query("pinnedTb", MediaDatabaseHelper.PIN_COLUMNS, " _id =? ", new String[]{id}, (String) null, (String) null, (String) null);
                if (cursor == null || cursor.getCount() <= 0) {
                    return false;
                }
                cursor.moveToFirst();
                return true;
            } finally {
                closeQuietly(cursor);
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Moves an album's cover row to a new album key; it does nothing unless both ids are non-empty
     * and different. A path that starts with oldPrefix is rebased: /a/old/x.jpg with oldPrefix
     * /a/old and newPrefix /b/new becomes /b/new/x.jpg. The item's albumId becomes newAlbumId, so
     * bucket_id follows the move.
     */
    public final void updateAlbumCoverPath(final String oldAlbumId, final String newAlbumId, final String oldPrefix, final String newPrefix) {
        if (!TextUtils.isEmpty(oldAlbumId) && !TextUtils.isEmpty(newAlbumId) && !TextUtils.equals(oldAlbumId, newAlbumId)) {
            Cursor query = null;
            try {
                query = this.database.query("albumCoverTb", MediaDatabaseHelper.ALBUM_COLUMNS, " _id =? ", new String[]{oldAlbumId}, (String) null, (String) null, (String) null);
                if (query != null && query.moveToFirst()) {
                    final MediaItem2 albumCover = readAlbumCover(query);
                    final String path = albumCover.path;
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(oldPrefix) && !TextUtils.isEmpty(newPrefix) && path.startsWith(oldPrefix)) {
                        albumCover.path = newPrefix + path.substring(oldPrefix.length());
                    }
                    albumCover.albumId = newAlbumId;
                    // The key changes, so the old row must be deleted; inserting alone would leave
                    // both rows.
                    this.deleteAlbumCover(oldAlbumId);
                    this.insertAlbumCover(albumCover, newAlbumId);
                }
            } catch (Exception ex) {
                // Any failure is treated as a missing table. The statement does nothing when the
                // table already exists.
                this.database.execSQL("CREATE TABLE IF NOT EXISTS albumCoverTb ( _id PRIMARY KEY, mediaId TEXT, _data TEXT, date_modified INTEGER, dateTaken INTEGER, _size INTEGER, bucket_id TEXT, _mediaType TEXT, width INTEGER, height INTEGER, duration INTEGER, displayName TEXT, mimeType TEXT, orientation INTEGER  ) ");
            } finally {
                closeQuietly(query);
            }
        }
    }

    /**
     * Runs in one transaction. It needs an existing favorite row matching both id and path,
     * upserts the new item, and deletes the old row only when the id changed. With the same id,
     * the replace has already overwritten it. Every false return or exception ends the transaction
     * without setTransactionSuccessful, so nothing is committed.
     */
    public final boolean replaceFavorite(final String id, final String path, final MediaItem2 mediaItem2) {
        this.database.beginTransaction();
        try {
            if (this.isAlbumCoverPresent("favoriteTb", id, path)) {
                if (this.insertFavorite(mediaItem2)) {
                    if (!id.equals(mediaItem2.id)) {
                        this.deleteFavorite(id, path);
                    }
                    this.database.setTransactionSuccessful();
                    return true;
                }
            }
            return false;
        } finally {
            this.database.endTransaction();
        }
    }

    public final void deleteAlbumCover(final String albumId) {
        if (!TextUtils.isEmpty(albumId)) {
            this.database.delete("albumCoverTb", " _id =? ", new String[]{albumId});
        }
    }

    /**
     * Deletes only a row matching both id and path; an empty id or path returns false without
     * querying.
     */
    public final boolean deleteFavorite(final String id, final String path) {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(path) && this.database.delete("favoriteTb", "_id = ? AND _data = ?", new String[]{id, path}) > 0;
    }

    /**
     * Returns the album's cover only while its file still exists; a stale row is deleted and null
     * returned. An empty albumId returns null without querying.
     */
    public final MediaItem2 getAlbumCover(final String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            try {
                cursor = this.database.query("albumCoverTb", MediaDatabaseHelper.ALBUM_COLUMNS, " _id =? ", new String[]{albumId}, (String) null, (String) null, (String) null);
                if (cursor != null && cursor.moveToFirst()) {
                    final MediaItem2 albumCover = readAlbumCover(cursor);
                    if (isValidItem(albumCover, albumId)) {
                        return albumCover;
                    }
                    this.deleteAlbumCover(albumId);
                }
                return null;
            } catch (Exception ex) {
                this.database.execSQL("CREATE TABLE IF NOT EXISTS albumCoverTb ( _id PRIMARY KEY, mediaId TEXT, _data TEXT, date_modified INTEGER, dateTaken INTEGER, _size INTEGER, bucket_id TEXT, _mediaType TEXT, width INTEGER, height INTEGER, duration INTEGER, displayName TEXT, mimeType TEXT, orientation INTEGER  ) ");
                return null;
            }
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Maps album key (column 0) to cover item and deletes stale rows while walking the cursor. If
     * an exception stops the walk, the entries already read are kept and the table is recreated if
     * missing.
     */
    public final HashMap getAlbumCovers() {
        final HashMap hashMap = new HashMap();
        Cursor query = null;
        try {
            query = this.database.query("albumCoverTb", MediaDatabaseHelper.ALBUM_COLUMNS, (String) null, (String[]) null, (String) null, (String) null, (String) null);
            if (query != null) {
                while (query.moveToNext()) {
                    final String albumId = query.getString(0);
                    final MediaItem2 albumCover = readAlbumCover(query);
                    if (isValidItem(albumCover, albumId)) {
                        hashMap.put(albumId, albumCover);
                    } else {
                        this.deleteAlbumCover(albumId);
                    }
                }
            }
        } catch (Exception ex) {
            this.database.execSQL("CREATE TABLE IF NOT EXISTS albumCoverTb ( _id PRIMARY KEY, mediaId TEXT, _data TEXT, date_modified INTEGER, dateTaken INTEGER, _size INTEGER, bucket_id TEXT, _mediaType TEXT, width INTEGER, height INTEGER, duration INTEGER, displayName TEXT, mimeType TEXT, orientation INTEGER  ) ");
        } finally {
            closeQuietly(query);
        }
        return hashMap;
    }

    /**
     * Creates all five tables on a fresh database and sets the album layout preference to LIST.
     */
    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS favoriteTb ( _id PRIMARY KEY, _data TEXT, date_modified INTEGER, _size INTEGER, bucket_id INTEGER, _mediaType TEXT, width INTEGER, height INTEGER, duration INTEGER  ) ");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS trashTb ( _id PRIMARY KEY, _data TEXT, date_modified INTEGER, _size INTEGER, bucket_id INTEGER, _mediaType TEXT, width INTEGER, height INTEGER, duration INTEGER, _orgPath TEXT  ) ");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS hideTb ( _id PRIMARY KEY, _orgPath TEXT  ) ");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS pinnedTb ( _id PRIMARY KEY, datePinned INTEGER  ) ");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS albumCoverTb ( _id PRIMARY KEY, mediaId TEXT, _data TEXT, date_modified INTEGER, dateTaken INTEGER, _size INTEGER, bucket_id TEXT, _mediaType TEXT, width INTEGER, height INTEGER, duration INTEGER, displayName TEXT, mimeType TEXT, orientation INTEGER  ) ");
        final SettingsUtil instance = SettingsUtil.instance;
        // getClass throws NullPointerException here if SettingsUtil.instance is null, before the
        // preference is written.
        instance.getClass();
        MultiTypeHolder.altInstance.putString("key_pref_album_type", AlbumType.LIST.name());
    }

    /**
     * Each step runs for every old version below the one that added it. Upgrading from 1 applies
     * all five steps in order; from 5, only pinnedTb and albumCoverTb are created; from 6, only
     * albumCoverTb. IF NOT EXISTS makes repeated steps harmless. newVersion is not consulted.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, int oldVersion, final int newVersion) {
        if (oldVersion == 1 || oldVersion == 2) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS trashTb ( _id PRIMARY KEY, _data TEXT, date_modified INTEGER, _size INTEGER, bucket_id INTEGER, _mediaType TEXT, width INTEGER, height INTEGER, duration INTEGER, _orgPath TEXT  ) ");
        }
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS hideTb ( _id PRIMARY KEY, _orgPath TEXT  ) ");
        }
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4) {
            final String loadStoredKey = CryptoUtils.loadStoredKey();
            // Copied to key_pref_email only when the stored value is non-empty and passes the
            // email check.
            if (!TextUtils.isEmpty(loadStoredKey) && MediaUtils.isValidEmail(loadStoredKey)) {
                final SettingsUtil instance = SettingsUtil.instance;
                instance.getClass();
                MultiTypeHolder.altInstance.putString("key_pref_email", loadStoredKey);
            }
        }
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS pinnedTb ( _id PRIMARY KEY, datePinned INTEGER  ) ");
        }
        if (oldVersion <= 6) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS albumCoverTb ( _id PRIMARY KEY, mediaId TEXT, _data TEXT, date_modified INTEGER, dateTaken INTEGER, _size INTEGER, bucket_id TEXT, _mediaType TEXT, width INTEGER, height INTEGER, duration INTEGER, displayName TEXT, mimeType TEXT, orientation INTEGER  ) ");
        }
    }

    /**
     * Maps each hidden _id to a GalleryAlbum holding that id and its original path. On failure,
     * hideTb is recreated if missing and the entries read so far are returned.
     */
    public final HashMap getHiddenItems() {
        final HashMap<String, AlbumItem2> hashMap = new HashMap<String, AlbumItem2>();
        Cursor query = null;
        try {
            query = this.database.query("hideTb", MediaDatabaseHelper.HIDE_COLUMNS, (String) null, (String[]) null, (String) null, (String) null, (String) null);
            if (query != null && query.getCount() > 0) {
                while (query.moveToNext()) {
                    final AlbumItem2 albumItem2 = new GalleryAlbum();
                    albumItem2.id = query.getString(0);
                    albumItem2.path = query.getString(1);
                    hashMap.put(albumItem2.id, albumItem2);
                }
            }
        } catch (Exception ex) {
            this.database.execSQL("CREATE TABLE IF NOT EXISTS hideTb ( _id PRIMARY KEY, _orgPath TEXT  ) ");
        } finally {
            closeQuietly(query);
        }
        return hashMap;
    }

    /**
     * Ids are read as longs and turned into decimal text, matching the id form readFavorite
     * produces. Exceptions are swallowed, and the ids read so far are returned.
     */
    public final HashSet getFavoriteIds() {
        final HashSet set = new HashSet();
        Cursor query = null;
        try {
            query = this.database.query("favoriteTb", new String[]{"_id"}, (String) null, (String[]) null, (String) null, (String) null, (String) null);
            if (query != null && query.getCount() > 0) {
                while (query.moveToNext()) {
                    set.add(String.valueOf(query.getLong(0)));
                }
            }
        } catch (Exception ex) {
        } finally {
            closeQuietly(query);
        }
        return set;
    }

    /**
     * Newest first by date_modified, skipping rows whose file no longer exists. Unlike most
     * readers here, exceptions propagate; only the cursor is closed.
     */
    public final ArrayList getFavorites() {
        final ArrayList list = new ArrayList();
        Cursor query = null;
        try {
            query = this.database.query("favoriteTb", MediaDatabaseHelper.MEDIA_COLUMNS, (String) null, (String[]) null, (String) null, (String) null, "date_modified DESC ");
            if (query != null && query.getCount() > 0) {
                while (query.moveToNext()) {
                    final MediaItem2 favorite = readFavorite(query);
                    if (favorite != null) {
                        list.add(favorite);
                    }
                }
            }
            return list;
        } finally {
            closeQuietly(query);
        }
    }

    /**
     * Maps _id to its datePinned value; exceptions are swallowed and partial results returned.
     */
    public final HashMap getPinnedItems() {
        final HashMap hashMap = new HashMap();
        Cursor query = null;
        try {
            query = this.database.query("pinnedTb", MediaDatabaseHelper.PIN_COLUMNS, (String) null, (String[]) null, (String) null, (String) null, (String) null);
            if (query != null && query.getCount() > 0) {
                while (query.moveToNext()) {
                    hashMap.put(query.getString(0), query.getLong(1));
                }
            }
        } catch (Exception ex) {
        } finally {
            closeQuietly(query);
        }
        return hashMap;
    }

    /**
     * Newest trashed first, skipping rows whose trash file is gone; exceptions propagate after the
     * cursor is closed.
     */
    public final ArrayList getTrashItems() {
        final ArrayList list = new ArrayList();
        Cursor query = null;
        try {
            query = this.database.query("trashTb", MediaDatabaseHelper.TRASH_COLUMNS, (String) null, (String[]) null, (String) null, (String) null, "date_modified DESC ");
            if (query != null && query.getCount() > 0) {
                while (query.moveToNext()) {
                    final MediaItem2 trash = readTrash(query);
                    if (trash != null) {
                        list.add(trash);
                    }
                }
            }
            return list;
        } finally {
            closeQuietly(query);
        }
    }

    /**
     * Checks any given table, not only album covers, for a row matching both id and path, fetching
     * at most one row. Empty id or path returns false without querying, and query exceptions
     * propagate.
     */
    public final boolean isAlbumCoverPresent(final String table, final String id, final String path) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(path)) {
            final Cursor query = this.database.query(table, new String[]{"_id"}, "_id = ? AND _data = ?", new String[]{id, path}, (String) null, (String) null, (String) null, "1");
            try {
                return query.moveToFirst();
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        return false;
    }
}
