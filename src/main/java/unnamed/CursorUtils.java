package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Small content-resolver reads: one column of one row, and closing without failing.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /** The column's string in the first row for uri, or null when there is none or the query fails. */
    public static String queryForString(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(cursor);
        }
    }

    public static String queryColumn(Context context, Uri uri, String column) {
        return queryForString(context, uri, column);
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The companion files of a backed-up media path that are among keys: its info file and, for a
     * video, its thumbnail, duration and SubRip subtitle files with the subtitles' info files,
     * as a backup collects them.
     */
    public static java.util.ArrayList<String> relatedPaths(String path, boolean isVideo, java.util.Set keys) {
        java.util.ArrayList<String> candidates = new java.util.ArrayList<>();
        candidates.add(CursorUtils2.withSuffix(path, ".info"));
        if (isVideo) {
            candidates.add(CursorUtils2.withSuffix(path, ".thumb"));
            candidates.add(CursorUtils2.withSuffix(path, ".duration"));
            for (String subtitle : SignatureVerifier.listPaths(path)) {
                candidates.add(subtitle);
                candidates.add(CursorUtils2.withSuffix(subtitle, ".info"));
            }
        }
        java.util.ArrayList<String> related = new java.util.ArrayList<>();
        for (String candidate : candidates) {
            if (keys.contains(candidate)) {
                related.add(candidate);
            }
        }
        return related;
    }
}
