/*
 * Applies a deferred tab selection. The bottom navigation item is set first, then the host's
 * TabController, if present, switches to the tab id.
 */
package app.zenrodor.edit.activity;

import app.zenrodor.R;

import unnamed.TabController;

public final class TabSelectRunnable implements Runnable {
    /**
     * Must match the activity's class. Mode 0 casts to EditVideoActivity, so a mismatched pair
     * throws ClassCastException when run.
     */
    public final byte mode;
    public final BaseEditActivity activity;
    public final int tabId;

    public TabSelectRunnable(final BaseEditActivity activity, final int tabId, final byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.tabId = tabId;
    }

    // The mode byte picks the host: 0 is EditVideoActivity, anything else ImageEditActivity.
    @Override
    public void run() {
        final int tabId = this.tabId;
        switch (this.mode) {
            case 0: {
                final EditVideoActivity host = (EditVideoActivity) this.activity;
                final int targetType;
                // Video tabs map crop to item 1, filter to item 2, and any other id, trim
                // included, to item 3.
                if (tabId == R.id.tabCrop) {
                    targetType = 1;
                } else if (tabId == R.id.tabFilter) {
                    targetType = 2;
                } else {
                    targetType = 3;
                }
                host.mBottomNavigationView.setSelectedItem(targetType);
                final TabController controller = host.tabController;
                // The controller may be null, in which case only the navigation selection changes.
                if (controller != null) controller.selectTab(tabId);
                break;
            }
            default: {
                final ImageEditActivity host = (ImageEditActivity) this.activity;
                // Image tabs map filter to item 1 and every other id to item 2.
                final int targetType = tabId == R.id.tabFilter ? 1 : 2;
                host.mBottomNavigationView.setSelectedItem(targetType);
                final TabController controller = host.tabHandler;
                if (controller != null) controller.selectTab(tabId);
                break;
            }
        }
    }

}
