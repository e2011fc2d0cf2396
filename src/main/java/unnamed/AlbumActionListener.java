package unnamed;

/**
 * Told by an album list when its albums should be loaded again or its selection changed.
 */
public interface AlbumActionListener {
    void onRefreshRequested();

    void onSelectionChanged();
}
