package unnamed;

import android.content.ContentUris;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Gives a restored item the media-store id of its new file once the scanner has added it.
 */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    public final MediaItem2 item;

    public ScanCompletedListener(MediaItem2 item) {
        this.item = item;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
            try {
                item.id = String.valueOf(ContentUris.parseId(uri));
            } catch (RuntimeException ignored) {
                // A uri without an id leaves the old id.
            }
        }
    }
}
