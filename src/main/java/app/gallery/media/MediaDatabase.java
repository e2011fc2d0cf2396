/*
 * Keeps favorites, trashed items, hidden entries and pin dates in four SQLite tables keyed by _id,
 * and converts between their rows and MediaItem objects. Every instance method works through the
 * database field, which must hold an open handle before any of them is called. The row readers
 * drop a row and return null when its file no longer exists on disk, so listing also prunes stale
 * entries. Inserts replace any row with the same _id, and onUpgrade adds whatever tables an older
 * schema version lacked.
 */
package app.gallery.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.zenrodor.encrypt.CryptoUtils;

import enums.ExceptionHelper;

import app.model.MediaItem;
import app.model.Playlist;

import prefs.Prefs;

import util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class MediaDatabase extends SQLiteOpenHelper {
    /**
     * readFavorite and readTrash read columns by position, so this order must match their indices;
     * trashProjection is the same list with _orgPath appended at index 9.
     */
    public static final String[] favoriteProjection = {"_id", "_data", "date_modified", "_size", "bucket_id", "_mediaType", "width", "height", "duration"};
    public static final String[] trashProjection = {"_id", "_data", "date_modified", "_size", "bucket_id", "_mediaType", "width", "height", "duration", "_orgPath"};
    public static final String[] hideProjection = {"_id", "_orgPath"};
    public static final String[] pinnedProjection = {"_id", "datePinned"};
    public static MediaDatabase instance;
    public SQLiteDatabase database;

    /**
     * The version passed here is compared with the stored one to decide whether onUpgrade runs and
     * from which old version.
     */
    public MediaDatabase(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    /**
     * Ignores null and prints close failures instead of rethrowing them, so it can run in finally
     * blocks.
     */
    public static void closeCursor(Cursor other) {
        if (other != null) {
            try {
                other.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void deleteFromTrash(String str) {
        database.delete("trashTb", " _id =? ", new String[]{str});
    }

    /**
     * Maps each hidden _id to a Playlist whose title holds the original path. If the query fails,
     * for example because hideTb is missing, the table is created and an empty map is returned.
     */
    public final HashMap getHiddenMap() {
        HashMap hashMap = new HashMap();
        Cursor query = null;
        try {
            query = database.query("hideTb", hideProjection, null, null, null, null, null);
            if (query != null && query.getCount() > 0) {
                while (query.moveToNext()) {
                    Playlist playlist = new Playlist();
                    playlist.key = query.getString(0);
                    playlist.title = query.getString(1);
                    hashMap.put(playlist.key, playlist);
                }
            }
        } catch (Exception unused) {
            database.execSQL("CREATE TABLE IF NOT EXISTS hideTb ( _id PRIMARY KEY, _orgPath TEXT  ) ");
        } finally {
            closeCursor(query);
        }
        return hashMap;
    }

    /**
     * Newest entries come first by date_modified, which insertTrash sets to the moment of
     * trashing. Rows whose file has vanished are deleted inside readTrash and left out; query
     * errors propagate to the caller.
     */
    public final ArrayList getTrashItems() {
        MediaItem readTrash;
        ArrayList arrayList = new ArrayList();
        Cursor query = null;
        try {
            query = database.query("trashTb", trashProjection, null, null, null, null, "date_modified DESC ");
            if (query != null && query.getCount() > 0) {
                while (query.moveToNext()) {
                    readTrash = readTrash(query);
                    if (readTrash != null) {
                        arrayList.add(readTrash);
                    }
                }
            }
        } finally {
            closeCursor(query);
        }
        return arrayList;
    }

    public final MediaItem readFavorite(Cursor cursor) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.key = String.valueOf(cursor.getLong(0));
        mediaItem.title = cursor.getString(1);
        // A favorite whose file is gone is removed from favoriteTb and null is returned, so
        // callers must skip null.
        if (!new File(mediaItem.title).exists()) {
            database.delete("favoriteTb", " _id =? ", new String[]{mediaItem.key});
            return null;
        }
        mediaItem.timeSeconds = cursor.getLong(2);
        mediaItem.fileSize = cursor.getLong(3);
        mediaItem.caption = cursor.getString(4);
        int parseMediaType = ExceptionHelper.parseMediaType(cursor.getString(5));
        mediaItem.mediaType = parseMediaType;
        mediaItem.width = cursor.getInt(6);
        mediaItem.height = cursor.getInt(7);
        // type is 3 for items built here and 6 for items built by readTrash, which tells the two
        // readers' results apart.
        mediaItem.type = 3;
        // Duration is read only for media type code 2; other items keep their default value.
        if (parseMediaType == 2) {
            mediaItem.durationMillis = cursor.getLong(8);
        }
        return mediaItem;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS favoriteTb ( _id PRIMARY KEY, _data TEXT, date_modified INTEGER, _size INTEGER, bucket_id INTEGER, _mediaType TEXT, width INTEGER, height INTEGER, duration INTEGER  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS trashTb ( _id PRIMARY KEY, _data TEXT, date_modified INTEGER, _size INTEGER, bucket_id INTEGER, _mediaType TEXT, width INTEGER, height INTEGER, duration INTEGER, _orgPath TEXT  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS hideTb ( _id PRIMARY KEY, _orgPath TEXT  ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS pinnedTb ( _id PRIMARY KEY, datePinned INTEGER  ) ");
        // Runs only on a fresh database: the album type preference becomes the name
        // ExceptionHelper gives code 1, and getAlbumType throws unless that name is LIST or GRID.
        Prefs.instance.putString("key_pref_album_type", ExceptionHelper.albumTypeName(1));
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int i, int i2) {
        // Steps are cumulative by old version: each block runs for every version below its
        // threshold. Upgrading from 1 runs all four, from 3 it adds hideTb, copies the email and
        // adds pinnedTb, and from 5 it only creates pinnedTb. CREATE TABLE IF NOT EXISTS keeps a
        // repeated step from failing.
        if (i == 1 || i == 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS trashTb ( _id PRIMARY KEY, _data TEXT, date_modified INTEGER, _size INTEGER, bucket_id INTEGER, _mediaType TEXT, width INTEGER, height INTEGER, duration INTEGER, _orgPath TEXT  ) ");
        }
        if (i == 1 || i == 2 || i == 3) {
            db.execSQL("CREATE TABLE IF NOT EXISTS hideTb ( _id PRIMARY KEY, _orgPath TEXT  ) ");
        }
        if (i == 1 || i == 2 || i == 3 || i == 4) {
            // For old versions up to 4, the value from CryptoUtils.loadStoredKey is copied into
            // the email preference only when it is non-empty and passes DeviceUtils.isValidEmail.
            String loadStoredKey = CryptoUtils.loadStoredKey();
            if (!TextUtils.isEmpty(loadStoredKey) && DeviceUtils.isValidEmail(loadStoredKey)) {
                Prefs.instance.putString("key_pref_email", loadStoredKey);
            }
        }
        if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5) {
            db.execSQL("CREATE TABLE IF NOT EXISTS pinnedTb ( _id PRIMARY KEY, datePinned INTEGER  ) ");
        }
    }

    /**
     * In a trash row _data is the file's current location and _orgPath the location it came from,
     * as insertTrash writes them; here they go to title and path.
     */
    public final MediaItem readTrash(Cursor cursor) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.key = String.valueOf(cursor.getLong(0));
        mediaItem.title = cursor.getString(1);
        if (!new File(mediaItem.title).exists()) {
            deleteFromTrash(mediaItem.key);
            return null;
        }
        mediaItem.timeSeconds = cursor.getLong(2);
        mediaItem.fileSize = cursor.getLong(3);
        mediaItem.caption = cursor.getString(4);
        int parseMediaType = ExceptionHelper.parseMediaType(cursor.getString(5));
        mediaItem.mediaType = parseMediaType;
        mediaItem.width = cursor.getInt(6);
        mediaItem.height = cursor.getInt(7);
        mediaItem.type = 6;
        if (parseMediaType == 2) {
            mediaItem.durationMillis = cursor.getLong(8);
        }
        mediaItem.path = cursor.getString(9);
        return mediaItem;
    }

    public final void insertFavorite(MediaItem mediaItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", mediaItem.key);
        contentValues.put("_data", mediaItem.title);
        // Stored in seconds, matching what readFavorite later reads into timeSeconds.
        contentValues.put("date_modified", Long.valueOf(mediaItem.getTimeMillis() / 1000));
        contentValues.put("_size", Long.valueOf(mediaItem.fileSize));
        contentValues.put("bucket_id", mediaItem.caption);
        contentValues.put("_mediaType", ExceptionHelper.mediaTypeName(mediaItem.mediaType));
        contentValues.put("width", Integer.valueOf(mediaItem.width));
        contentValues.put("height", Integer.valueOf(mediaItem.height));
        contentValues.put("duration", Long.valueOf(mediaItem.durationMillis));
        // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so favoriting an existing _id
        // overwrites its row instead of failing.
        database.insertWithOnConflict("favoriteTb", null, contentValues, 5);
    }

    public final void insertTrash(MediaItem mediaItem, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", mediaItem.key);
        // _data receives the new location given by the caller, while _orgPath keeps the item's
        // current title, which readTrash returns as path.
        contentValues.put("_data", str);
        // The trashing time is stored instead of the file's own time, so getTrashItems lists items
        // in deletion order.
        contentValues.put("date_modified", Long.valueOf(System.currentTimeMillis() / 1000));
        contentValues.put("_size", Long.valueOf(mediaItem.fileSize));
        contentValues.put("bucket_id", mediaItem.caption);
        contentValues.put("_mediaType", ExceptionHelper.mediaTypeName(mediaItem.mediaType));
        contentValues.put("width", Integer.valueOf(mediaItem.width));
        contentValues.put("height", Integer.valueOf(mediaItem.height));
        contentValues.put("duration", Long.valueOf(mediaItem.durationMillis));
        contentValues.put("_orgPath", mediaItem.title);
        database.insertWithOnConflict("trashTb", null, contentValues, 5);
    }

    /**
     * True when at least one row has this _id; a failed query, such as one on a missing table,
     * counts as false. isHidden and isPinned follow the same pattern on their own tables.
     */
    public final boolean isFavorite(String str) {
        Cursor query = null;
        try {
            query = database.query("favoriteTb", favoriteProjection, " _id =? ", new String[]{str}, null, null, null);
            if (query == null || query.getCount() <= 0) {
                return false;
            }
            query.moveToFirst();
        } catch (Exception unused) {
            return false;
        } finally {
            closeCursor(query);
        }
        return true;
    }

    public final boolean isHidden(String str) {
        Cursor query = null;
        try {
            query = database.query("hideTb", hideProjection, " _id =? ", new String[]{str}, null, null, null);
            if (query == null || query.getCount() <= 0) {
                return false;
            }
            query.moveToFirst();
        } catch (Exception unused) {
            return false;
        } finally {
            closeCursor(query);
        }
        return true;
    }

    public final boolean isPinned(String str) {
        Cursor query = null;
        try {
            query = database.query("pinnedTb", pinnedProjection, " _id =? ", new String[]{str}, null, null, null);
            if (query == null || query.getCount() <= 0) {
                return false;
            }
            query.moveToFirst();
        } catch (Exception unused) {
            return false;
        } finally {
            closeCursor(query);
        }
        return true;
    }
}
