package unnamed;

import java.util.ArrayList;

/**
 * Posted on the event bus after medias of album were deleted.
 */
public final class MediaDeletedEvent {
    public AlbumItem2 album;
    public ArrayList<MediaItem2> medias;
}
