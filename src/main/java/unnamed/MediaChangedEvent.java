package unnamed;

import java.util.ArrayList;

/**
 * Posted on the event bus when media of an album changed: action 1 means the medias left the
 * album, action 2 that they were added to it.
 */
public final class MediaChangedEvent {
    public AlbumItem2 album;
    public ArrayList medias;
    public int action;
}
