/*
 * Reads image and video rows from the shared external MediaStore tables, maps them into MediaItem2
 * and GalleryAlbum objects, and writes new video rows back. The projections from
 * getImageProjection, getVideoProjection and appendItemExtraColumns must supply every column that
 * readMediaItem fetches with getColumnIndexOrThrow, while appendMediaItems needs only id, path,
 * date and size. getAlbum runs queryAlbum once per table, keeps the newer result and fills its
 * count through countAlbumItems and countBucketItems. groupByDate interleaves DateHeaderItem rows
 * into a flat list for display, and registerVideo inserts a row for a finished video file. Every
 * query cursor is closed through closeQuietly in a finally block.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;
import app.zenrodor.util.DateUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Looks up images and videos in MediaStore, turns rows into MediaItem2 and album objects, builds
 * date-grouped lists and inserts new video rows.
 */
public final class MediaStoreQuery {

    public static final Uri baseUri = Uri.parse("content://media");

    /**
     * Images table URI, chosen once in the static block below and shared by every image query in
     * this class.
     */
    public static final Uri imagesUri;

    public static final Uri videosUri;

    static {
        // On Android R and later the URI is requested for the external volume by name; if the
        // platform rejects that name with IllegalArgumentException, the EXTERNAL_CONTENT_URI
        // constant is used, as it is on older releases.
        Uri imagesUri1;

        if (MediaUtils.isAndroidROrLater()) {
            try {
                imagesUri1 = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } catch (IllegalArgumentException ignore) {
                imagesUri1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
        } else {
            imagesUri1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        imagesUri = imagesUri1;

        // Same selection as for images, applied to the video table.
        Uri videosUri1;

        if (MediaUtils.isAndroidROrLater()) {
            try {
                videosUri1 = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } catch (IllegalArgumentException ignore) {
                videosUri1 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
        } else {
            videosUri1 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        videosUri = videosUri1;
    }

    public static MediaStoreQuery instance;

    /**
     * Application context rather than the one the caller holds, so keeping this object does not
     * keep an activity alive; every content resolver call here goes through it.
     */
    public final Context context;

    public MediaStoreQuery(ZenroDorApplication application) {
        this.context = application.getApplicationContext();
    }

    /**
     * Null-safe close; a failure while closing is printed and swallowed so it cannot replace the
     * result or exception of the surrounding try.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Columns for album lookups on the image table: BUCKET_DISPLAY_NAME, which queryAlbum reads
     * directly, plus every column readMediaItem requires, leaving out only the optional generation
     * and duration.
     */
    public static String[] getImageProjection() {
        return new String[]{
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.SIZE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DISPLAY_NAME,
        };
    }

    /**
     * On Android R and later returns a copy one slot longer with GENERATION_MODIFIED at the end,
     * leaving the caller's array untouched; older releases get the same array back, and
     * readMediaItem then records generation as -1 because the column is absent.
     */
    public static String[] appendItemExtraColumns(String[] projection) {
        if (!MediaUtils.isAndroidROrLater()) {
            return projection;
        }

        projection = Arrays.copyOf(projection, projection.length + 1);
        projection[projection.length - 1] = MediaStore.Files.FileColumns.GENERATION_MODIFIED;
        return projection;
    }

    /**
     * Video counterpart of getImageProjection that also carries DURATION, whose presence is what
     * makes readMediaItem mark a row as video. Before Android Q the table has no orientation
     * column, so the SQL alias "0 AS orientation" yields a constant 0 under that name and keeps
     * readMediaItem's getColumnIndexOrThrow lookup from throwing.
     */
    public static String[] getVideoProjection() {
        return new String[]{
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.MediaColumns.SIZE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                (MediaUtils.isAndroidQOrLater() ? MediaStore.Video.Media.ORIENTATION : "0 AS " + MediaStore.Video.Media.ORIENTATION),
                MediaStore.Video.VideoColumns.DURATION,
        };
    }

    /**
     * Sums the album's own bucket and each extra bucket id in albumIds, each counted across both
     * tables; for example 12 images and 3 videos in album.id plus 5 images in one extra bucket
     * gives 20. A null or empty albumIds yields just the main bucket's count.
     */
    public int countAlbumItems(GalleryAlbum album) {
        int count = countBucketItems(album.id);

        if (album.albumIds != null && album.albumIds.size() > 0) {
            for (int i = 0; i < album.albumIds.size(); i++) {
                count += countBucketItems((String) album.albumIds.get(i));
            }
        }

        return count;
    }

    /**
     * Counts a bucket by asking each table for count(_ID) instead of loading rows, so each cursor
     * holds one row whose first column is that table's count.
     */
    public int countBucketItems(String albumId) {
        int nums = 0;
        Cursor imageCursor = null;
        Cursor videoCursor = null;

        // Any exception is swallowed, so the result is whatever was summed before it, 0 if a query
        // itself failed.
        try {
            final Context context = this.context;
            final String[] projection = new String[]{"count(" + MediaStore.MediaColumns._ID + ")"};

            imageCursor = context.getContentResolver()
                    .query(imagesUri,
                            projection,
                            MediaStore.Images.Media.BUCKET_ID + " = ?",
                            new String[]{albumId},
                            null);

            videoCursor = context.getContentResolver()
                    .query(videosUri,
                            projection,
                            MediaStore.Images.Media.BUCKET_ID + " = ?",
                            new String[]{albumId},
                            null);

            // Null or empty cursors are left out, so a table that returns nothing still leaves the
            // other table's count.
            List<Cursor> cursors = new ArrayList<>();

            if (imageCursor != null && imageCursor.getCount() > 0) {
                cursors.add(imageCursor);
            }

            if (videoCursor != null && videoCursor.getCount() > 0) {
                cursors.add(videoCursor);
            }

            for (Cursor cursor : cursors) {
                while (cursor.moveToNext()) {
                    nums += cursor.getInt(0);
                }
            }

        } catch (Exception ignored) {

        } finally {
            closeQuietly(imageCursor);
            closeQuietly(videoCursor);
        }

        return nums;
    }

    /**
     * Appends one MediaItem2 per remaining cursor row, filling only id, path, modified date, size
     * and, for video rows, duration; the bucket id comes from the parameter, not from a column.
     * Expects a cursor positioned before its first row, as a fresh query is, and does nothing for
     * a null cursor.
     */
    public static void appendMediaItems(Cursor cursor,
                                        String bucketId,
                                        ArrayList<MediaItem2> mediaItems) {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem2 mediaItem = new MediaItem2();
                mediaItem.id = String.valueOf(cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
                mediaItem.path = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                // The file path also serves as the item's key.
                mediaItem.key = mediaItem.path;
                mediaItem.dateModified = cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                mediaItem.size = cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));

                final int index = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);

                // Only video rows carry a duration column: 2 marks a video, 1 an image
                if (index != -1) {
                    mediaItem.duration = cursor.getLong(index);
                    mediaItem.mediaType = 2;
                } else {
                    mediaItem.mediaType = 1;
                }

                mediaItem.albumId = bucketId;
                mediaItems.add(mediaItem);
            }
        }
    }

    /**
     * Reads only the first row, moving there itself, and returns null for a null or empty cursor.
     * Every column except GENERATION_MODIFIED and DURATION is fetched with getColumnIndexOrThrow,
     * so the projection must include them all or an IllegalArgumentException is thrown.
     */
    public static MediaItem2 readMediaItem(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            MediaItem2 mediaItem = new MediaItem2();
            mediaItem.id = String.valueOf(cursor.getLong(
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
            mediaItem.path = cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            mediaItem.key = mediaItem.path;
            mediaItem.dateModified = cursor.getLong(
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
            mediaItem.size = cursor.getLong(
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
            mediaItem.albumId = cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID));
            mediaItem.width = cursor.getInt(
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH));
            mediaItem.height = cursor.getInt(
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT));
            mediaItem.name = cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
            mediaItem.mimeType = cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
            mediaItem.orientation = cursor.getInt(
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.ORIENTATION));

            // GENERATION_MODIFIED is present only when appendItemExtraColumns added it.
            final int value = cursor.getColumnIndex(MediaStore.Files.FileColumns.GENERATION_MODIFIED);
            mediaItem.generation = value >= 0 ? cursor.getLong(value) : -1L;
            mediaItem.dateTaken = cursor.getLong(
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));

            final int durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);

            // Only video rows carry a duration column: 2 marks a video, 1 an image
            if (durationIndex != -1) {
                mediaItem.duration = cursor.getLong(durationIndex);
                mediaItem.mediaType = 2;
            } else {
                mediaItem.mediaType = 1;
            }

            return mediaItem;
        }

        return null;
    }

    /**
     * Builds a display list where each item is preceded, at the first occurrence of its header, by
     * a DateHeaderItem carrying that header and key. A header is emitted only once, so items
     * should arrive ordered by the chosen grouping; an item whose header already appeared is
     * placed after any group in between without a new header. For example, with list view and
     * date-modified grouping, two items from today and one from an earlier day give: today header,
     * two items, day header, one item. A null input gives an empty list.
     */
    public ArrayList<AlbumItem2> groupByDate(
            ArrayList<MediaItem2> items,
            boolean thumbnailView,
            boolean isFavorites) {
        ArrayList<AlbumItem2> mediaItems = new ArrayList<>();

        if (items == null) {
            return mediaItems;
        }

        final Set<String> headers = new HashSet<>();

        // 2 groups by date modified, 3 by date taken, anything else by first letter of the name
        final int sortBy = isFavorites ?
                2 :
                SettingsUtil.getMediaSortType();

        for (MediaItem2 item : items) {
            final Context context = this.context;
            String header;
            String key;

            switch (sortBy) {
                case 3: {
                    key = DateUtil.getInstance()
                            .formatMonth(item.getDateTaken());

                    // In thumbnail view the header is the month key itself, so one header covers a
                    // month; otherwise headers are per day, and today's items use the today string
                    // from a theme-wrapped context, falling back to the plain context if wrapping
                    // fails.
                    if (thumbnailView) {
                        header = key;
                    } else if (DateUtils.isToday(item.getDateTaken())) {
                        try {
                            header = ThemeContextUtils.wrap(context, true).getString(R.string.today);
                        } catch (Exception e) {
                            header = context.getString(R.string.today);
                        }
                    } else {
                        header = ((SimpleDateFormat) DateUtil.getInstance().mSimpleDateFormat)
                                .format(item.getDateTaken());
                    }

                    break;
                }
                default: {
                    if (!TextUtils.isEmpty(item.name)) {
                        // The first character is both header and key, so "a" and "A" form separate
                        // groups; items with an empty or null name share one group with an empty
                        // header.
                        key = item.name.substring(0, 1);
                    } else {
                        key = "";
                    }

                    header = key;

                    break;
                }
                // Same scheme as date-taken grouping, driven by the modification time in
                // milliseconds.
                case 2: {
                    key = DateUtil.getInstance()
                            .formatMonth(item.getDateModifiedMillis());
                    if (thumbnailView) {
                        header = key;
                    } else if (DateUtils.isToday(item.getDateModifiedMillis())) {
                        try {
                            header = ThemeContextUtils.wrap(context, true).getString(R.string.today);
                        } catch (Exception e) {
                            header = context.getString(R.string.today);
                        }
                    } else {
                        header = ((SimpleDateFormat) DateUtil.getInstance().mSimpleDateFormat)
                                .format(item.getDateModifiedMillis());
                    }

                    break;
                }
            }

            // The passed items are relabelled in place, so earlier titles and summaries on them
            // are overwritten.
            item.title = header;
            item.summary = key;

            if (!headers.contains(header)) {
                final DateHeaderItem headerItem = new DateHeaderItem();
                headerItem.title = header;
                headerItem.summary = key;
                // The header copies both dates from the first item of its group.
                headerItem.dateModified = item.getDateModifiedMillis();
                headerItem.dateTaken = item.getDateTaken();
                mediaItems.add(headerItem);
                headers.add(header);
            }

            mediaItems.add(item);
        }

        headers.clear();

        return mediaItems;
    }

    /**
     * Looks the folder up in both tables and keeps the album whose newest item was modified later;
     * an image album at 1000 and a video album at 2000 yield the video one. A tie keeps the image
     * album, and when one side is null the other is returned. Returns null for an empty path or
     * when neither table has matching rows.
     */
    public GalleryAlbum getAlbum(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        final GalleryAlbum album = queryAlbum(path, true);
        final GalleryAlbum album2 = queryAlbum(path, false);
        final GalleryAlbum result = (album == null || (album2 != null && album2.updatedAt > album.updatedAt))
                ? album2 : album;

        if (result != null) {
            // The count is filled only after selection and covers both tables, even though the
            // album itself came from one of them.
            result.count = countAlbumItems(result);
        }

        return result;
    }

    /**
     * Builds a one-entry album from the newest row, by DATE_MODIFIED DESC, whose path lies under
     * the folder. The LIKE pattern path plus separator plus "%" also matches files in nested
     * subfolders, and any % or _ in the path acts as a wildcard. Exceptions are swallowed; the
     * result is then null unless the album object was already created.
     */
    public GalleryAlbum queryAlbum(String path, boolean isImage) {
        GalleryAlbum album = null;
        Cursor cursor = null;

        try {
            final Uri uri = isImage ? imagesUri : videosUri;
            final String[] projection = isImage ? getImageProjection() : getVideoProjection();

            cursor = context.getContentResolver().query(
                    uri,
                    projection,
                    MediaStore.MediaColumns.DATA + " LIKE ?",
                    new String[]{path + File.separator + "%"},
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");

            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            final MediaItem2 mediaItem = readMediaItem(cursor);

            // Rows without a bucket id cannot form an album, so they end the lookup.
            if (mediaItem == null || TextUtils.isEmpty(mediaItem.albumId)) {
                return null;
            }

            String mediaName = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));

            // Falls back to the folder's last path segment when the provider gives no bucket name.
            if (TextUtils.isEmpty(mediaName)) {
                mediaName = new File(path).getName();
            }

            album = new GalleryAlbum();
            album.id = mediaItem.albumId;
            album.name = mediaName;
            album.path = path;
            album.timestamp = mediaItem.dateModified;
            final ArrayList<MediaItem2> mediaItems = new ArrayList<>();
            mediaItems.add(mediaItem);
            album.entries = mediaItems;
            // updatedAt holds the newest item's modification time, which is what getAlbum
            // compares.
            album.updatedAt = mediaItem.getDateModifiedMillis();

        } catch (Exception e) {
            e.getMessage();
        } finally {
            closeQuietly(cursor);
        }

        return album;
    }

    /**
     * Re-queries MediaStore by the item's path and returns the fresh row only when it still has
     * the same id and media type; for example an image with id "42" whose path now maps to row
     * "57" gives null, as does a path that is no longer a regular file.
     */
    public MediaItem2 resolveItem(MediaItem2 item) {
        if (TextUtils.isEmpty(item.path)) {
            return null;
        }

        final File file = new File(item.path);

        MediaItem2 queried = null;

        if (file.isFile()) {
            queried = queryItemByUri(Uri.fromFile(file));
        }

        return queried != null && TextUtils.equals(item.id, queried.id)
                && item.mediaType == queried.mediaType ? queried : null;
    }

    /**
     * Turns the URI into a file path, then looks up that exact path in the image table and, only
     * if nothing is found there, in the video table. Query exceptions are not caught and reach the
     * caller, while both cursors are still closed.
     */
    public MediaItem2 queryItemByUri(Uri uri) {
        final Context context = this.context;
        final String path = MediaUtils.getPathFromUri(context, uri);
        MediaItem2 mediaItem = null;

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // These projections differ from getImageProjection and getVideoProjection by omitting
        // BUCKET_DISPLAY_NAME and, on R and later, adding GENERATION_MODIFIED; they still contain
        // every column readMediaItem requires.
        final String[] imageProjection = appendItemExtraColumns(new String[]{
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.SIZE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DISPLAY_NAME,
        });

        final String[] videoProjection = appendItemExtraColumns(new String[]{
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.MediaColumns.SIZE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                (MediaUtils.isAndroidQOrLater() ? MediaStore.Video.Media.ORIENTATION : "0 AS " + MediaStore.Video.Media.ORIENTATION),
                MediaStore.Video.VideoColumns.DURATION,
        });

        final String where = MediaStore.MediaColumns.DATA + " =?";

        Cursor cursor = null;
        Cursor cursor2 = null;

        try {
            cursor = context.getContentResolver().query(imagesUri,
                    imageProjection, where, new String[]{path}, null);
            mediaItem = readMediaItem(cursor);

            if (mediaItem == null) {
                cursor2 = context.getContentResolver().query(videosUri,
                        videoProjection, where, new String[]{path}, null);
                mediaItem = readMediaItem(cursor2);
            }
        } finally {
            closeQuietly(cursor);
            closeQuietly(cursor2);
        }

        return mediaItem;
    }

    /**
     * Lists every image and video in one bucket using only the columns appendMediaItems reads,
     * images first and videos after, then hands the combined list to MediaUtils.sortMediaBySize,
     * which sets the final order. Query exceptions propagate to the caller.
     */
    public java.util.ArrayList<MediaItem2> getBucketItems(String bucketId) {
        final Context context = this.context;
        final String[] imageProjection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
        };

        // Duration is requested only for videos, which is how appendMediaItems tells the two kinds
        // apart.
        final String[] videoProjection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.MediaColumns.DURATION,
        };

        final ArrayList<MediaItem2> mediaItems = new ArrayList<>();

        Cursor cursor = null;
        Cursor cursor2 = null;

        try {
            cursor = context.getContentResolver().query(
                    imagesUri,
                    imageProjection,
                    MediaStore.Images.Media.BUCKET_ID + " =?",
                    new String[]{bucketId},
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");

            cursor2 = context.getContentResolver().query(
                    videosUri,
                    videoProjection,
                    MediaStore.Video.Media.BUCKET_ID + " =?",
                    new String[]{bucketId},
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC ");

            appendMediaItems(cursor, bucketId, mediaItems);
            appendMediaItems(cursor2, bucketId, mediaItems);
        } finally {
            closeQuietly(cursor);
            closeQuietly(cursor2);
        }

        MediaUtils.sortMediaBySize(mediaItems);

        return mediaItems;
    }

    /**
     * Inserts a MediaStore video row for the file at tempUri's path, taking timestamps and name
     * from mediaItem when present; the file's own last-modified time is set first so it matches
     * the row. Every failure is swallowed, so the caller cannot tell whether the row was added.
     */
    public void registerVideo(Uri tempUri, MediaItem2 mediaItem) {
        final Context context = this.context;

        try {
            final String dest = tempUri.getPath();
            final File destFile = TextUtils.isEmpty(dest) ? null : new File(dest);
            final long now = System.currentTimeMillis();
            // Timestamps before 2000-01-01 or more than a day ahead are replaced by the current time
            final long min = 946684800000L;
            final long max = now + 86400000L;
            // A null mediaItem also falls back to now; for example a dateTaken of 0 becomes the
            // current time.
            final long takenMillis = (mediaItem != null
                    && mediaItem.getDateTaken() >= min
                    && mediaItem.getDateTaken() <= max) ? mediaItem.getDateTaken() : now;
            final long modifiedMillis = (mediaItem != null
                    && mediaItem.getDateModifiedMillis() >= min
                    && mediaItem.getDateModifiedMillis() <= max) ? mediaItem.getDateModifiedMillis() : now;

            if (destFile != null && destFile.exists() && modifiedMillis > 0) {
                try {
                    destFile.setLastModified(modifiedMillis);
                } catch (Exception ignored) {

                }
            }

            final ContentValues values = new ContentValues();

            // The file's actual name wins over mediaItem.name; with neither available,
            // DISPLAY_NAME is left unset.
            if (destFile != null && destFile.exists()) {
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, destFile.getName());
            } else if (mediaItem != null) {
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, mediaItem.name);
            }

            if (takenMillis > 0) {
                values.put(MediaStore.Video.Media.DATE_TAKEN, takenMillis);
            } else {
                values.put(MediaStore.Video.Media.DATE_TAKEN, now);
            }

            // DATE_ADDED and DATE_MODIFIED are stored in seconds, hence the division by 1000,
            // while DATE_TAKEN stays in milliseconds; 1700000000500 ms becomes 1700000000.
            values.put(MediaStore.Video.Media.DATE_ADDED, now / 1000);
            values.put(MediaStore.Video.Media.DATE_MODIFIED, modifiedMillis / 1000);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            // dest is null when tempUri has no path.
            values.put(MediaStore.Video.Media.DATA, dest);

            // Duration is read from the file itself; if extraction fails or returns null,
            // parseLong throws, the exception is ignored and DURATION is left unset. The retriever
            // is released in every case.
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(context, tempUri);
                final String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                values.put(MediaStore.Video.Media.DURATION, Long.parseLong(duration));
            } catch (Exception ignore) {

            } finally {
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Exception ignore) {

                    }
                }
            }

            // Inserted into the same videos URI the queries read from.
            final Uri global = context.getContentResolver().insert(videosUri, values);

            if (global != null) {
                global.getPath();
            }
        } catch (Exception ignore) {

        }
    }
}
