package unnamed;

import android.media.MediaExtractor;

import java.io.IOException;

/**
 * Points a MediaExtractor at a source (a file descriptor of some kind).
 */
public interface ExtractorInitializer {

    void setDataSource(MediaExtractor extractor, Object source) throws IOException;
}
