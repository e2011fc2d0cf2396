package unnamed;

import android.content.res.Configuration;

import app.zenrodor.GlideRequests;
import app.zenrodor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The media grid of a private album (PrivacyDetailAlbumActivity).
 */
public class SecureMediaAdapter extends MediaAlbumAdapter {

    public SecureMediaAdapter(BaseActivity activity, GlideRequests requestManager, GalleryAlbum album,
                              Configuration configuration, int columnCount, boolean adsEnabled,
                              ItemListener itemListener) {
        super(activity, requestManager, album, configuration, columnCount, adsEnabled, itemListener);
    }

    /**
     * Puts the largest files first, for the "find large files" selection; other rows keep their
     * order after the media.
     */
    public final void selectLargeFiles() {
        ArrayList media = new ArrayList();
        ArrayList others = new ArrayList();
        for (Object item : items) {
            if (item instanceof MediaItem2) media.add(item);
            else others.add(item);
        }
        if (media.isEmpty()) return;
        Collections.sort(media, (a, b) -> Long.compare(((MediaItem2) b).size, ((MediaItem2) a).size));
        items.clear();
        items.addAll(media);
        items.addAll(others);
        notifyDataSetChanged();
    }
}
