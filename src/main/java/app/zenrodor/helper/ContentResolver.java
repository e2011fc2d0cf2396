package app.zenrodor.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.HashSet;

import app.zenrodor.R;
import app.zenrodor.ZenroDorApplication;
import app.zenrodor.controller.AdvancedLoader;
import app.zenrodor.model.Album;
import app.zenrodor.model.BaseItem;
import app.zenrodor.model.Media;
import app.zenrodor.model.MediaHeader;
import app.zenrodor.resource.SortType;
import app.zenrodor.util.DateUtil;

/**
 * MediaStore queries for the albums, the counts and the section headers of the media lists.
 */
public class ContentResolver {

    public static final Uri CONTENT_URI_PHOTO = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri CONTENT_URI_VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    public static ContentResolver sInstance;
    public Context mContext;

    public ContentResolver(Context context) {
        mContext = context;
    }

    public static ContentResolver getInstance() {
        if (sInstance == null) {
            sInstance = new ContentResolver(ZenroDorApplication.getContext());
        }
        return sInstance;
    }

    /**
     * A null cursor is ignored, and a failing close is printed, so cleanup never throws.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One cursor of photos and one of videos, newest first, with the bucket, path, id, date and
     * size columns that AdvancedLoader.initAlbums reads; only the video cursor has DURATION.
     * Cursors without rows are left out.
     */
    public ArrayList<Cursor> getCursorAlbums() {
        ArrayList<Cursor> cursors = new ArrayList<>();
        String[] photoColumns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE};
        String[] videoColumns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE,
                MediaStore.Video.VideoColumns.DURATION};
        String sort = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
        try {
            Cursor photos = mContext.getContentResolver().query(CONTENT_URI_PHOTO, photoColumns, null, null, sort);
            if (photos != null && photos.getCount() > 0) cursors.add(photos);
            else closeCursor(photos);
            Cursor videos = mContext.getContentResolver().query(CONTENT_URI_VIDEO, videoColumns, null, null, sort);
            if (videos != null && videos.getCount() > 0) cursors.add(videos);
            else closeCursor(videos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursors;
    }

    /**
     * Photos and videos of one bucket. If a query throws, the sum gathered so far is returned.
     */
    public int count(String bucketId) {
        int count = 0;
        String[] columns = {"count(" + MediaStore.MediaColumns._ID + ")"};
        String selection = MediaStore.MediaColumns.BUCKET_ID + " = ?";
        for (Uri uri : new Uri[]{CONTENT_URI_PHOTO, CONTENT_URI_VIDEO}) {
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(uri, columns, selection, new String[]{bucketId}, null);
                if (cursor != null && cursor.moveToFirst()) count += cursor.getInt(0);
            } catch (Exception e) {
                return count;
            } finally {
                closeCursor(cursor);
            }
        }
        return count;
    }

    /**
     * The album's own bucket plus every merged bucket in its ids.
     */
    public int count(Album album) {
        int count = count(album.getId());
        if (album.getIds() != null) {
            for (String id : album.getIds()) {
                count += count(id);
            }
        }
        return count;
    }

    /**
     * Every photo and video of one bucket, as AdvancedLoader loads them in full.
     */
    public ArrayList<Media> getMedias(String bucketId) {
        AdvancedLoader.init(mContext);
        AdvancedLoader loader = AdvancedLoader.getInstance();
        return loader.new Loader(bucketId, null, 0, AdvancedLoader.Loader.GET_MEDIAS).getMedias(bucketId, 0);
    }

    /**
     * A new list of the media with a MediaHeader before the first media of each group. Groups are
     * days for the date sorts (always for private albums) and first letters for the name sort. A
     * header's key is the full date; its shown text is the full date when fullDate is set, else
     * "Today" or the day. The media get the same header strings. A null list gives an empty one.
     */
    public ArrayList<BaseItem> createMediasWithHeader(ArrayList<Media> medias, boolean fullDate, boolean isPrivacy) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (medias == null) return items;
        SortType sortType = isPrivacy ? SortType.DATE : SettingHelper.getInstance().getSortTypeMedia();
        DateUtil dateUtil = DateUtil.getInstance();
        HashSet<String> headers = new HashSet<>();
        for (Media media : medias) {
            String header;
            String display;
            if (sortType == SortType.NAME) {
                header = !TextUtils.isEmpty(media.getName()) ? media.getName().substring(0, 1) : "";
                display = header;
            } else {
                long time = sortType == SortType.DATE_TAKEN ? media.getDateTaken() : media.getDateModified();
                header = dateUtil.formatDate(time);
                if (fullDate) {
                    display = header;
                } else if (DateUtils.isToday(time)) {
                    display = mContext.getString(R.string.today);
                } else {
                    display = dateUtil.formatDateForDetail(time);
                }
            }
            media.setHeader(header);
            media.setHeaderDisplay(display);
            if (headers.add(header)) {
                MediaHeader mediaHeader = new MediaHeader();
                mediaHeader.setHeader(header);
                mediaHeader.setHeaderDisplay(display);
                mediaHeader.mDateModified = media.mDateModified;
                mediaHeader.setDateTaken(media.mDateTaken);
                items.add(mediaHeader);
            }
            items.add(media);
        }
        return items;
    }

    /**
     * The first frame of a video file, or null.
     */
    public Bitmap getFirstFrameVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * MediaStore's small thumbnail of the video with this id, or null.
     */
    public Bitmap getThumbnailVideo(String id) {
        try {
            return MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), Long.parseLong(id), MediaStore.Video.Thumbnails.MINI_KIND, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A full-screen sized thumbnail of a video file, or null.
     */
    public Bitmap getThumbnailVideoFull(String path) {
        try {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        } catch (Exception e) {
            return null;
        }
    }
}
