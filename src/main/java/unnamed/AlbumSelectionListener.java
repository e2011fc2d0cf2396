package unnamed;

import android.view.View;

/**
 * Taps on the Drive items of an AlbumPickerAdapter: a click, and a long click that selects.
 */
public interface AlbumSelectionListener {
    void onAlbumClick(View view, AlbumItem item);

    void onAlbumSelected(AlbumItem item);
}
