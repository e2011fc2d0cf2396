package unnamed;

import com.ss.bottomnavigation.BottomNavigation;

import app.zenrodor.edit.activity.EditVideoActivity;
import app.zenrodor.edit.activity.ImageEditActivity;

/**
 * Bottom navigation listener of the edit screens. Kind 20 serves EditVideoActivity, any other kind
 * ImageEditActivity; the chosen tab goes to the screen's TabController.
 */
public final class TabChangeListener implements BottomNavigation.OnSelectedItemChangeListener {
    public final Object activity;
    public final byte kind;

    public TabChangeListener(Object activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onSelectedItemChanged(int itemId) {
        TabController controller = kind == 20
                ? ((EditVideoActivity) activity).tabController
                : ((ImageEditActivity) activity).tabHandler;
        if (controller != null) {
            controller.selectTab(itemId);
        }
    }
}
