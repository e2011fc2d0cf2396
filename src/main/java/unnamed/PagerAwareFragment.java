package unnamed;

/**
 * A pager page that follows the pager's controls: shown or hidden with the toolbar and bottom
 * chrome.
 */
public interface PagerAwareFragment {
    void onPagerVisibilityChanged(boolean visible);
}
