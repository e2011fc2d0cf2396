package unnamed;

import app.zenrodor.edit.activity.EditTabHandler;

/**
 * Keeps the selected tab of an edit screen and hands tab switches to its EditTabHandler on the next
 * pass of the main loop. A switch made while the screen is not ready only records the tab.
 */
public final class TabController {
    public int selectedTabId;
    public final EditTabHandler tabHandler;
    public final PendingTab pendingTab = new PendingTab();

    public TabController(int defaultTabId, EditTabHandler tabHandler) {
        this.selectedTabId = defaultTabId;
        this.tabHandler = tabHandler;
        pendingTab.dispatchRunnable = this::dispatchPending;
    }

    public final void selectTab(int tabId) {
        PendingTab pending = pendingTab;
        pending.pendingId = tabId;
        if (!pending.scheduled) {
            pending.scheduled = true;
            pending.handler.post(pending.dispatchRunnable);
        }
    }

    public final void dispatchPending() {
        PendingTab pending = pendingTab;
        int tabId = pending.pendingId;
        pending.pendingId = 0;
        pending.scheduled = false;
        if (tabId == 0) {
            return;
        }
        selectedTabId = tabId;
        if (tabHandler.isReady()) {
            tabHandler.handleTabClick(tabId);
        }
    }
}
