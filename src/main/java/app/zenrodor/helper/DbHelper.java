/*
 * Keeps the app's own SQLite records alongside the device media in four tables: a favorites table
 * and a trash table holding media rows, a hidden-album table of id and path, and a pinned table of
 * id and pin time. init creates one shared instance and opens the database at once, so onCreate or
 * onUpgrade runs then; getInstance returns null until init has run. Readers query a table, turn
 * each cursor row into a Media, an Album or a map entry, and close the cursor in a finally block.
 * Writers insert with replace-on-conflict, so an id appears at most once per table. Reading
 * favorites or trash also deletes rows whose file no longer exists on disk.
 */
package app.zenrodor.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.model.Album;
import app.zenrodor.model.Media;
import app.zenrodor.resource.AlbumType;
import app.zenrodor.resource.ItemType;
import app.zenrodor.resource.MediaType;
import app.zenrodor.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DbHelper extends SQLiteOpenHelper{
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes onUpgrade run once for each
     * existing database with a lower number, so every new version needs its own branch there.
     */
    private static final int VERSION = 6;
    public Context mContext;
    public SQLiteDatabase mDB;
    /**
     * Database file name passed to SQLiteOpenHelper; each of the four table names below names one
     * table built in onCreate.
     */
    private static final String DB_NAME = "1gallery.db";
    private static final String TB_NAME = "favoriteTb";
    private static final String TB_TRASH = "trashTb";
    private static final String TB_HIDE = "hideTb";
    private static final String TB_PINNED = "pinnedTb";
    private static final String ID = "_id";
    private static final String DATA = "_data";
    private static final String DATE_MODIFIED = "date_modified";
    private static final String SIZE = "_size";
    private static final String BUCKET_ID = "bucket_id";
    private static final String MEDIA_TYPE = "_mediaType";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String DURATION = "duration";
    private static final String ORG_PATH = "_orgPath";

    /**
     * Pin-time column of the pinned table; it holds whatever insertPin is given, and getPinned
     * returns it unchanged.
     */
    private static final String DATE_PINNED = "datePinned";


    /**
     * Single shared instance set by init; it stays null until init is called.
     */
    public static DbHelper sInstance;

    /**
     * Column order matters: initMedia reads by index, with 0 as the id, 1 as the path and so on up
     * to 8 as the duration, so reordering this array breaks those reads.
     */
    public final static String[] project = { ID, DATA,  DATE_MODIFIED, SIZE, BUCKET_ID
            , MEDIA_TYPE, WIDTH, HEIGHT, DURATION};


    /**
     * Same order as project, with the original-path column appended at index 9, which
     * initTrashMedia reads last.
     */
    public final static String[] projectTrash = { ID, DATA, DATE_MODIFIED, SIZE, BUCKET_ID
            , MEDIA_TYPE, WIDTH, HEIGHT, DURATION, ORG_PATH};

    /**
     * For getHiddenAlbum, index 0 is the album id and index 1 its path; for projectPin, index 0 is
     * the id and index 1 the pin time.
     */
    public final static String[] projectHide = {ID, ORG_PATH};
    public final static String[] projectPin = {ID, DATE_PINNED};

    /**
     * getReadableDatabase opens or creates the file right here, so onCreate or onUpgrade runs
     * inside the constructor and mDB is ready for every later query and write.
     */
    public DbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        mContext = context;
        mDB = this.getReadableDatabase();
    }

    public static DbHelper getInstance() {
        return sInstance;
    }

    /**
     * Only the first call builds the helper; later calls return it and ignore their context, so
     * the kept context is whichever came first.
     */
    public static DbHelper init(Context context) {
        if (sInstance == null) {
            sInstance = new DbHelper(context);
        }

        return sInstance;
    }

    /**
     * Runs only when the database file is new. It builds all four tables; favorites and trash
     * share the media columns, and trash adds the original path.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS
        StringBuilder sqlCreate = new StringBuilder();
        sqlCreate.append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append(" ( ");
        // The id column has no declared type; PRIMARY KEY makes it unique, so the
        // replace-on-conflict inserts overwrite a row instead of adding a duplicate.
        sqlCreate.append(ID).append(" PRIMARY KEY, ");
        sqlCreate.append(DATA).append(" TEXT, ");
        sqlCreate.append(DATE_MODIFIED).append(" INTEGER, ");
        sqlCreate.append(SIZE).append(" INTEGER, ");
        sqlCreate.append(BUCKET_ID).append(" INTEGER, ");
        sqlCreate.append(MEDIA_TYPE).append(" TEXT, ");
        sqlCreate.append(WIDTH).append(" INTEGER, ");
        sqlCreate.append(HEIGHT).append(" INTEGER, ");
        sqlCreate.append(DURATION).append(" INTEGER ");
        sqlCreate.append(" ) ");
        db.execSQL(sqlCreate.toString());

        sqlCreate = new StringBuilder();
        sqlCreate.append("CREATE TABLE IF NOT EXISTS ").append(TB_TRASH).append(" ( ");
        sqlCreate.append(ID).append(" PRIMARY KEY, ");
        sqlCreate.append(DATA).append(" TEXT, ");
        sqlCreate.append(DATE_MODIFIED).append(" INTEGER, ");
        sqlCreate.append(SIZE).append(" INTEGER, ");
        sqlCreate.append(BUCKET_ID).append(" INTEGER, ");
        sqlCreate.append(MEDIA_TYPE).append(" TEXT, ");
        sqlCreate.append(WIDTH).append(" INTEGER, ");
        sqlCreate.append(HEIGHT).append(" INTEGER, ");
        sqlCreate.append(DURATION).append(" INTEGER, ");
        sqlCreate.append(ORG_PATH).append(" TEXT ");
        sqlCreate.append(" ) ");
        db.execSQL(sqlCreate.toString());

        createHideTable(db);
        createPinnedTable(db);

        // This runs during the constructor's first database open, so the settings write happens
        // while DbHelper.init is still building the instance.
        SettingHelper.getInstance().setAlbumType(AlbumType.LIST);


    }

    public final void createHideTable(SQLiteDatabase db){
        StringBuilder sqlCreate = new StringBuilder();
        sqlCreate.append("CREATE TABLE IF NOT EXISTS ").append(TB_HIDE).append(" ( ");
        sqlCreate.append(ID).append(" PRIMARY KEY, ");
        sqlCreate.append(ORG_PATH).append(" TEXT ");
        sqlCreate.append(" ) ");
        db.execSQL(sqlCreate.toString());
    }

    public final void createPinnedTable(SQLiteDatabase db){
        StringBuilder sqlCreate = new StringBuilder();
        sqlCreate.append("CREATE TABLE IF NOT EXISTS ").append(TB_PINNED).append(" ( ");
        sqlCreate.append(ID).append(" PRIMARY KEY, ");
        sqlCreate.append(DATE_PINNED).append(" INTEGER ");
        sqlCreate.append(" ) ");
        db.execSQL(sqlCreate.toString());
    }


    /**
     * The branches are cumulative: each one runs for every old version below the version that
     * introduced it. A database at version 2 gets the trash table, the hide table, the email copy
     * and the pinned table in turn, while one at version 5 gets only the pinned table. CREATE
     * TABLE IF NOT EXISTS makes a repeated table creation harmless.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion == 1 || oldVersion == 2){
            StringBuilder sqlCreate = new StringBuilder();
            sqlCreate.append("CREATE TABLE IF NOT EXISTS ").append(TB_TRASH).append(" ( ");
            sqlCreate.append(ID).append(" PRIMARY KEY, ");
            sqlCreate.append(DATA).append(" TEXT, ");
            sqlCreate.append(DATE_MODIFIED).append(" INTEGER, ");
            sqlCreate.append(SIZE).append(" INTEGER, ");
            sqlCreate.append(BUCKET_ID).append(" INTEGER, ");
            sqlCreate.append(MEDIA_TYPE).append(" TEXT, ");
            sqlCreate.append(WIDTH).append(" INTEGER, ");
            sqlCreate.append(HEIGHT).append(" INTEGER, ");
            sqlCreate.append(DURATION).append(" INTEGER, ");
            sqlCreate.append(ORG_PATH).append(" TEXT ");
            sqlCreate.append(" ) ");
            db.execSQL(sqlCreate.toString());
        }

        if(oldVersion == 1 || oldVersion == 2 || oldVersion == 3){
            createHideTable(db);
        }

        // For databases older than version 5, copies the value from CryptoUtils.loadStoredKey into
        // settings, but only when it is non-empty and passes Utils.isValidEmail.
        if(oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4){
            String email = CryptoUtils.loadStoredKey();
            if (!TextUtils.isEmpty(email) && Utils.isValidEmail(email)) {
                SettingHelper.getInstance().setEmail(email);
            }
        }

        if(oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion==5){
            createPinnedTable(db);
        }

    }




    /**
     * Returns favorites newest first by the stored date. While the cursor is still open, initMedia
     * drops rows whose file is gone from the list and deletes them from the table, so one call can
     * shrink the table.
     */
    public ArrayList<Media> getMedias() {
        ArrayList<Media> mDatas = new ArrayList<>();

        String order = DATE_MODIFIED + " DESC ";
        Cursor cursor = null;
        try {
            cursor = mDB.query(TB_NAME, project, null, null, null, null, order);

            // An empty table or a null cursor yields an empty list, never null.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Media media = initMedia(cursor);
                    if (media != null) {
                        mDatas.add(media);
                    }
                }
            }

        }finally {
            closeCursor(cursor);
        }

        return mDatas;
    }

    public ArrayList<Media> getTrashMedias() {
        ArrayList<Media> mDatas = new ArrayList<>();

        String order = DATE_MODIFIED + " DESC ";
        Cursor cursor = null;
        try {
            cursor = mDB.query(TB_TRASH, projectTrash, null, null, null, null, order);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Media media = initTrashMedia(cursor);
                    if (media != null) {
                        mDatas.add(media);
                    }
                }
            }

        }finally {
            closeCursor(cursor);
        }

        return mDatas;
    }

    /**
     * Keyed by album id. If the query throws, for example because the hide table is missing, the
     * table is created and an empty map is returned.
     */
    public HashMap<String, Album> getHiddenAlbum(){
        HashMap<String, Album> mAlbum = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = mDB.query(TB_HIDE, projectHide, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Album album = new Album();
                    album.setId(cursor.getString(0));
                    album.setPath(cursor.getString(1));
                    mAlbum.put(album.getId(), album);
                }
            }
        }catch (Exception e){
            createHideTable(mDB);
        }finally {
            closeCursor(cursor);
        }
        return mAlbum;
    }

    /**
     * Maps each pinned id to its pin time; any failure is swallowed, and whatever rows were read
     * before it are returned.
     */
    public HashMap<String, Long> getPinned(){
        HashMap<String, Long> mAlbum = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = mDB.query(TB_PINNED, projectPin, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    mAlbum.put(cursor.getString(0), cursor.getLong(1));
                }
            }
        }catch (Exception e){

        }finally {
            closeCursor(cursor);
        }
        return mAlbum;
    }

    /**
     * Accepts null and prints a close failure instead of throwing it, so it can sit in the finally
     * blocks above.
     */
    public final void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one favorite from the current cursor row without moving the cursor. If no file exists
     * at the stored path, the row is deleted and null is returned, which getMedias skips.
     */
    public final Media initMedia(Cursor cursor) {
        Media media = new Media();
        media.setId(String.valueOf(cursor.getLong(0)));
        media.setPath(cursor.getString(1));

        File f = new File(media.getPath());
        if (!f.exists()){
            delete(media.getId());
            return null;
        }


        media.setDateModified(cursor.getLong(2));
        media.setSize(cursor.getLong(3));
        media.setIdAlbum(cursor.getString(4));

        // Parses the stored text back into the enum by constant name. Text that names no constant
        // throws IllegalArgumentException; getMedias does not catch it, though its finally block
        // still closes the cursor.
        MediaType type = MediaType.valueOf(cursor.getString(5));
        media.setMediaType(type);

        media.setWidth(cursor.getInt(6));
        media.setHeight(cursor.getInt(7));
        media.setItemType(ItemType.STAR);

        // Duration is read only for videos; a photo keeps whatever default Media gives it.
        if(type == MediaType.VIDEO){
            media.setDuration(cursor.getLong(8));
        }

        return media;
    }

    /**
     * Same mapping as initMedia, but for the trash table: it checks the file at the path column,
     * deletes the trash row if that file is gone, and tags the item TRASH.
     */
    public final Media initTrashMedia(Cursor cursor) {
        Media media = new Media();
        media.setId(String.valueOf(cursor.getLong(0)));
        media.setPath(cursor.getString(1));

        File f = new File(media.getPath());
        if (!f.exists()){
            deleteTrashMedia(media.getId());
            return null;
        }


        media.setDateModified(cursor.getLong(2));
        media.setSize(cursor.getLong(3));
        media.setIdAlbum(cursor.getString(4));

        MediaType type = MediaType.valueOf(cursor.getString(5));
        media.setMediaType(type);

        media.setWidth(cursor.getInt(6));
        media.setHeight(cursor.getInt(7));

        media.setItemType(ItemType.TRASH);

        if(type == MediaType.VIDEO){
            media.setDuration(cursor.getLong(8));
        }

        // Column 9 holds the path that insertTrashMedia took from media.getPath() when the item
        // was trashed.
        media.setPathOrg(cursor.getString(9));

        return media;
    }


    /**
     * Upserts a favorite: an existing row with the same id is replaced whole.
     */
    public void insertMedia(Media media) {
        ContentValues values = new ContentValues();
        values.put(ID, media.getId());
        values.put(DATA, media.getPath());
        // Stored as the media date divided by 1000 with integer division, so 1999 becomes 1.
        values.put(DATE_MODIFIED, media.getDateModified()/1000);
        values.put(SIZE, media.getSize());
        values.put(BUCKET_ID, media.getIdAlbum());
        values.put(MEDIA_TYPE, String.valueOf(media.getMediaType()));
        values.put(WIDTH, media.getWidth());
        values.put(HEIGHT, media.getHeight());
        values.put(DURATION, media.getDuration());

        mDB.insertWithOnConflict(TB_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The path column gets orgPath while the original-path column gets media.getPath().
     * initTrashMedia reads them back as path and pathOrg and checks the file at orgPath. The date
     * is the trashing time in seconds, so 1234567 ms is stored as 1234.
     */
    public void insertTrashMedia(Media media, String orgPath) {
        ContentValues values = new ContentValues();
        values.put(ID, media.getId());
        values.put(DATA, orgPath);
        values.put(DATE_MODIFIED, System.currentTimeMillis()/1000);
        values.put(SIZE, media.getSize());
        values.put(BUCKET_ID, media.getIdAlbum());
        values.put(MEDIA_TYPE, String.valueOf(media.getMediaType()));
        values.put(WIDTH, media.getWidth());
        values.put(HEIGHT, media.getHeight());
        values.put(DURATION, media.getDuration());
        values.put(ORG_PATH, media.getPath());

        mDB.insertWithOnConflict(TB_TRASH, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Replaces any existing entry for the album id, so hiding the same album twice keeps one row
     * with the latest path.
     */
    public void insertHideAlbum(Album album){
        ContentValues values = new ContentValues();
        values.put(ID, album.getId());
        values.put(ORG_PATH, album.getPath());

        mDB.insertWithOnConflict(TB_HIDE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Pinning an id again overwrites its pin time instead of adding a row.
     */
    public void insertPin(String id, long datePinned){
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(DATE_PINNED, datePinned);

        mDB.insertWithOnConflict(TB_PINNED, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteHiddenAlbum(String idAlbum){
        mDB.delete(TB_HIDE, ID + " =? ", new String[] {idAlbum});
    }

    public void deletePin(String idAlbum){
        mDB.delete(TB_PINNED, ID + " =? ", new String[] {idAlbum});
    }

    /**
     * Removes a favorite by id; an id with no row deletes nothing.
     */
    public void delete(String id) {
        mDB.delete(TB_NAME, ID + " =? ", new String[] {id});
    }

    public void deleteTrashMedia(String id){
        mDB.delete(TB_TRASH, ID + " =? ", new String[] {id});
    }

    /**
     * True when at least one favorite row has this id; a query failure returns false instead of
     * throwing.
     */
    public boolean isExists(String id) {
        Cursor cursor = null;
        try {
            cursor = mDB.query(TB_NAME, project, ID + " =? ", new String[]{id}, null, null, null);
            return cursor != null && cursor.getCount() > 0 && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Same check against the hidden-album table.
     */
    public boolean isExistsHiddenAlbum(String id) {
        Cursor cursor = null;
        try {
            cursor = mDB.query(TB_HIDE, projectHide, ID + " =? ", new String[]{id}, null, null, null);
            return cursor != null && cursor.getCount() > 0 && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Same check against the pinned table.
     */
    public boolean isPinned(String id) {
        Cursor cursor = null;
        try {
            cursor = mDB.query(TB_PINNED, projectPin, ID + " =? ", new String[]{id}, null, null, null);
            return cursor != null && cursor.getCount() > 0 && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

}
