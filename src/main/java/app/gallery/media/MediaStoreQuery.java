/*
 * Reads the platform media store, running each lookup against the image and video tables side by
 * side and merging what comes back. It counts and loads a bucket's items, resolves a content,
 * document or file URI to a single MediaItem, and turns an item list into a sectioned list with
 * header records. The instance methods need the app field set, because their queries and label
 * strings go through it. In the row readers, a cursor that carries a duration column marks the
 * item as a video (mediaType 2); otherwise it is an image (1).
 */
package app.gallery.media;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;

import app.model.MediaItem;
import app.model.Playlist;
import app.model.SimpleRecord;

import app.zenrodor.task.DateFormatter;

import util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class MediaStoreQuery {
    public static final Uri imagesUri;
    public static final Uri videosUri;
    public static MediaStoreQuery instance;
    public ZenroDorApplication app;

    // Prefer the "external" volume URI where supported, else fall back to the default content URI.
    static {
        // Both URIs are chosen once at class load and shared by every query below.
        Uri contentUri = null;
        if (DeviceUtils.supportsVolumeUri()) {
            try {
                contentUri = MediaStore.Images.Media.getContentUri("external");
            } catch (IllegalArgumentException unused) {
                contentUri = null;
            }
        }
        imagesUri = contentUri != null ? contentUri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri videoContentUri = null;
        if (DeviceUtils.supportsVolumeUri()) {
            try {
                videoContentUri = MediaStore.Video.Media.getContentUri("external");
            } catch (IllegalArgumentException unused) {
                videoContentUri = null;
            }
        }
        videosUri = videoContentUri != null ? videoContentUri : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    public static void closeCursor(Cursor other) {
        if (other != null) {
            try {
                other.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the count(_id) value from each non-empty table cursor, so 12 images and 3 videos in a
     * bucket give 15. Any exception returns the total reached so far, which is 0 if the first
     * query fails.
     */
    public final int countItems(String str) {
        int i = 0;
        try {
            Cursor query = app.getContentResolver().query(imagesUri, new String[]{"count(_id)"}, "bucket_id = ?  ", new String[]{str}, null);
            Cursor query2 = app.getContentResolver().query(videosUri, new String[]{"count(_id)"}, "bucket_id = ?  ", new String[]{str}, null);
            ArrayList arrayList = new ArrayList();
            if (query != null && query.getCount() > 0) {
                arrayList.add(query);
            }
            if (query2 != null && query2.getCount() > 0) {
                arrayList.add(query2);
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Cursor cursor = (Cursor) it.next();
                while (cursor.moveToNext()) {
                    i += cursor.getInt(0);
                }
                closeCursor(cursor);
            }
            return i;
        } catch (Exception unused) {
            return i;
        }
    }

    /**
     * Counts the bucket in key plus every extra bucket id listed in entries; an album with key b1
     * and entries [b2, b3] makes three countItems calls, each querying both tables.
     */
    public final int countAlbumItems(Playlist playlist) {
        int countItems = countItems(playlist.key);
        if (playlist.entries != null && playlist.entries.size() > 0) {
            for (int i = 0; i < playlist.entries.size(); i++) {
                countItems += countItems((String) playlist.entries.get(i));
            }
        }
        return countItems;
    }

    /**
     * Works on a copy, so the caller's list is not changed, and null input gives an empty list. z2
     * forces mode 2; otherwise the media sort preference picks grouping by getTimeMillis (2), by
     * getEffectiveTime (3) or by the first letter of description (any other mode, with an empty
     * label when description is empty). In the date modes z keeps the full formatted date as the
     * label; without it the label becomes the today string or the dayFormat day.
     */
    public final ArrayList buildSections(ArrayList arrayList, boolean z, boolean z2) {
        int i;
        String str;
        String formatDate;
        ZenroDorApplication gallery = this.app;
        ArrayList arrayList2 = new ArrayList();
        if (arrayList == null) {
            return arrayList2;
        }
        arrayList2.addAll(arrayList);
        HashSet hashSet = new HashSet();
        if (z2) {
            i = 2;
        } else {
            i = AppSettings.getMediaSortType();
        }
        for (int i2 = 0; i2 < arrayList2.size(); i2++) {
            MediaItem mediaItem = (MediaItem) arrayList2.get(i2);
            if (i == 2) {
                str = DateFormatter.getInstance().formatDate(mediaItem.getTimeMillis());
                formatDate = str;
                if (!z) {
                    if (DateUtils.isToday(mediaItem.getTimeMillis())) {
                        str = gallery.getString(R.string.today);
                    } else {
                        DateFormatter formatter = DateFormatter.getInstance();
                        str = ((SimpleDateFormat) formatter.dayFormat).format(Long.valueOf(mediaItem.getTimeMillis()));
                    }
                }
            } else if (i == 3) {
                str = DateFormatter.getInstance().formatDate(mediaItem.getEffectiveTime());
                formatDate = str;
                if (!z) {
                    if (DateUtils.isToday(mediaItem.getEffectiveTime())) {
                        str = gallery.getString(R.string.today);
                    } else {
                        DateFormatter formatter = DateFormatter.getInstance();
                        str = ((SimpleDateFormat) formatter.dayFormat).format(Long.valueOf(mediaItem.getEffectiveTime()));
                    }
                }
            } else {
                str = !TextUtils.isEmpty(mediaItem.description) ? mediaItem.description.substring(0, 1) : "";
                formatDate = str;
            }
            // Each item carries its group label in text and the full date, or the same letter, in
            // subtitle.
            mediaItem.text = str;
            mediaItem.subtitle = formatDate;
            // Insert a section header before the first item of each group.
            if (!hashSet.contains(str)) {
                SimpleRecord simpleRecord = new SimpleRecord();
                simpleRecord.text = str;
                simpleRecord.subtitle = formatDate;
                simpleRecord.timeSeconds = mediaItem.getTimeMillis();
                simpleRecord.timeMillis = mediaItem.getEffectiveTime();
                // Inserting at i2 pushes the current item to i2 + 1, which the next pass revisits;
                // its label is already in the set, so no second header appears. Items A(Mon),
                // B(Mon), C(Tue) become [Mon, A, B, Tue, C]. Headers are keyed by label, not
                // adjacency, so a label seen earlier never gets a second header.
                arrayList2.add(i2, simpleRecord);
                hashSet.add(str);
            }
        }
        hashSet.clear();
        return arrayList2;
    }

    /**
     * Turns the URI into a file path first, then looks that path up in both tables. Storage
     * documents like primary:DCIM/a.jpg become the external storage directory plus /DCIM/a.jpg,
     * and other volumes give null. Download documents need a numeric id, and media documents like
     * image:42 query the matching table for _id 42. Any exception while resolving leaves path
     * null, and the method then returns null.
     */
    public final MediaItem getItemFromUri(Uri uri) {
        ZenroDorApplication gallery = app;
        String path;
        try {
            if (DocumentsContract.isDocumentUri(gallery, uri)) {
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    } else {
                        path = null;
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    path = DeviceUtils.queryDataColumn(gallery, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue()), null, null);
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                    String str = split2[0];
                    Uri uri2 = null;
                    if ("image".equals(str)) {
                        uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(str)) {
                        uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(str)) {
                        uri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    path = DeviceUtils.queryDataColumn(gallery, uri2, "_id=?", new String[]{split2[1]});
                } else {
                    path = null;
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // For this photos authority the last path segment is used directly as the path.
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    path = uri.getLastPathSegment();
                } else {
                    path = DeviceUtils.queryDataColumn(gallery, uri, null, null);
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            } else {
                path = null;
            }
        } catch (Exception unused) {
            path = null;
        }
        if (!TextUtils.isEmpty(path)) {
            String[] strArr = {"_id", "_data", "date_modified", "_size", "bucket_id", "width", "datetaken", "height", "mime_type", "orientation", "_display_name"};
            // Only the video projection requests duration, which the loop below relies on; when
            // the orientation column is unsupported, a constant 0 is selected under that name.
            String[] strArr2 = {"_id", "_data", "date_modified", "datetaken", "_size", "bucket_id", "width", "height", "_display_name", "mime_type", DeviceUtils.hasOrientationColumn() ? "orientation" : "0 AS orientation", "duration"};
            Cursor query = gallery.getContentResolver().query(imagesUri, strArr, "_data =?", new String[]{path}, null);
            Cursor query2 = gallery.getContentResolver().query(videosUri, strArr2, "_data =?", new String[]{path}, null);
            ArrayList arrayList = new ArrayList();
            // Empty cursors are closed at once; only non-empty ones are read below.
            if (query != null && query.getCount() > 0) {
                arrayList.add(query);
            } else {
                closeCursor(query);
            }
            if (query2 != null && query2.getCount() > 0) {
                arrayList.add(query2);
            } else {
                closeCursor(query2);
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Cursor cursor = (Cursor) it.next();
                // The first row of the first non-empty cursor wins, images before videos, and both
                // cursors are closed before returning.
                if (cursor.moveToNext()) {
                    MediaItem mediaItem2 = new MediaItem();
                    mediaItem2.key = String.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
                    mediaItem2.title = cursor.getString(cursor.getColumnIndex("_data"));
                    mediaItem2.timeSeconds = cursor.getLong(cursor.getColumnIndex("date_modified"));
                    mediaItem2.fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
                    mediaItem2.caption = cursor.getString(cursor.getColumnIndex("bucket_id"));
                    mediaItem2.width = cursor.getInt(cursor.getColumnIndex("width"));
                    mediaItem2.height = cursor.getInt(cursor.getColumnIndex("height"));
                    mediaItem2.description = cursor.getString(cursor.getColumnIndex("_display_name"));
                    mediaItem2.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                    mediaItem2.orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
                    mediaItem2.timeMillis = cursor.getLong(cursor.getColumnIndex("datetaken"));
                    int columnIndex = cursor.getColumnIndex("duration");
                    // getColumnIndex returns -1 for the image projection, which has no duration
                    // column.
                    if (columnIndex != -1) {
                        mediaItem2.durationMillis = (long) cursor.getLong(columnIndex);
                        mediaItem2.mediaType = 2;
                    } else {
                        mediaItem2.mediaType = 1;
                    }
                    closeCursor(query);
                    closeCursor(query2);
                    return mediaItem2;
                }
                closeCursor(cursor);
            }
        }
        // Reached when the path is empty or no row in either table matched it.
        return null;
    }

    /**
     * Loads one bucket's images and videos, each queried newest first, then hands the merged list
     * to DeviceUtils.sortItems for the final order. caption is set to the bucket id instead of
     * being read from the row, and query failures propagate to the caller.
     */
    public final ArrayList loadItems(String str) {
        ZenroDorApplication gallery = app;
        ArrayList arrayList = new ArrayList();
        Cursor query = gallery.getContentResolver().query(imagesUri, new String[]{"_id", "_data", "date_modified", "_size"}, "bucket_id =?", new String[]{str}, "date_modified DESC");
        Cursor query2 = gallery.getContentResolver().query(videosUri, new String[]{"_id", "_data", "date_modified", "_size", "duration"}, "bucket_id =?", new String[]{str}, "date_modified DESC ");
        ArrayList arrayList2 = new ArrayList();
        if (query != null && query.getCount() > 0) {
            arrayList2.add(query);
        } else {
            closeCursor(query);
        }
        if (query2 != null && query2.getCount() > 0) {
            arrayList2.add(query2);
        } else {
            closeCursor(query2);
        }
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            Cursor cursor = (Cursor) it.next();
            while (cursor.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.key = String.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
                mediaItem.title = cursor.getString(cursor.getColumnIndex("_data"));
                mediaItem.timeSeconds = cursor.getLong(cursor.getColumnIndex("date_modified"));
                mediaItem.fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
                int columnIndex = cursor.getColumnIndex("duration");
                if (columnIndex != -1) {
                    mediaItem.durationMillis = cursor.getLong(columnIndex);
                    mediaItem.mediaType = 2;
                } else {
                    mediaItem.mediaType = 1;
                }
                mediaItem.caption = str;
                arrayList.add(mediaItem);
            }
            closeCursor(cursor);
        }
        DeviceUtils.sortItems(arrayList);
        return arrayList;
    }
}
