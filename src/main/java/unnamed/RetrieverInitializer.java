package unnamed;

import android.media.MediaMetadataRetriever;

/**
 * Points a MediaMetadataRetriever at a source (a file descriptor of some kind).
 */
public interface RetrieverInitializer {

    void setRetrieverSource(MediaMetadataRetriever retriever, Object source);
}
