// Stand-in for the device's media provider (the MediaStore content provider, authority "media").
// Robolectric has none, so MediaStore queries would find nothing. This provider indexes the image
// and video files under Environment.getExternalStorageDirectory() into an in-memory SQLite table
// (rescanned before each call) and answers the MediaStore queries, inserts, updates and deletes
// that the app makes on the Images, Video and Files collections. Runs and tests register it, e.g.
// Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import androidx.media3.common.C;
import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.text.SubtitleParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    /** MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE and MEDIA_TYPE_VIDEO. */
    public static final int TYPE_NONE = 0, TYPE_IMAGE = 1, TYPE_VIDEO = 3;
    /** A collection that no file belongs to (audio, thumbnails...): answered with no rows. */
    private static final int TYPE_EMPTY = -1;

    private static final String TABLE = "files";
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "_size",
            "date_added", "date_modified", "datetaken", "mime_type", "media_type", "bucket_id",
            "bucket_display_name", "relative_path", "volume_name", "width", "height", "orientation",
            "duration", "is_pending", "is_trashed", "is_favorite", "generation_added",
            "generation_modified"};

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[][] types = {{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"},
                {"gif", "image/gif"}, {"webp", "image/webp"}, {"bmp", "image/bmp"},
                {"heic", "image/heic"}, {"heif", "image/heif"}, {"mp4", "video/mp4"},
                {"m4v", "video/mp4"}, {"3gp", "video/3gpp"}, {"webm", "video/webm"},
                {"mkv", "video/x-matroska"}, {"mov", "video/quicktime"}, {"avi", "video/avi"},
                {"ts", "video/mp2ts"}};
        for (String[] type : types) {
            MIME_TYPES.put(type[0], type[1]);
        }
    }

    private SQLiteDatabase db;
    private long generation;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, mime_type TEXT,"
                + " media_type INTEGER DEFAULT 0, bucket_id INTEGER, bucket_display_name TEXT,"
                + " relative_path TEXT, volume_name TEXT DEFAULT 'external_primary',"
                + " width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0,"
                + " duration INTEGER, is_pending INTEGER DEFAULT 0, is_trashed INTEGER DEFAULT 0,"
                + " is_favorite INTEGER DEFAULT 0, generation_added INTEGER,"
                + " generation_modified INTEGER)");
        return true;
    }

    @Override
    public synchronized void shutdown() {
        db.close();
    }

    // ---- queries ----

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, null, sortOrder, null);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, Bundle queryArgs,
                                     CancellationSignal cancellationSignal) {
        if (queryArgs == null) {
            return query(uri, projection, null, null, null, null, null);
        }
        String sortOrder = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        String[] sortColumns = queryArgs.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
        if (sortOrder == null && sortColumns != null && sortColumns.length > 0) {
            boolean descending = queryArgs.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_ASCENDING)
                    == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING;
            sortOrder = TextUtils.join(", ", sortColumns) + (descending ? " DESC" : " ASC");
        }
        String limit = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        if (limit == null && queryArgs.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            limit = String.valueOf(queryArgs.getInt(ContentResolver.QUERY_ARG_LIMIT));
            if (queryArgs.containsKey(ContentResolver.QUERY_ARG_OFFSET)) {
                limit += " OFFSET " + queryArgs.getInt(ContentResolver.QUERY_ARG_OFFSET);
            }
        }
        String groupBy = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_GROUP_BY);
        return query(uri, projection, queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), groupBy,
                sortOrder, limit);
    }

    private Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                         String groupBy, String sortOrder, String limit) {
        int type = typeOf(uri);
        // Audio, downloads and thumbnail collections come back empty here even when such files are
        // on storage, because the scan only indexes extensions in MIME_TYPES; the device's
        // provider indexes and returns them.
        if (type == TYPE_EMPTY) {
            return new MatrixCursor(projection != null ? projection : COLUMNS);
        }
        // Every query, update and delete rescans storage first, so a file written straight to disk
        // shows up on the next call. The device's provider learns of new files through its media
        // scanner instead.
        scan();
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(projection == null || projection.length == 0 ? "*" : TextUtils.join(", ", projection));
        // No is_pending or is_trashed condition is added, so pending and trashed rows come back in
        // every query. The platform provider leaves them out unless QUERY_ARG_MATCH_PENDING or
        // QUERY_ARG_MATCH_TRASHED asks for them, and neither argument is read here.
        sql.append(" FROM ").append(TABLE).append(" WHERE ").append(where(uri, type, args));
        if (!TextUtils.isEmpty(selection)) {
            // Wrapped in parentheses, as the platform provider does; callers rely on it.
            sql.append(" AND (").append(selection).append(')');
        }
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        if (!TextUtils.isEmpty(groupBy)) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        if (!TextUtils.isEmpty(limit)) {
            sql.append(" LIMIT ").append(limit);
        }
        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    // ---- changes ----

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int type = typeOf(uri);
        if (type == TYPE_EMPTY || values == null) {
            return null;
        }
        ContentValues row = known(values);
        String data = row.getAsString("_data");
        String name = row.getAsString("_display_name");
        if (TextUtils.isEmpty(data)) {
            // Inserted by name and relative path, as apps do from Android 10 on.
            String relativePath = row.getAsString("relative_path");
            if (TextUtils.isEmpty(relativePath)) {
                relativePath = (type == TYPE_VIDEO ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES) + "/";
            }
            if (TextUtils.isEmpty(name)) {
                name = (type == TYPE_VIDEO ? "VID_" : "IMG_") + System.currentTimeMillis()
                        + (type == TYPE_VIDEO ? ".mp4" : ".jpg");
            }
            // When a file or row already has this name in this folder, the insert takes it over;
            // the update at the next steps replaces that row. The device's provider instead picks
            // a unique name, for example by adding " (1)".
            File file = new File(new File(root(), relativePath), name);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            data = file.getAbsolutePath();
            row.put("_data", data);
        }
        File file = new File(data);
        fillFromPath(row, file);
        if (!row.containsKey("media_type")) {
            row.put("media_type", type != TYPE_NONE ? type : mediaTypeOf(file.getName()));
        }
        if (!row.containsKey("mime_type")) {
            row.put("mime_type", mimeTypeOf(file.getName()));
        }
        long now = System.currentTimeMillis();
        if (!row.containsKey("date_added")) {
            row.put("date_added", now / 1000);
        }
        if (!row.containsKey("date_modified")) {
            row.put("date_modified", (file.exists() ? file.lastModified() : now) / 1000);
        }
        if (!row.containsKey("_size")) {
            row.put("_size", file.length());
        }
        generation++;
        row.put("generation_added", generation);
        row.put("generation_modified", generation);
        // A row for a path that is already indexed replaces that row's values.
        Cursor existing = db.rawQuery("SELECT _id FROM files WHERE _data = ?", new String[]{data});
        long id;
        try {
            if (existing.moveToFirst()) {
                id = existing.getLong(0);
                db.update(TABLE, row, "_id = ?", new String[]{String.valueOf(id)});
            } else {
                id = db.insert(TABLE, null, row);
            }
        } finally {
            existing.close();
        }
        if (id < 0) {
            return null;
        }
        Uri result = ContentUris.withAppendedId(collection(uri), id);
        notifyChange(result);
        return result;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int type = typeOf(uri);
        if (type == TYPE_EMPTY || values == null) {
            return 0;
        }
        scan();
        List<String> args = new ArrayList<>();
        String where = where(uri, type, args) + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        ContentValues changes = known(values);
        List<long[]> ids = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT _id, _data FROM files WHERE " + where, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                ids.add(new long[]{cursor.getLong(0)});
                paths.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        int count = 0;
        for (int i = 0; i < ids.size(); i++) {
            ContentValues row = new ContentValues(changes);
            String oldPath = paths.get(i);
            String newPath = row.getAsString("_data");
            String newName = row.getAsString("_display_name");
            // Only a new _display_name moves anything on disk. A new relative_path alone just
            // rewrites the column and the file stays where it is, whereas the device's provider
            // moves the file into the new folder.
            if (newPath == null && newName != null && oldPath != null) {
                // Renaming through the store renames the file, keeping its extension when the
                // new name has none.
                File oldFile = new File(oldPath);
                String extension = extensionOf(oldFile.getName());
                if (extensionOf(newName).isEmpty() && !extension.isEmpty()) {
                    newName = newName + "." + extension;
                }
                File newFile = new File(oldFile.getParentFile(), newName);
                if (!newFile.equals(oldFile)) {
                    if (newFile.exists() || (oldFile.exists() && !oldFile.renameTo(newFile))) {
                        continue;
                    }
                }
                newPath = newFile.getAbsolutePath();
                row.put("_data", newPath);
            }
            if (newPath != null) {
                fillFromPath(row, new File(newPath));
            }
            generation++;
            row.put("generation_modified", generation);
            count += db.update(TABLE, row, "_id = ?", new String[]{String.valueOf(ids.get(i)[0])});
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int type = typeOf(uri);
        if (type == TYPE_EMPTY) {
            return 0;
        }
        scan();
        List<String> args = new ArrayList<>();
        String where = where(uri, type, args) + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        List<String> ids = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT _id, _data FROM files WHERE " + where, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                // Deleting a row deletes its file, as the platform provider does.
                String path = cursor.getString(1);
                File file = path != null ? new File(path) : null;
                if (file == null || !file.exists() || file.delete()) {
                    ids.add(String.valueOf(cursor.getLong(0)));
                }
            }
        } finally {
            cursor.close();
        }
        int count = 0;
        for (String id : ids) {
            count += db.delete(TABLE, "_id = ?", new String[]{id});
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public synchronized String getType(Uri uri) {
        int type = typeOf(uri);
        if (itemId(uri) >= 0) {
            Cursor cursor = db.rawQuery("SELECT mime_type FROM files WHERE _id = ?",
                    new String[]{String.valueOf(itemId(uri))});
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
        return type == TYPE_IMAGE ? "vnd.android.cursor.dir/image"
                : type == TYPE_VIDEO ? "vnd.android.cursor.dir/video" : "vnd.android.cursor.dir/file";
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = itemId(uri);
        String path = null;
        if (id >= 0) {
            Cursor cursor = db.rawQuery("SELECT _data FROM files WHERE _id = ?", new String[]{String.valueOf(id)});
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    // ---- the scan of the device's storage ----

    /** Brings the table in line with the media files on storage: adds new, refreshes changed, drops gone. */
    private void scan() {
        File root = root();
        Map<String, long[]> known = new HashMap<>();
        Cursor cursor = db.rawQuery("SELECT _id, _data, _size, date_modified, is_pending FROM files", null);
        try {
            while (cursor.moveToNext()) {
                known.put(cursor.getString(1), new long[]{cursor.getLong(0), cursor.getLong(2),
                        cursor.getLong(3), cursor.getLong(4)});
            }
        } finally {
            cursor.close();
        }
        List<File> files = new ArrayList<>();
        collect(root, files, 0);
        for (File file : files) {
            String path = file.getAbsolutePath();
            long[] row = known.remove(path);
            long size = file.length(), modified = file.lastModified() / 1000;
            if (row != null && row[1] == size && row[2] == modified) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("_data", path);
            fillFromPath(values, file);
            values.put("_size", size);
            values.put("date_modified", modified);
            fillFromContent(values, file);
            generation++;
            values.put("generation_modified", generation);
            if (row != null) {
                db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(row[0])});
            } else {
                values.put("date_added", modified);
                values.put("datetaken", file.lastModified());
                values.put("mime_type", mimeTypeOf(file.getName()));
                values.put("media_type", mediaTypeOf(file.getName()));
                values.put("generation_added", generation);
                db.insert(TABLE, null, values);
            }
        }
        // Rows whose file is gone (and that are not pending) leave the index.
        for (Map.Entry<String, long[]> entry : known.entrySet()) {
            String path = entry.getKey();
            if (entry.getValue()[3] == 0 && (path == null || !new File(path).exists())) {
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(entry.getValue()[0])});
            }
        }
    }

    /** Media files below dir; hidden folders, folders with .nomedia and Android/data are skipped. */
    private static void collect(File dir, List<File> out, int depth) {
        File[] children = dir.listFiles();
        if (children == null || depth > 32 || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                if (depth == 0 && name.equals("Android")) {
                    File media = new File(child, "media");
                    if (media.isDirectory()) {
                        collect(media, out, depth + 2);
                    }
                    continue;
                }
                collect(child, out, depth + 1);
            } else if (mediaTypeOf(name) != TYPE_NONE) {
                out.add(child);
            }
        }
    }

    /** The columns that follow from the path: names, bucket and relative path. */
    private void fillFromPath(ContentValues values, File file) {
        String name = file.getName();
        values.put("_display_name", name);
        int dot = name.lastIndexOf('.');
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        File parent = file.getParentFile();
        if (parent != null) {
            // As on the device: the bucket id is the hash of the lower-cased folder path.
            values.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            values.put("bucket_display_name", parent.getName());
            String rootPath = root().getAbsolutePath();
            String parentPath = parent.getAbsolutePath();
            if (parentPath.startsWith(rootPath + "/")) {
                values.put("relative_path", parentPath.substring(rootPath.length() + 1) + "/");
            }
        }
    }

    /** Width, height, orientation and duration, read from the file where the platform can. */
    private static void fillFromContent(ContentValues values, File file) {
        int type = mediaTypeOf(file.getName());
        if (type == TYPE_IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            values.put("width", Math.max(options.outWidth, 0));
            values.put("height", Math.max(options.outHeight, 0));
            int orientation = 0;
            try {
                switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                    default:
                        break;
                }
            } catch (Exception ignored) {
                // Not a format with EXIF data.
            }
            values.put("orientation", orientation);
        } else if (type == TYPE_VIDEO) {
            try {
                fillFromVideo(values, file);
            } catch (Exception e) {
                // Not an MP4 family file, or a damaged one.
                values.put("duration", 0L);
            }
        }
    }

    /**
     * Duration, width, height and rotation of an MP4 (also 3GP, MOV, M4V) as media3's MP4 extractor reads them from
     * the file's header: the platform's MediaMetadataRetriever reads nothing under Robolectric. Tests' device also
     * reads a video's metadata with it.
     */
    public static void fillFromVideo(ContentValues values, File file) throws Exception {
        SeekMap[] seekMap = new SeekMap[1];
        Mp4Extractor extractor = new Mp4Extractor(SubtitleParser.Factory.UNSUPPORTED);
        extractor.init(new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int trackType) {
                return new TrackOutput() {
                    @Override
                    public void format(Format format) {
                        if (trackType == C.TRACK_TYPE_VIDEO) {
                            values.put("width", Math.max(format.width, 0));
                            values.put("height", Math.max(format.height, 0));
                            values.put("orientation", format.rotationDegrees);
                        }
                    }

                    @Override
                    public int sampleData(DataReader input, int length, boolean allowEndOfInput, int part) throws IOException {
                        return input.read(new byte[length], 0, length);
                    }

                    @Override
                    public void sampleData(ParsableByteArray data, int length, int part) {
                        data.skipBytes(length);
                    }

                    @Override
                    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
                    }
                };
            }

            @Override
            public void endTracks() {
            }

            @Override
            public void seekMap(SeekMap map) {
                seekMap[0] = map;
            }
        });
        // The header comes first or last: the extractor asks for the position to read on from.
        PositionHolder next = new PositionHolder();
        int result = Extractor.RESULT_SEEK;
        while (result == Extractor.RESULT_SEEK && seekMap[0] == null) {
            long at = next.position;
            FileDataSource source = new FileDataSource();
            source.open(new DataSpec.Builder().setUri(Uri.fromFile(file)).setPosition(at).build());
            try {
                ExtractorInput input = new DefaultExtractorInput(source, at, file.length());
                do {
                    result = extractor.read(input, next);
                } while (result == Extractor.RESULT_CONTINUE && seekMap[0] == null);
            } finally {
                source.close();
            }
        }
        values.put("duration", seekMap[0] == null ? 0L : seekMap[0].getDurationUs() / 1000);
    }

    // ---- helpers ----

    private static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /** The media type that the collection of a content URI holds. */
    private static int typeOf(Uri uri) {
        // The volume segment, segments.get(0), is never read, so internal, external and
        // external_primary URIs all see the same files under external storage. The device keeps a
        // separate index for each volume.
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2) {
            String collection = segments.get(1);
            if (collection.equals("images") && (segments.size() == 2 || segments.get(2).equals("media"))) {
                return TYPE_IMAGE;
            }
            if (collection.equals("video") && (segments.size() == 2 || segments.get(2).equals("media"))) {
                return TYPE_VIDEO;
            }
            if (collection.equals("file")) {
                return TYPE_NONE;
            }
        }
        return TYPE_EMPTY;
    }

    /** The row id at the end of an item URI, or -1 for a collection URI. */
    private static long itemId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int idIndex = segments.size() >= 2 && segments.get(1).equals("file") ? 2 : 3;
        if (segments.size() > idIndex) {
            try {
                return Long.parseLong(segments.get(idIndex));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /** The collection part of a URI, without an item id. */
    private static Uri collection(Uri uri) {
        return itemId(uri) >= 0 ? uri.buildUpon().path(uri.getPath().substring(0, uri.getPath().lastIndexOf('/'))).build() : uri;
    }

    /** The condition that limits a statement to the URI's collection and item; values go to args. */
    private static String where(Uri uri, int type, List<String> args) {
        StringBuilder where = new StringBuilder(type == TYPE_NONE ? "1" : "media_type = ?");
        if (type != TYPE_NONE) {
            args.add(String.valueOf(type));
        }
        long id = itemId(uri);
        if (id >= 0) {
            where.append(" AND _id = ?");
            args.add(String.valueOf(id));
        }
        return where.toString();
    }

    /** Only the values of columns that the table has. */
    private static ContentValues known(ContentValues values) {
        ContentValues row = new ContentValues();
        for (String column : COLUMNS) {
            if (values.containsKey(column) && !column.equals("_id")) {
                Object value = values.get(column);
                if (value == null) {
                    row.putNull(column);
                } else if (value instanceof Number) {
                    row.put(column, ((Number) value).longValue());
                } else if (value instanceof Boolean) {
                    row.put(column, (Boolean) value ? 1 : 0);
                } else {
                    row.put(column, value.toString());
                }
            }
        }
        return row;
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    private static String mimeTypeOf(String name) {
        String mime = MIME_TYPES.get(extensionOf(name).toLowerCase(Locale.ROOT));
        return mime != null ? mime : "application/octet-stream";
    }

    private static int mediaTypeOf(String name) {
        String mime = MIME_TYPES.get(extensionOf(name).toLowerCase(Locale.ROOT));
        if (mime == null) {
            return TYPE_NONE;
        }
        return mime.startsWith("image/") ? TYPE_IMAGE : TYPE_VIDEO;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), null);
        }
    }
}
