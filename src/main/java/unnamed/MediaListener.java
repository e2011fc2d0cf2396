package unnamed;

/**
 * Asked to load a media list again.
 */
public interface MediaListener {

    void onRefreshRequested();
}
