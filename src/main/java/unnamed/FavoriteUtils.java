package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Announces changes of albums, media and favorites to the open screens through the event bus:
 * StarChangedEvent for favorites, MediaChangedEvent for media that left (1) or joined (2) an
 * album, MediaDeletedEvent for media removed from a private album, AlbumChangedEvent for an album
 * to reload (no album: every album) and MediaEditedEvent for an edited album. Album arguments come
 * in the callers' album types; one that is not an AlbumItem2 is announced as "any album".
 */
public final class FavoriteUtils {
    /** Main-thread handler; MediaStore changes are observed on it. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AlbumItem2 asAlbum(Object album) {
        return album instanceof AlbumItem2 ? (AlbumItem2) album : null;
    }

    public static void postStar(Object media) {
        StarChangedEvent event = new StarChangedEvent();
        event.media = media instanceof MediaItem2 ? (MediaItem2) media : null;
        EventBus.getDefault().post(event);
    }

    public static void postMediaChanged(Object album, ArrayList medias, int action) {
        MediaChangedEvent event = new MediaChangedEvent();
        event.album = asAlbum(album);
        event.medias = medias == null ? new ArrayList() : medias;
        event.action = action;
        EventBus.getDefault().post(event);
    }

    public static void postAlbumChanged(Object album, ArrayList items) {
        AlbumChangedEvent event = new AlbumChangedEvent();
        event.album = album instanceof GalleryAlbum ? (GalleryAlbum) album : null;
        event.items = items;
        EventBus.getDefault().post(event);
    }

    /** A media item was starred or unstarred. */
    public static void notifyFavoriteChanged(Object media) {
        postStar(media);
    }

    /** A media item was added to the favorites. */
    public static void addFavorite(Object media) {
        postStar(media);
    }

    /** A favorite media item changed (renamed). */
    public static void notifyItemChanged(Object media) {
        postStar(media);
    }

    /** The favorites are to be read again. */
    public static void reload() {
        postStar(null);
    }

    /** The medias left the album (deleted, moved or hidden). */
    public static void notifyMediaRemoved(Object album, ArrayList medias) {
        postMediaChanged(album, medias, 1);
    }

    /** The medias were moved out of the source album. */
    public static void syncItems(Object sourceAlbum, ArrayList medias) {
        postMediaChanged(sourceAlbum, medias, 1);
    }

    /** The medias were copied into the album. */
    public static void notifyCopied(Object album, ArrayList copies) {
        postMediaChanged(album, copies, 2);
    }

    /** The medias were removed from a private album. */
    public static void notifyItemsChanged(Object album, ArrayList medias) {
        MediaDeletedEvent event = new MediaDeletedEvent();
        event.album = asAlbum(album);
        event.medias = medias;
        EventBus.getDefault().post(event);
    }

    /** The medias of a private album changed. */
    public static void updateItems(Object album, ArrayList medias) {
        notifyItemsChanged(album, medias);
    }

    /** The album is to be reloaded. */
    public static void refreshAlbum(Object album) {
        postAlbumChanged(album, null);
    }

    /** The album received media. */
    public static void notifyAlbumUpdated(Object album) {
        postAlbumChanged(album, null);
    }

    /** The private album received media. */
    public static void notifyPrivateAlbumUpdated(Object album) {
        postAlbumChanged(album, null);
    }

    /** Every album is to be reloaded. */
    public static void refreshAll() {
        postAlbumChanged(null, null);
    }

    /** Media of the album were edited (renamed, rotated, re-sorted). */
    public static void notifyAlbumChanged(Object album) {
        MediaEditedEvent event = new MediaEditedEvent();
        event.album = asAlbum(album);
        EventBus.getDefault().post(event);
    }

    /** Media of the album were edited (renamed). */
    public static void notifySessionChanged(Object album) {
        notifyAlbumChanged(album);
    }
}
