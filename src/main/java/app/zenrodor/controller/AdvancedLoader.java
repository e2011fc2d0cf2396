/*
 * Loads albums and media lists off the main thread and hands the results to listeners grouped by a
 * string key. The sources are the platform media store and folders under a ".1Gallery" directory.
 * start registers a listener under a key and launches at most one running Loader per key; later
 * calls with the same key only join that key's listener list. The Loader picks a query from its
 * type constant in doInBackground, and onPostExecute routes the result back through
 * onLoadCompleted, which clears both maps before notifying anyone. Several load paths also fill
 * TempDbHelper caches, which the prefetch methods check first. init must run before getInstance
 * returns a non-null instance.
 */
package app.zenrodor.controller;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.helper.ContentResolver;
import app.zenrodor.helper.DbHelper;
import app.zenrodor.helper.PrivacyContentResolver;
import app.zenrodor.helper.SettingHelper;
import app.zenrodor.helper.TempDbHelper;
import app.zenrodor.interfaces.IAdvancedLoader;
import app.zenrodor.model.Album;
import app.zenrodor.model.Media;
import app.zenrodor.resource.MediaType;
import app.zenrodor.resource.SortType;
import app.zenrodor.util.FileUtils;
import app.zenrodor.util.Utils;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdvancedLoader {

    /**
     * Single shared instance, set once by init; getInstance returns null until then.
     */
    public static AdvancedLoader sInstance;

    /**
     * Projection entry for video orientation. On Android Q and later it is the real orientation
     * column; before that it is an SQL expression that yields a constant 0 under the same column
     * name. This gives the projection and the later column lookup the same shape on every version.
     */
    public static final String VIDEO_ORIENTATION_COLUMN = Utils.isFromAndroidQ() ? MediaStore.Video.VideoColumns.ORIENTATION : "0 AS orientation";

    /**
     * Listeners waiting on each key. An entry exists only while a load for that key is pending:
     * start creates it, and onLoadCompleted, also reached through stop, removes it.
     */
    public HashMap<String, ArrayList<IAdvancedLoader>> mHashMap = new HashMap<>();
    /**
     * Running Loader per key, kept so stop can cancel it; it is added and removed together with
     * the mHashMap entry.
     */
    public HashMap<String, Loader> mHashMapLoader = new HashMap<>();

    /**
     * Context used for content resolver queries and storage path lookups inside Loader.
     */
    public Context mContext;

    /**
     * Creates the instance only on the first call; later calls keep the first context and ignore
     * the argument.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new AdvancedLoader(context);
        }
    }

    public static AdvancedLoader getInstance() {
        return sInstance;
    }

    public AdvancedLoader(Context context) {
        mContext = context;
    }

    /**
     * Warms the TempDbHelper cache for an album. When nothing is cached under its id, a GET_MEDIAS
     * load with limit 0 runs with a listener that ignores the result. The only lasting effect is
     * the cache write made inside the Loader, either by getMedias with limit 0 or by the trash
     * branch.
     */
    public void prefetch(final Album album) {
        String key = album.getId();
        if (TempDbHelper.getInstance().getMedias(key) == null) {
            start(key, album, 0, Loader.GET_MEDIAS, new IAdvancedLoader() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadCompleted(ArrayList<?> items) {

                }
            });
        }
    }

    /**
     * Hidden-folder version of prefetch. GET_PRIVACY_ALL_MEDIA lists every file in album.getPath()
     * and stores the list with addMediasPrivacy under album.getId(), which is the key checked
     * here.
     */
    public void prefetchPrivacy(final Album album) {
        String key = album.getId();
        if (TempDbHelper.getInstance().getMediasPrivacy(key) == null) {
            start(key, album, 0, Loader.GET_PRIVACY_ALL_MEDIA, new IAdvancedLoader() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadCompleted(ArrayList<?> items) {

                }
            });
        }
    }


    /**
     * Calls onLoadStart synchronously, then either joins an existing load for the key or starts a
     * new Loader on the thread pool executor. When joining, album, limit and type are ignored: a
     * second start("42", other, 10, GET_ALBUM, l2) during a GET_MEDIAS load for "42" makes l2
     * receive the GET_MEDIAS result. The maps have no locking, so keep start and stop on the main
     * thread, where onPostExecute delivers.
     */
    public void start(String key, Album album, int limit, int type, IAdvancedLoader listener) {
        listener.onLoadStart();
        if (mHashMap.containsKey(key)) {
            mHashMap.get(key).add(listener);
        } else {
            ArrayList<IAdvancedLoader> listeners = new ArrayList<>();
            listeners.add(listener);
            mHashMap.put(key, listeners);

            Loader loader = new Loader(key, album, limit, type);
            mHashMapLoader.put(key, loader);
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Cancels the running Loader and at once reports null to every listener of the key. A
     * cancelled AsyncTask gets onCancelled instead of onPostExecute, so listeners are not notified
     * a second time. Unknown keys are ignored.
     */
    public void stop(String key) {
        if (mHashMapLoader.containsKey(key)) {
            Loader loader = mHashMapLoader.get(key);
            loader.cancel(true);
            onLoadCompleted(key, null);
        }
    }

    /**
     * Both map entries are removed before any listener runs. A listener that calls start with the
     * same key from its callback therefore launches a fresh load, instead of being appended to the
     * list this loop is iterating. items is null when storage was not mounted, when the load was
     * stopped, or when the chosen branch produced null.
     */
    public final void onLoadCompleted(String key, ArrayList<?> items) {
        if (mHashMap.containsKey(key)) {
            ArrayList<IAdvancedLoader> listeners = mHashMap.get(key);
            mHashMap.remove(key);
            mHashMapLoader.remove(key);

            for (IAdvancedLoader listener : listeners) {
                listener.onLoadCompleted(items);
            }
        }
    }

    /**
     * Guesses from the file name's extension only and returns null for unknown names; any
     * exception is also turned into null. For example "/a/b.png" gives "image/png".
     */
    public static String guessMimeType(String url) {
        try {
            return URLConnection.guessContentTypeFromName(url);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Accepts a path when the guessed MIME type starts with "image". Otherwise it falls back to a
     * whole-extension match against the listed formats, which covers names like "x.HEIC" that the
     * MIME guess may not know. A path with no extension yields "" and is rejected unless the MIME
     * check already passed.
     */
    public static boolean isImageFile(String path) {
        final String mimeType = guessMimeType(path);
        if (mimeType != null && mimeType.startsWith("image")) {
            return true;
        }

        final String extension = getExtension(path);
        return extension.matches("(?i)jpg|jpeg|png|bmp|gif|webp|heic|heif|tiff|svg|ico|raw|arw|nef|cr2");
    }

    /**
     * Same two-step test as isImageFile, using the "video" prefix and a list of video extensions.
     * For example "clip.m2ts" is accepted through the extension list when the MIME guess returns
     * null.
     */
    public static boolean isVideoFile(String path) {
        final String mimeType = guessMimeType(path);
        if (mimeType != null && mimeType.startsWith("video")) {
            return true;
        }

        final String extension = getExtension(path);
        return extension.matches("(?i)mp4|mkv|webm|avi|mov|flv|wmv|mpeg|3gp|m4v|ts|mts|m2ts");
    }

    /**
     * Returns the text after the last dot, lowercased with Locale.US so the result does not depend
     * on the device locale; "IMG.JPG" gives "jpg". A name with no dot, or ending in a dot as in
     * "name.", gives "".
     */
    public static String getExtension(String url) {
        int dot = url.lastIndexOf('.');
        if (dot == -1 || dot >= url.length() - 1) {
            return "";
        }
        return url.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * One background load for one key. The type constant chosen at construction picks the branch
     * in doInBackground, the result goes into items, and onPostExecute hands it to the outer
     * onLoadCompleted. The long loops check isCancelled and return null, so stop can end them
     * early.
     */
    public class Loader extends AsyncTask<Void, Void, Void> {

        /**
         * Load kinds: only values 0 to 5 select a branch, and any other type leaves items null.
         */
        public static final int GET_ALBUMS = 0;
        public static final int GET_PRIVACY_ALBUMS = 1;
        public static final int GET_ALBUM = 2;
        public static final int GET_PRIVACY_ALBUM = 3;
        public static final int GET_MEDIAS = 4;
        public static final int GET_PRIVACY_ALL_MEDIA = 5;

        public String key;
        public int type;
        /**
         * Row cap passed down to the queries; 0 means no cap.
         */
        public int limitNumber;
        /**
         * Result of doInBackground, read in onPostExecute; it stays null when no branch ran or the
         * branch was cancelled.
         */
        public ArrayList<?> items;
        public Album album;


        public Loader(String key, Album album, int limit, int type) {
            this.key = key;
            this.type = type;
            this.album = album;
            this.limitNumber = limit;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Without mounted external storage nothing is queried, and listeners receive null.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }

            if (type == GET_ALBUMS) {
                items = getAllAlbums();
            } else if (type == GET_PRIVACY_ALBUMS) {
                items = getPrivacyAlbums();
            } else if (type == GET_ALBUM) {
                // Stores the album's full count but loads only limitNumber medias, so a preview
                // can show a few items next to the total.
                album.setNumber(ContentResolver.getInstance().count(album));
                items = getMedias(album, limitNumber);
            } else if (type == GET_PRIVACY_ALBUM) {
                // Hidden-folder counterpart: the count comes from the folder path, and the listing
                // is capped by limitNumber.
                int count = PrivacyContentResolver.count(album.getPath());
                album.setNumber(count);
                items = getPrivacyMedias(album.getPath(), limitNumber);
            } else if (type == GET_MEDIAS) {
                // Two reserved ids bypass the media store. "favoriteID" reads favorites from
                // DbHelper, and "trashID" reads trashed items and also caches them under
                // "trashID". Any other id goes through getMedias(album), which caches the full
                // list itself.
                if ("favoriteID".equals(album.getId())) {
                    items = DbHelper.getInstance().getMedias();
                } else if ("trashID".equals(album.getId())) {
                    ArrayList<Media> trashMedias = DbHelper.getInstance().getTrashMedias();
                    items = trashMedias;
                    TempDbHelper.getInstance().addMedias("trashID", trashMedias);
                } else {
                    items = getMedias(album);
                }
            } else if (type == GET_PRIVACY_ALL_MEDIA) {
                // Limit 0 lists every file, and the list is cached under the album id, the key
                // that prefetchPrivacy checks.
                ArrayList<Media> privacyMedias = getPrivacyMedias(album.getPath(), 0);
                items = privacyMedias;
                TempDbHelper.getInstance().addMediasPrivacy(album.getId(), privacyMedias);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread and hands items to every listener registered for key.
            AdvancedLoader.this.onLoadCompleted(key, items);
        }

        /**
         * Builds the album list from media-store cursors, then orders it. Albums are sorted by
         * date or by name per the setting and then passed through sortByTimePinnedAlbum. The
         * camera album is taken out before sorting and put back at index 0, so neither sort can
         * move it. Returns null when initAlbums does, which happens with no cursors or on cancel.
         */
        public ArrayList<Album> getAllAlbums() {
            ArrayList<Cursor> cursors = ContentResolver.getInstance().getCursorAlbums();
            ArrayList<Album> albums = initAlbums(cursors);
            if (albums != null && !albums.isEmpty()) {
                final String camera = FileUtils.CAMERA_ALBUM;
                Album cameraAlbum = null;
                // Only the first album whose path equals the camera folder is removed; the loop
                // stops there so the indexes stay valid after the remove.
                if (!TextUtils.isEmpty(camera)) {
                    for (int i = 0; i < albums.size(); i++) {
                        Album album = albums.get(i);
                        if (camera.equals(album.getPath())) {
                            cameraAlbum = album;
                            albums.remove(i);
                            break;
                        }
                    }
                }

                SortType sortType = SettingHelper.getInstance().getSortType();
                if (sortType == SortType.DATE) {
                    Utils.sortbyTimeAlbum(albums);
                } else {
                    Utils.sortbyName(albums);
                }
                Utils.sortByTimePinnedAlbum(albums);
                if (cameraAlbum != null) {
                    albums.add(0, cameraAlbum);
                }
            }
            return albums;
        }

        /**
         * Full, uncapped load; under the limit 0 rule below, the result is also cached.
         */
        public ArrayList<Media> getMedias(Album album) {
            return getMedias(album, 0);
        }

        /**
         * Extra album ids come from initAlbums, which attaches secondary camera folders to the
         * main camera album. Each bucket is loaded separately, so the combined list is sorted
         * again by the media sort setting. The cap applies per query, not per album: with limit 10
         * and two extra ids, each of the three buckets contributes up to 10 photos and 10 videos,
         * so up to 60 items.
         */
        public ArrayList<Media> getMedias(Album album, int limit) {
            ArrayList<Media> medias;
            if (album.getIds() == null || album.getIds().size() <= 0) {
                medias = getMedias(album.getId(), limit);
            } else {
                medias = getMedias(album.getId(), limit);
                if (medias == null) return null;

                for (int i = 0; i < album.getIds().size(); i++) {
                    ArrayList<Media> items = getMedias(album.getIds().get(i), limit);
                    if (items != null) {
                        medias.addAll(items);
                    }
                }

                SortType sortType = SettingHelper.getInstance().getSortTypeMedia();
                if (sortType == SortType.NAME) {
                    Utils.sortbyName(medias);
                } else if (sortType == SortType.DATE_TAKEN) {
                    Utils.sortbyDateTaken(medias);
                } else {
                    Utils.sortbyTime(medias);
                }
            }

            // Only full loads are cached, so a capped preview never stands in for the whole album
            // in TempDbHelper.
            if (medias != null && limit == 0) {
                TempDbHelper.getInstance().addMedias(album.getId(), medias);
            }
            return medias;
        }

        /**
         * Queries the photos and videos of one bucket and concatenates them, photos first; an
         * empty id returns null. For "videoID" the photo list is dropped, so only videos remain.
         * Each query is capped separately, so limit 20 can yield up to 40 items, and in that case
         * the merged list is sorted. With limit 0, each half keeps its own query order.
         */
        public ArrayList<Media> getMedias(String bucketId, int limit) {
            if (TextUtils.isEmpty(bucketId)) return null;

            ArrayList<Media> photos = getPhotos(bucketId, limit);
            ArrayList<Media> videos = getVideos(bucketId, limit);
            ArrayList<Media> medias = new ArrayList<>();

            if (!"videoID".equals(bucketId) && photos != null) {
                medias.addAll(photos);
            }
            if (videos != null) {
                medias.addAll(videos);
            }
            if (limit > 0) {
                SortType sortType = SettingHelper.getInstance().getSortTypeMedia();
                if (sortType == SortType.NAME) {
                    Utils.sortbyName(medias);
                } else if (sortType == SortType.DATE_TAKEN) {
                    Utils.sortbyDateTaken(medias);
                } else {
                    Utils.sortbyTime(medias);
                }
            }

            return medias;
        }

        /**
         * Lists the regular files directly inside the folder, ordered by Utils.sortbyTime, and
         * turns each image or video file into a Media via PrivacyContentResolver. The limit counts
         * only files that produced a Media: with limit 3 and five valid files, the first three are
         * returned. A missing, unreadable or empty folder gives an empty list; cancellation gives
         * null.
         */
        public ArrayList<Media> getPrivacyMedias(String pathOfFolder, int limit) {
            File dir = new File(pathOfFolder);
            FileFilter fileFilter = new FileFilter() {
                public boolean accept(File file) {
                    return file.isFile();
                }
            };
            File[] files = dir.listFiles(fileFilter);
            if (files == null || files.length == 0) {
                return new ArrayList<>();
            } else {
                Utils.sortbyTime(files);
            }

            ArrayList<Media> items = new ArrayList<>();
            int count = 0;
            for (File file : files) {
                if (isCancelled()) {
                    return null;
                }
                String path = file.getAbsolutePath();
                if (isImageFile(path) || isVideoFile(path)) {
                    Media media = PrivacyContentResolver.getMedia(file);
                    if (media != null) {
                        items.add(media);
                        if (limit > 0) {
                            count++;
                            if (count >= limit) {
                                break;
                            }
                        }
                    }
                }
            }
            return items;
        }

        /**
         * Looks for a ".1Gallery" folder under each path. CryptoUtils.baseDir is used only when no
         * paths are returned at all.
         */
        public ArrayList<Album> getPrivacyAlbums() {
            ArrayList<Album> albums = new ArrayList<>();

            String[] paths = FileUtils.getExtSdCardPathsForActivity(mContext);
            List<File> roots = new ArrayList<>();

            // When paths exist, each root is the ".1Gallery" folder under a path, kept only if it
            // exists and can be read.
            if (paths != null && paths.length > 0) {
                for (String path : paths) {
                    File sdcard_pro = new File(path, ".1Gallery");
                    if (sdcard_pro.exists() && sdcard_pro.canRead()) {
                        roots.add(sdcard_pro);
                    }
                }
            } else {
                File internal_pro = CryptoUtils.baseDir;
                if (internal_pro.exists() && internal_pro.canRead()) {
                    roots.add(internal_pro);
                }
            }

            // Within each root, folders are ordered by name for the NAME setting and by time for
            // any other value; roots keep the order of paths.
            SortType sortType = SettingHelper.getInstance().getSortType();
            for (File root : roots) {
                File[] folders = root.listFiles(File::isDirectory);
                if (folders == null || folders.length == 0) continue;

                if (sortType == SortType.NAME) {
                    Utils.sortbyName(folders);
                } else {
                    Utils.sortbyTime(folders);
                }

                for (File folder : folders) {
                    if (isCancelled()) {
                        return null;
                    }

                    if (!folder.exists() || !folder.canRead()) {
                        continue;
                    }
                    File[] files = folder.listFiles(File::isFile);
                    if (files == null || files.length == 0) {
                        continue;
                    }

                    // The cover is the first image or video in listFiles order, which is not
                    // sorted. The loop stops at that first match even if getMedia returns null for
                    // it, and then the folder yields no album. Folders with no such file are
                    // skipped as well.
                    Media photo = null;
                    for (File file : files) {
                        String path = file.getAbsolutePath();
                        if (isImageFile(path) || isVideoFile(path)) {
                            photo = PrivacyContentResolver.getMedia(file);
                            break;
                        }
                    }

                    // Each album carries a one-item display list holding its cover; no count is
                    // set here.
                    if (photo != null) {
                        Album album = PrivacyContentResolver.createAlbum(folder);
                        album.setDisplayMedias(new ArrayList<>(Collections.singletonList(photo)));
                        albums.add(album);
                    }
                }
            }
            return albums;
        }

        /**
         * Reads the videos of one bucket from the media store, or of all buckets for
         * "albumPictureID" and "videoID". Returns null if cancelled, and an empty list when the
         * query gives no cursor or no rows.
         */
        public ArrayList<Media> getVideos(String bucketID, int limitNumber) {
            final String[] columns = {
                    MediaStore.Video.VideoColumns._ID,
                    MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.DATE_MODIFIED,
                    MediaStore.Video.VideoColumns.DATE_TAKEN,
                    MediaStore.Video.VideoColumns.DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.SIZE,
                    MediaStore.Video.VideoColumns.DURATION,
                    MediaStore.Video.VideoColumns.BUCKET_ID,
                    MediaStore.Video.VideoColumns.WIDTH,
                    MediaStore.Video.VideoColumns.HEIGHT,
                    MediaStore.Video.VideoColumns.MIME_TYPE,
                    VIDEO_ORIENTATION_COLUMN
            };

            if (isCancelled()) {
                return null;
            }

            // The sort column follows the media sort setting: date taken, display name, or date
            // modified for any other value. Only NAME sorts ascending.
            SortType sortType = SettingHelper.getInstance().getSortTypeMedia();
            String sortColumn;
            if (sortType == SortType.DATE_TAKEN) {
                sortColumn = MediaStore.Files.FileColumns.DATE_TAKEN;
            } else if (sortType == SortType.NAME) {
                sortColumn = MediaStore.MediaColumns.DISPLAY_NAME;
            } else {
                sortColumn = MediaStore.Video.VideoColumns.DATE_MODIFIED;
            }
            String sort = sortColumn + (sortType == SortType.NAME ? " ASC" : " DESC");

            // Before Android 11 the cap travels inside the sort order string. For example, limit
            // 50 with the default setting gives "date_modified DESC limit 50", which ends up after
            // ORDER BY in the provider's SQL.
            if (limitNumber > 0)
                sort = sort + " limit " + limitNumber;

            Cursor cursor = null;

            if ("albumPictureID".equals(bucketID) || "videoID".equals(bucketID)) {
                // From Android 11 the query takes a Bundle instead of the sortOrder string. Its
                // string keys are the platform's query-argument names for limit, sort columns and
                // sort direction.
                if (Utils.isFromAndroid11()) {
                    Bundle bundle = new Bundle();
                    if (limitNumber > 0) bundle.putInt("android:query-arg-limit", limitNumber);
                    bundle.putStringArray("android:query-arg-sort-columns", new String[]{sortColumn});
                    bundle.putInt("android:query-arg-sort-direction", sortType == SortType.NAME ? 0 : 1);
                    cursor = mContext.getContentResolver().query(ContentResolver.CONTENT_URI_VIDEO, columns, bundle, null);
                } else {
                    cursor = mContext.getContentResolver().query(ContentResolver.CONTENT_URI_VIDEO,
                            columns, null, null, sort);
                }
            } else {
                if (Utils.isFromAndroid11()) {
                    Bundle bundle = new Bundle();
                    if (limitNumber > 0) bundle.putInt("android:query-arg-limit", limitNumber);
                    String whereVal;
                    // The bundle carries no selection arguments, so the bucket id is written into
                    // the selection itself. Digits go in as a number; anything else goes in as an
                    // SQL string literal with each quote doubled, so a'b becomes 'a''b'.
                    if (TextUtils.isDigitsOnly(bucketID)) {
                        whereVal = bucketID;
                    } else {
                        whereVal = "'" + bucketID.replace("'", "''") + "'";
                    }
                    bundle.putString("android:query-arg-sql-selection", MediaStore.Video.VideoColumns.BUCKET_ID + " = " + whereVal);
                    String[] sortCols = new String[]{sortColumn};
                    bundle.putStringArray("android:query-arg-sort-columns", sortCols);

                    // 0 = ascending, 1 = descending
                    int sortDir = 1;
                    if (sortType == SortType.NAME) {
                        sortDir = 0;
                    }
                    bundle.putInt("android:query-arg-sort-direction", sortDir);

                    cursor = mContext.getContentResolver().query(ContentResolver.CONTENT_URI_VIDEO, columns, bundle, null);
                } else {
                    // Before Android 11 the bucket id is bound through the ? placeholder instead.
                    cursor = mContext.getContentResolver().query(ContentResolver.CONTENT_URI_VIDEO, columns, MediaStore.Video.VideoColumns.BUCKET_ID + " =?", new String[]{bucketID}, sort);
                }
            }

            ArrayList<Media> items = new ArrayList<>();
            // Column indexes are resolved once, before the row loop.
            if (cursor != null && cursor.moveToFirst()) {
                int idCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
                int pathCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                int modifiedCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED);
                int takenCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
                int nameCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME);
                int sizeCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
                int durCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                int bucketCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
                int widthCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH);
                int heightCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT);
                int mimeTypeCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);
                // the result column is named "orientation" even when selected through an alias
                int orientationCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.ORIENTATION);


                // Checks for cancel on each row and closes the cursor before returning null,
                // because this path skips the closing call at the end.
                do {
                    if (isCancelled()) {
                        ContentResolver.closeCursor(cursor);
                        return null;
                    }

                    // A row whose read throws is skipped; the other rows still load.
                    try {
                        Media item = new Media();
                        item.setId(String.valueOf(cursor.getLong(idCol)));
                        item.setPath(cursor.getString(pathCol));
                        item.setDateModified(cursor.getLong(modifiedCol));
                        item.setDateTaken(cursor.getLong(takenCol));
                        item.setName(cursor.getString(nameCol));
                        item.setSize(cursor.getLong(sizeCol));
                        item.setDuration(cursor.getLong(durCol));
                        item.setIdAlbum(cursor.getString(bucketCol));
                        item.setWidth(cursor.getInt(widthCol));
                        item.setHeight(cursor.getInt(heightCol));
                        item.setMimeType(cursor.getString(mimeTypeCol));
                        // This value is the real orientation on Android Q and later, and the
                        // constant 0 from VIDEO_ORIENTATION_COLUMN before that.
                        item.setOrientation(cursor.getInt(orientationCol));
                        item.setMediaType(MediaType.VIDEO);
                        items.add(item);
                    } catch (Exception ignored) {
                    }
                } while (cursor.moveToNext());
            }
            // Reached on every path that was not cancelled, including an empty or null cursor.
            ContentResolver.closeCursor(cursor);
            return items;
        }

        /**
         * Photo counterpart of getVideos, using the image columns and CONTENT_URI_PHOTO. It reads
         * no duration, takes orientation straight from the image column on every version, and
         * marks items as PHOTO. For "videoID" it still queries all photos, which getMedias then
         * drops.
         */
        public ArrayList<Media> getPhotos(String bucketID, int limitNumber) {
            final String[] columns = {
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED,
                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.HEIGHT,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.ORIENTATION
            };

            if (isCancelled()) {
                return null;
            }

            SortType sortType = SettingHelper.getInstance().getSortTypeMedia();
            String sortColumn;

            if (sortType == SortType.DATE_TAKEN) {
                sortColumn = MediaStore.Files.FileColumns.DATE_TAKEN;
            } else if (sortType == SortType.NAME) {
                sortColumn = MediaStore.MediaColumns.DISPLAY_NAME;
            } else {
                sortColumn = MediaStore.Images.ImageColumns.DATE_MODIFIED;
            }
            // Same sort and cap rules as getVideos: NAME ascending, every other setting
            // descending, and the cap appended for the pre-Android 11 path.
            String sort = sortColumn + (sortType == SortType.NAME ? " ASC" : " DESC");

            if (limitNumber > 0)
                sort = sort + " limit " + limitNumber;

            Cursor cursor = null;

            if ("albumPictureID".equals(bucketID) || "videoID".equals(bucketID)) {
                if (Utils.isFromAndroid11()) {
                    Bundle bundle = new Bundle();
                    if (limitNumber > 0) bundle.putInt("android:query-arg-limit", limitNumber);
                    bundle.putStringArray("android:query-arg-sort-columns", new String[]{sortColumn});
                    bundle.putInt("android:query-arg-sort-direction", sortType == SortType.NAME ? 0 : 1);
                    cursor = mContext.getContentResolver().query(ContentResolver.CONTENT_URI_PHOTO, columns, bundle, null);
                } else {
                    cursor = mContext.getContentResolver().query(ContentResolver.CONTENT_URI_PHOTO,
                            columns, null, null, sort);
                }
            } else {
                if (Utils.isFromAndroid11()) {
                    Bundle bundle = new Bundle();
                    if (limitNumber > 0) bundle.putInt("android:query-arg-limit", limitNumber);
                    String whereVal;
                    // Same selection rule as getVideos: numeric ids go in inline, others as
                    // escaped string literals.
                    if (TextUtils.isDigitsOnly(bucketID)) {
                        whereVal = bucketID;
                    } else {
                        whereVal = "'" + bucketID.replace("'", "''") + "'";
                    }
                    bundle.putString("android:query-arg-sql-selection", MediaStore.Images.ImageColumns.BUCKET_ID + " = " + whereVal);
                    String[] sortCols = new String[]{sortColumn};
                    bundle.putStringArray("android:query-arg-sort-columns", sortCols);

                    // 0 = ascending, 1 = descending
                    int sortDir = 1;
                    if (sortType == SortType.NAME) {
                        sortDir = 0;
                    }
                    bundle.putInt("android:query-arg-sort-direction", sortDir);

                    cursor = mContext.getContentResolver().query(ContentResolver.CONTENT_URI_PHOTO,
                            columns,
                            bundle, null);
                } else {
                    cursor = mContext.getContentResolver().query(ContentResolver.CONTENT_URI_PHOTO, columns,
                            MediaStore.Images.ImageColumns.BUCKET_ID +
                                    " =?", new String[]{bucketID}, sort);
                }
            }


            ArrayList<Media> items = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                int idCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int pathCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int modifiedCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                int takenCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                int nameCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                int sizeCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
                int bucketCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                int widthCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                int heightCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                int mimeTypeCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
                int orientationCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

                // Checks for cancel on each row, closing the cursor before returning null.
                do {
                    if (isCancelled()) {
                        ContentResolver.closeCursor(cursor);
                        return null;
                    }

                    try {
                        Media item = new Media();
                        item.setId(String.valueOf(cursor.getLong(idCol)));
                        item.setPath(cursor.getString(pathCol));
                        item.setDateModified(cursor.getLong(modifiedCol));
                        item.setDateTaken(cursor.getLong(takenCol));
                        item.setName(cursor.getString(nameCol));
                        item.setSize(cursor.getLong(sizeCol));
                        item.setIdAlbum(cursor.getString(bucketCol));
                        item.setWidth(cursor.getInt(widthCol));
                        item.setHeight(cursor.getInt(heightCol));
                        item.setMimeType(cursor.getString(mimeTypeCol));
                        item.setOrientation(cursor.getInt(orientationCol));

                        item.setMediaType(MediaType.PHOTO);
                        items.add(item);
                    } catch (Exception ignored) {
                    }
                } while (cursor.moveToNext());
            }
            ContentResolver.closeCursor(cursor);
            return items;
        }

        /**
         * Groups media-store rows into one Album per bucket id, treating each row as a possible
         * cover, and routes the camera folders. Each cursor is drained and closed in turn; returns
         * null with no cursors or on cancel. Pins read from DbHelper are attached to their albums.
         * Pins left over after all cursors match no album and are deleted from the database.
         */
        public ArrayList<Album> initAlbums(ArrayList<Cursor> cursors) {

            if (cursors == null || cursors.isEmpty()) {
                return null;
            }

            // collect albums
            ArrayList<Album> albums = new ArrayList<>();
            HashMap<String, Album> map = new HashMap<>();
            ArrayList<Album> cameras = new ArrayList<>();

            String cameraFolder = FileUtils.CAMERA_ALBUM;

            // Entries are removed as their albums are created, so whatever remains at the end
            // names buckets absent from this scan.
            HashMap<String, Long> mapPin = DbHelper.getInstance().getPinned();

            for (Cursor cursor : cursors) {
                while (cursor.moveToNext()) {

                    // On cancel, every cursor in the list is closed before returning null.
                    if (isCancelled()) {
                        for (Cursor c : cursors) {
                            ContentResolver.closeCursor(c);
                        }
                        return null;
                    }

                    try {
                        String idAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                        String pathMedia = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        String idMedia = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        int timeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
                        // The row's modified time; for a new album it may be replaced below by the
                        // folder's last-modified time.
                        long timeStamp = cursor.getLong(timeIndex);

                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));

                        // An empty bucket name falls back to the name of the media file's parent
                        // folder.
                        if (TextUtils.isEmpty(name)) {
                            File file = new File(pathMedia);
                            name = file.getParentFile().getName(); // name of the parent folder
                        }

                        Media media = new Media();
                        media.setId(idMedia);
                        media.setPath(pathMedia);
                        media.setDateModified(timeStamp);
                        media.setSize(size);

                        // A duration column in the cursor marks the row as a video; without it the
                        // row is a photo.
                        int colDuration = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                        if (colDuration != -1) {
                            long duration = cursor.getLong(colDuration);
                            media.setDuration(duration);
                            media.setMediaType(MediaType.VIDEO);
                        } else {
                            media.setMediaType(MediaType.PHOTO);
                        }

                        Album album;

                        if (map.containsKey(idAlbum)) {
                            album = map.get(idAlbum);
                            // The cover becomes a new one-item list, replacing the previous one
                            // rather than adding to it.
                            if (album.getDateModified() / 1000 < timeStamp) {
                                album.setDateModified(timeStamp);
                                album.setDisplayMedias(new ArrayList<Media>() {{
                                    add(media);
                                }});
                            }
                            // Row counts are kept only on Android Q and later; on older versions
                            // this method leaves the number unset.
                            if (Utils.isFromAndroidQ()) {
                                album.setNumber(album.getNumber() + 1);
                            }
                        } else {
                            // The first row of a bucket creates the album, with that row as cover
                            // and, on Android Q and later, count 1.
                            album = new Album();
                            album.setId(idAlbum);
                            album.setName(name);
                            album.setDateModified(timeStamp);
                            album.setDisplayMedias(new ArrayList<Media>() {{
                                add(media);
                            }});

                            if (Utils.isFromAndroidQ()) {
                                album.setNumber(1);
                            }

                            if (mapPin.containsKey(idAlbum)) {
                                album.setTimePinned(mapPin.get(idAlbum));
                                mapPin.remove(idAlbum);
                            }

                            // The album path is the media file's parent folder. Its album date
                            // uses FileUtils.getLastModified when that returns more than 0, and
                            // the row's timestamp otherwise.
                            String pathAlbum = new File(pathMedia).getParent();
                            album.setPath(pathAlbum);

                            File folder = new File(pathAlbum);
                            long _timeStamp = FileUtils.getLastModified(ZenroDorApplication.getContext(), folder);
                            if (_timeStamp > 0) {
                                timeStamp = _timeStamp;
                            }
                            album.setAlbumDateMofified(timeStamp);

                            map.put(idAlbum, album);

                            // Camera album goes first, secondary camera folders are kept aside
                            if (!TextUtils.isEmpty(pathAlbum)) {
                                // The exact camera folder goes to index 0, a path containing it
                                // goes to the cameras list, and all others are appended in row
                                // order. An album with an empty path stays in the map, so later
                                // rows still update it, but it is never returned.
                                if (pathAlbum.contains(cameraFolder)) {

                                    if (pathAlbum.equals(cameraFolder)) {
                                        albums.add(0, album);
                                    } else {
                                        cameras.add(album);
                                    }
                                } else {
                                    albums.add(album);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                // merge Camera album and other secondary camera folders to Camera
                try {
                    // Runs after each cursor, so ids is rebuilt from all secondary camera albums
                    // gathered so far, and the last run sees all of them. A secondary folder with
                    // a later dateModified lends its cover and folder date to the camera album.
                    if (!albums.isEmpty()) {
                        if (cameraFolder.equals(albums.get(0).getPath())) {
                            Album camera = albums.get(0);
                            // loop through all other secondary camera folders
                            if (!cameras.isEmpty()) {
                                ArrayList<String> ids = new ArrayList<>();
                                for (Album item : cameras) {
                                    ids.add(item.getId());
                                    // grab the latest thumbnail
                                    if (item.getDateModified() > camera.getDateModified()) {

                                        camera.setDateModified(item.getDateModified() / 1000);
                                        camera.setDisplayMedias(item.getDisplayMedias());
                                        camera.setAlbumDateMofified(item.getAlbumDateMofified());
                                    }
                                }
                                // These ids make getMedias(album, limit) load the secondary
                                // folders together with the camera folder.
                                camera.setIds(ids);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

                ContentResolver.closeCursor(cursor);
            }
            map.clear();
            // Secondary camera folders are listed as ordinary albums only when no main camera
            // album sits at index 0; otherwise they are reached through its ids.
            if (albums.isEmpty() || !TextUtils.equals(cameraFolder, albums.get(0).getPath())) {
                albums.addAll(cameras);
            }
            try {
                // Leftover pins have no matching album in this scan, so they are deleted. A
                // failure here is ignored, and the album list is still returned.
                for (Map.Entry<String, Long> entry : mapPin.entrySet()) {
                    DbHelper.getInstance().deletePin(entry.getKey());
                }
                mapPin.clear();
            } catch (Exception ignored) {
            }
            return albums;
        }

    }
}
