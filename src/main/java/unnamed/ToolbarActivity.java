package unnamed;

import app.zenrodor.R;
import app.zenrodor.callback.LockableActivity;

/**
 * Base of the list screens, on the lockable base (event bus, storage check). Once the views are
 * bound it runs initView; each inset change lays the content out again through updatePadding. The
 * content starts below the status bar and toolbar.
 */
public abstract class ToolbarActivity extends LockableActivity {

    @Override
    public void onAfterViewsBound() {
        super.onAfterViewsBound();
        initView();
    }

    /**
     * Sets up the screen's views; runs once, right after they are bound.
     */
    public void initView() {
    }

    /**
     * Applies the bar sizes and side insets to the content.
     */
    public void updatePadding() {
    }

    /**
     * Called by the insets listener after the bar sizes or insets changed.
     */
    @Override
    public void onBeforeResume() {
        super.onBeforeResume();
        updatePadding();
    }

    /**
     * Status bar plus toolbar, e.g. 24 + 56 = 80 px.
     */
    public int getContentTopPadding() {
        return getToolbarHeightWithStatus();
    }

    /**
     * Height covered by the bars above the content, where the fast scroll track starts.
     */
    public int getToolbarHeight() {
        return getContentTopPadding();
    }

    /**
     * Extra offset of the fast scroll track below its margin.
     */
    public int getTrackTop() {
        return 0;
    }

    public int getThumbMin() {
        return getResources().getDimensionPixelSize(R.dimen.fast_scroll_thumb_min_height);
    }

    public int getThumbMax() {
        return getResources().getDimensionPixelSize(R.dimen.fast_scroll_thumb_max_height);
    }
}
