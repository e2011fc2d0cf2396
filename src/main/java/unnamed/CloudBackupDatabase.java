/*
 * Keeps a local SQLite record of cloud backup state in three tables: upload bookkeeping for
 * backed-up files, known remote folders, and remote file metadata keyed by relative path. onCreate
 * builds the current version 7 schema, and onUpgrade replays each missing step in order so an
 * older database reaches the same shape. The static insert and read helpers take an explicit
 * database or cursor, so they can run inside a caller's transaction. replaceFiles does this,
 * applying deletions and then upserts as one unit, while getFiles and getFolders load whole tables
 * into maps.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CloudBackupDatabase extends SQLiteOpenHelper {
    public CloudBackupDatabase(Context context) {
        // Passing the application context keeps the helper from holding a shorter-lived context.
        // Version 7 must match the last step in onUpgrade, because raising it without a matching
        // step leaves existing databases unchanged.
        super(context.getApplicationContext(), "cloud_backup.db", null, 7);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // No IF NOT EXISTS is needed here, since onCreate only runs on a brand-new database.
        db.execSQL("CREATE TABLE backup_files (relative_path TEXT PRIMARY KEY,updated_at INTEGER,upload_url TEXT,upload_size INTEGER,upload_sha256 TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS cloud_folders (folder_id TEXT PRIMARY KEY,folder_name TEXT,folder_path TEXT,modified INTEGER,updated_at INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS cloud_files (relative_path TEXT PRIMARY KEY,local_relative_path TEXT,remote_id TEXT,folder_id TEXT,folder_name TEXT,size INTEGER,modified INTEGER,sha256 TEXT,duration INTEGER,updated_at INTEGER)");
        // These indexes back lookups by remote id, local path and folder; replaceFiles deletes by
        // remote_id.
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_cloud_files_remote_id ON cloud_files(remote_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_cloud_files_local_relative_path ON cloud_files(local_relative_path)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_cloud_files_folder_id ON cloud_files(folder_id)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative. A database at version 2 runs every block from here through 7,
        // while one at version 6 runs only the duration step.
        if (oldVersion < 3) {
            // Databases older than version 3 lose their backup_files rows, and the table is
            // rebuilt empty with the current columns.
            db.execSQL("DROP TABLE IF EXISTS backup_files");
            db.execSQL("CREATE TABLE backup_files (relative_path TEXT PRIMARY KEY,updated_at INTEGER,upload_url TEXT,upload_size INTEGER,upload_sha256 TEXT)");
        }
        if (oldVersion < 4) {
            // This step creates cloud_files with every current column, so the later ADD COLUMN
            // steps fail on such databases and addColumn swallows that failure.
            db.execSQL("CREATE TABLE IF NOT EXISTS cloud_files (relative_path TEXT PRIMARY KEY,local_relative_path TEXT,remote_id TEXT,folder_id TEXT,folder_name TEXT,size INTEGER,modified INTEGER,sha256 TEXT,duration INTEGER,updated_at INTEGER)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_cloud_files_remote_id ON cloud_files(remote_id)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_cloud_files_local_relative_path ON cloud_files(local_relative_path)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_cloud_files_folder_id ON cloud_files(folder_id)");
        }
        if (oldVersion < 5) {
            addColumn(db, "local_relative_path", "TEXT");
        }
        if (oldVersion < 6) {
            // cloud_folders is created only in this step, so databases older than version 6 gain
            // it here.
            db.execSQL("CREATE TABLE IF NOT EXISTS cloud_folders (folder_id TEXT PRIMARY KEY,folder_name TEXT,folder_path TEXT,modified INTEGER,updated_at INTEGER)");
            addColumn(db, "folder_id", "TEXT");
            addColumn(db, "folder_name", "TEXT");
        }
        if (oldVersion < 7) {
            addColumn(db, "duration", "INTEGER");
        }
    }

    /**
     * The statement always targets cloud_files. column and type are concatenated straight into the
     * SQL, and every shown caller passes literal names.
     */
    public static void addColumn(SQLiteDatabase db, String column, String type) {
        try {
            db.execSQL("ALTER TABLE cloud_files ADD COLUMN " + column + " " + type);
        } catch (Exception ignored) {
            // The column may already exist.
        }
    }

    /**
     * A null entry, or one without a folder id (the primary key), is skipped without any signal.
     * CONFLICT_REPLACE makes a repeated id overwrite the old row and refresh updated_at.
     */
    public static void insertFolder(SQLiteDatabase db, DriveFolderEntry entry) {
        if (entry == null || TextUtils.isEmpty(entry.folderId)) return;
        ContentValues values = new ContentValues();
        values.put("folder_id", entry.folderId);
        values.put("folder_name", entry.folderName);
        values.put("folder_path", entry.folderPath);
        values.put("modified", entry.modified);
        values.put("updated_at", System.currentTimeMillis());
        db.insertWithOnConflict("cloud_folders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * This is the same upsert as saveFile, but on a given database so replaceFiles can batch it.
     * Because relative_path is the key, a second entry with the same path replaces the first.
     */
    public static void insertFile(SQLiteDatabase db, DriveFileEntry entry) {
        if (entry == null || TextUtils.isEmpty(entry.relativePath)) return;
        ContentValues values = new ContentValues();
        values.put("relative_path", entry.relativePath);
        values.put("local_relative_path", entry.localRelativePath);
        values.put("remote_id", entry.remoteId);
        values.put("folder_id", entry.folderId);
        values.put("folder_name", entry.folderName);
        values.put("size", entry.size);
        values.put("modified", entry.modified);
        values.put("sha256", entry.sha256);
        values.put("duration", entry.duration);
        values.put("updated_at", System.currentTimeMillis());
        db.insertWithOnConflict("cloud_files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Column positions must match the projection order in getFiles: path, local path, remote id,
     * size, modified, sha256, folder id, folder name, duration.
     */
    public static DriveFileEntry readFile(Cursor cursor) {
        String relativePath = cursor.getString(0);
        String localRelativePath = cursor.getString(1);
        // Rows upgraded before version 5 have no local path, so the remote path is used instead.
        // For example, "a/b.jpg" with a null local path reads back as "a/b.jpg" for both fields.
        if (TextUtils.isEmpty(localRelativePath)) localRelativePath = relativePath;
        DriveFileEntry entry = new DriveFileEntry(relativePath, localRelativePath, null, cursor.getLong(3), cursor.getLong(4), cursor.getString(5));
        entry.remoteId = cursor.getString(2);
        entry.folderId = cursor.getString(6);
        entry.folderName = cursor.getString(7);
        entry.duration = cursor.getLong(8);
        return entry;
    }

    /**
     * entry must not be null, because only its path is checked. Each call opens the writable
     * database and writes one row on its own, outside any batch.
     */
    public final void saveFile(DriveFileEntry entry) {
        if (TextUtils.isEmpty(entry.relativePath)) return;
        ContentValues values = new ContentValues();
        values.put("relative_path", entry.relativePath);
        values.put("local_relative_path", entry.localRelativePath);
        values.put("remote_id", entry.remoteId);
        values.put("folder_id", entry.folderId);
        values.put("folder_name", entry.folderName);
        values.put("size", entry.size);
        values.put("modified", entry.modified);
        values.put("sha256", entry.sha256);
        values.put("duration", entry.duration);
        values.put("updated_at", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("cloud_files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Only backup_files is affected, and an empty or null path returns before any delete runs.
     */
    public final void deleteBackupFile(String relativePath) {
        if (TextUtils.isEmpty(relativePath)) return;
        getWritableDatabase().delete("backup_files", "relative_path=?", new String[]{relativePath});
    }

    public final HashMap getFiles() {
        // The map goes from relative path to DriveFileEntry. Since relative_path is the primary
        // key, no row can overwrite another.
        HashMap files = new HashMap();
        Cursor cursor = getReadableDatabase().query("cloud_files", new String[]{"relative_path", "local_relative_path", "remote_id", "size", "modified", "sha256", "folder_id", "folder_name", "duration"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                DriveFileEntry entry = readFile(cursor);
                files.put(entry.relativePath, entry);
            }
        } finally {
            // The cursor is closed even if readFile throws partway through.
            cursor.close();
        }
        return files;
    }

    public final HashMap getFolders() {
        HashMap folders = new HashMap();
        Cursor cursor = getReadableDatabase().query("cloud_folders", new String[]{"folder_id", "folder_name", "folder_path", "modified"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String folderId = cursor.getString(0);
                String folderName = cursor.getString(1);
                String folderPath = cursor.getString(2);
                long modified = cursor.getLong(3);
                // The map is keyed by folder id. Note that the constructor takes modified first,
                // not in projection order.
                folders.put(folderId, new DriveFolderEntry(modified, folderId, folderName, folderPath));
            }
        } finally {
            cursor.close();
        }
        return folders;
    }

    /**
     * deletedFiles maps remote id to relative path, and each side deletes on its own, so a pair
     * with an empty remote id still deletes by path. All deletions run before the upserts, so a
     * path that is both deleted and supplied in files ends up present.
     */
    public final void replaceFiles(HashMap files, HashMap deletedFiles) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry entry : (Set<Map.Entry>) deletedFiles.entrySet()) {
                String remoteId = (String) entry.getKey();
                String relativePath = (String) entry.getValue();
                if (!TextUtils.isEmpty(remoteId)) {
                    db.delete("cloud_files", "remote_id=?", new String[]{remoteId});
                }
                if (!TextUtils.isEmpty(relativePath)) {
                    db.delete("cloud_files", "relative_path=?", new String[]{relativePath});
                }
            }
            for (Map.Entry entry : (Set<Map.Entry>) files.entrySet()) {
                insertFile(db, (DriveFileEntry) entry.getValue());
            }
            // Without this mark, endTransaction rolls back every delete and insert above,
            // including when an exception skips this line.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The key of the Drive account whose backup these tables hold. */
    public final String getAccountId() {
        // The value comes from a shared preference store and falls back to an empty string when no
        // account is stored.
        return MultiTypeHolder.altInstance.getStringPref("pref_drive_backup_account_key", "");
    }
}
