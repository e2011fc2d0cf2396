package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the media lists of albums in memory between screens, so that a detail or pager screen can
 * show an album at once instead of scanning it again. Hidden-folder albums (type 2) are kept apart
 * from the others. Lists that a MediaLoadTask produced are kept under the album id as loaded
 * lists; a change to an album drops what is kept for it, so the next read loads it again.
 */
public final class MediaChangeNotifier {

    public static MediaChangeNotifier instance;

    /** Lists shown by the screens, by album id, for every album except hidden folders. */
    public final HashMap<String, ArrayList<MediaItem2>> albumCache = new HashMap<>();
    /** Lists shown by the screens, by album id, for hidden-folder albums (type 2). */
    public final HashMap<String, ArrayList<MediaItem2>> folderAlbumCache = new HashMap<>();
    /** Lists as a MediaLoadTask last loaded them, by album id. */
    public final HashMap<String, ArrayList> loadedLists = new HashMap<>();

    public static synchronized MediaChangeNotifier getInstance() {
        if (instance == null) {
            instance = new MediaChangeNotifier();
        }
        return instance;
    }

    public static MediaChangeNotifier get() {
        return getInstance();
    }

    private HashMap<String, ArrayList<MediaItem2>> cacheFor(GalleryAlbum album) {
        return album.type == 2 ? folderAlbumCache : albumCache;
    }

    /** Keeps a loaded list; a copy, so later changes by the caller do not reach it. */
    public synchronized void store(String albumId, ArrayList list) {
        if (!TextUtils.isEmpty(albumId) && list != null) {
            loadedLists.put(albumId, new ArrayList(list));
        }
    }

    /** Keeps a loaded list that the caller has already sorted. */
    public synchronized void storeSorted(String albumId, ArrayList list) {
        store(albumId, list);
    }

    public synchronized ArrayList getAlbumMedia(String albumId) {
        ArrayList list = albumId == null ? null : loadedLists.get(albumId);
        return list == null ? null : new ArrayList(list);
    }

    public synchronized ArrayList getTimelineMedia(String albumId) {
        return getAlbumMedia(albumId);
    }

    public synchronized ArrayList<MediaItem2> getMedias(String albumId) {
        return getAlbumMedia(albumId);
    }

    /** The loaded list of the album, or null when none is kept. */
    public synchronized ArrayList<MediaItem2> loadList(GalleryAlbum album) {
        return album == null ? null : getAlbumMedia(album.id);
    }

    /** The list a screen last showed for the album, or null. */
    public synchronized ArrayList<MediaItem2> getCached(GalleryAlbum album) {
        if (album == null || TextUtils.isEmpty(album.id)) {
            return null;
        }
        return cacheFor(album).get(album.id);
    }

    public synchronized void putList(GalleryAlbum album, ArrayList<MediaItem2> items) {
        if (album != null && !TextUtils.isEmpty(album.id) && items != null) {
            cacheFor(album).put(album.id, items);
        }
    }

    public synchronized void replaceList(GalleryAlbum album, ArrayList<MediaItem2> items) {
        putList(album, items);
    }

    public synchronized void setItems(GalleryAlbum album, ArrayList items) {
        putList(album, items);
    }

    /** Adds copied items to the album's loaded list, if one is kept. */
    public synchronized void addMedias(String albumId, ArrayList items) {
        ArrayList list = albumId == null ? null : loadedLists.get(albumId);
        if (list != null && items != null) {
            list.addAll(items);
        }
    }

    /** Drops removed items (matched by id) from every list kept for the album. */
    public synchronized void onItemsRemoved(String albumId, ArrayList removed) {
        if (albumId == null || removed == null) {
            return;
        }
        removeItems(loadedLists.get(albumId), removed);
        removeItems(albumCache.get(albumId), removed);
        removeItems(folderAlbumCache.get(albumId), removed);
    }

    private static void removeItems(ArrayList list, ArrayList removed) {
        if (list == null) {
            return;
        }
        for (Object gone : removed) {
            if (!(gone instanceof MediaItem2)) {
                continue;
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                Object item = list.get(i);
                if (item instanceof MediaItem2 && TextUtils.equals(((MediaItem2) item).id, ((MediaItem2) gone).id)) {
                    list.remove(i);
                }
            }
        }
    }

    /** The album's list changed to items: it becomes the loaded list, and the shown list is dropped. */
    public synchronized void notifyUpdate(GalleryAlbum album, ArrayList items) {
        if (album == null || TextUtils.isEmpty(album.id)) {
            return;
        }
        cacheFor(album).remove(album.id);
        store(album.id, items);
    }

    /** Something in the album changed: what is kept for it is dropped. */
    public synchronized void notifyChanged(String albumId, ArrayList items) {
        evict(albumId);
        evictLoaded(albumId);
    }

    /** Drops the shown list of the album. */
    public synchronized void evict(String albumId) {
        if (albumId != null) {
            albumCache.remove(albumId);
            folderAlbumCache.remove(albumId);
        }
    }

    /** Drops the loaded list of the album. */
    public synchronized void evictLoaded(String albumId) {
        if (albumId != null) {
            loadedLists.remove(albumId);
        }
    }

    public synchronized void removeAlbum(String albumId) {
        evict(albumId);
        evictLoaded(albumId);
    }

    public synchronized void clearAlbum(String albumId) {
        removeAlbum(albumId);
    }

    /** Drops everything kept, e.g. when the vault closes. */
    public synchronized void release() {
        albumCache.clear();
        folderAlbumCache.clear();
        loadedLists.clear();
    }

    public synchronized void unregister() {
        release();
    }
}
