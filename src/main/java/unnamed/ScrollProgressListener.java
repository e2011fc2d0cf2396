package unnamed;

/**
 * Told how far a view has scrolled: the scroll position and its bounds.
 */
public interface ScrollProgressListener {

    void onScrollProgress(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
