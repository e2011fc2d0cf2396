/*
 * Base list screen built around a RecyclerView with swipe-refresh, drag selection through
 * RecyclerScrollListener, and an action mode for selected items. The selection is kept in
 * selectedItems keyed by id and survives recreation through the saved bundle when it fits under a
 * size cap. setActionMode keeps the action toolbar, the main toolbar's alpha, the back callback
 * and swipe-refresh in step. initView must run before setDecorationOffset, which uses the scroller
 * it creates.
 */
package app.zenrodor.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zenrodor.R;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.l4digital.fastscroll.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import unnamed.WorkerRunnable;
import app.zenrodor.GlideRequests;
import unnamed.MultiTypeHolder;
import unnamed.ViewClickHandler;
import unnamed.HttpUrl;
import unnamed.RequestEntry;
import unnamed.RecyclerScrollListener;
import unnamed.ToolbarActivity;
import unnamed.AlbumItem2;

public abstract class RecyclerViewActivity
extends ToolbarActivity {

    /**
     * Mirrors the back-press callback's enabled state and the inverse of swipe-refresh's.
     */
    public boolean actionMode = false;
    /**
     * True between onPause and onResume; screens defer reloads while it is set.
     */
    public boolean isPaused;
    /**
     * Insertion-ordered map from item id to item. On restore, items with a null or empty id are
     * skipped.
     */
    public final LinkedHashMap selectedItems = new LinkedHashMap<String, AlbumItem2>();

    // Views
    @BindView(R.id.swipeRefresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.actionToolbar) Toolbar mActionToolbar;
    @BindView(R.id.viewEmpty) View mViewEmpty;

    public GlideRequests glideRequestManager;
    public RequestEntry actionModeCallback;
    public RecyclerScrollListener fastScroller;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A first launch has no bundle, so there is nothing to restore.
        if (bundle == null) return;

        ArrayList<AlbumItem2> selection = bundle.getParcelableArrayList("recycler_selected_items");
        if (selection == null || selection.isEmpty()) return;

        selectedItems.clear();
        for (AlbumItem2 item : selection) {
            if (item != null) {
                final String path = item.id;
                if (path != null && path.length() > 0) {
                    selectedItems.put(item.id, item);
                }
            }
        }
        // Action mode comes back only when the saved flag was set and at least one item was
        // restored.
        if (!selectedItems.isEmpty() && bundle.getBoolean("recycler_action_mode", false)) {
            setActionMode(true);
        }
    }

    public static final int NO_FLAG = 0;

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Save selection
        LinkedHashMap sis = selectedItems;
        // An empty selection writes nothing, including the action mode flag.
        if (sis == null || sis.isEmpty()) return;

        ArrayList<AlbumItem2> list = new ArrayList<>(sis.values());
        // A selection that cannot be written or is too large is left out of the bundle
        boolean bigData = true;
        // A trial write measures the selection's size. For example, 600 KB exceeds the 524288-byte
        // limit, so the list is left out while the action mode flag is still saved, and onCreate
        // then returns early. A write that throws also leaves bigData true.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeList(list);
            if (parcel.dataSize() <= 512 * 1024) {
                bigData = false;
            }
        } catch (RuntimeException re) {
        } finally {
            parcel.recycle();
        }

        if (!bigData) {
            bundle.putParcelableArrayList("recycler_selected_items", list);
        }
        bundle.putBoolean("recycler_action_mode", actionMode);
    }

    @Override
    public void initView() {
        // Skips all setup for a screen that is already finishing or destroyed.
        if (isFinishing() || isDestroyed()) return;

        // The back callback is added only once, even if initView runs again. Its enabled state
        // follows setActionMode.
        if (actionModeCallback == null) {
            actionModeCallback = new RequestEntry(this, (byte) 2);
            getOnBackPressedDispatcher().addCallback(this, actionModeCallback);
        }
        glideRequestManager = (GlideRequests) Glide.with(this);
        mActionToolbar.setNavigationIcon(R.drawable.ic_close);
        mActionToolbar.setNavigationOnClickListener(new ViewClickHandler(this, (byte) 6));
        updatePadding();

        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        if (hasScrollListener()) {
            mRecyclerView.addOnScrollListener(new ToolbarScrollListener(this));
        }
        RecyclerScrollListener fs = new RecyclerScrollListener();

        fs.scrollRunnable = new WorkerRunnable(fs, (byte) 10);
        // The touch region is 56 dp in pixels from the system density. For example, density 3
        // gives 168 px.
        fs.touchRegion = (int) (Resources.getSystem().getDisplayMetrics().density * 56);
        fs.scrollAboveTopRegion = true;
        fs.scrollBelowBottomRegion = true;
        fs.reset();

        fs.selectListener = new HttpUrl(this, (byte) 15);
        fastScroller = fs;

        mRecyclerView.addOnItemTouchListener(fs);
        View v = mRecyclerView;
        // The fast-scroll listener is attached only when the view is a FastScrollRecyclerView.
        if (v instanceof FastScrollRecyclerView) {
            ((FastScrollRecyclerView) v).setFastScrollListener(new ActivityCallbacks(this));
        }
        SwipeRefreshLayout sr = mSwipeRefreshLayout;
        if (sr != null) {
            Resources rs = getResources();
            int toolbarHeight = rs.getDimensionPixelSize(R.dimen.toolbarHeight);
            int start = 0;
            // The refresh spinner's resting offset ends below the status bar plus the toolbar
            // height.
            int end = getStatusBarHeight() + toolbarHeight;
            sr.setProgressViewOffset(false, start, end);

            // Converts a 96 dp pull distance to pixels for the current display.
            mSwipeRefreshLayout.setDistanceToTriggerSync((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, getResources().getDisplayMetrics()));
            mSwipeRefreshLayout.setOnRefreshListener(new MultiTypeHolder(this, (byte) 18));
        }
    }

    /**
     * Subclasses return false to skip the toolbar scroll listener in initView.
     */
    public boolean hasScrollListener() {
        return true;
    }

    public void onRefresh() {}

    public void setActionMode(boolean actionMode) {
        mActionToolbar.setVisibility(actionMode ? View.VISIBLE : View.GONE);
        mToolbar.animate()
                .alpha(actionMode ? 0f : 1.0f);
        updateActionMenu();
        // Leaving action mode clears the selection, calls onDataChanged, and slides the toolbar
        // back. The field is written afterwards, so onDataChanged still sees actionMode as true.
        if (!actionMode) {
            selectedItems.clear();
            onDataChanged();
            showToolbar();
        }
        this.actionMode = actionMode;
        if (actionModeCallback != null) {
            actionModeCallback.setEnabled(actionMode);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(!this.actionMode);
        }
    }

    public void exitActionMode() {
        setActionMode(false);
    }

    public final void updateActionMenu() {
        LinkedHashMap sis = selectedItems;
        // Action menu items are shown only while at least one item is selected.
        boolean show = (sis != null && sis.size() > 0);
        setActionMenuVisible(show);
    }

    /**
     * Starts a drag selection at position. Uses fastScroller, which exists only after initView.
     */
    public final void setDecorationOffset(int position) {
        fastScroller.startDragSelection(position);
    }

    public void onDataChanged() {}

    @Override
    public void onDestroy() {
        // Exceptions from Glide's onDestroy are swallowed so super.onDestroy still runs.
        if (glideRequestManager != null) {
            try {
                glideRequestManager.onDestroy();
            } catch (Exception ignored) {}
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (glideRequestManager != null) glideRequestManager.pauseRequests();
    }

    @Override
    public void onResume() {
        // isPaused is cleared and image loading resumed before super.onResume, so anything that
        // runs during resume sees the screen as active.
        isPaused = false;
        if (glideRequestManager != null) glideRequestManager.resumeRequests();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        showToolbar();
    }

    @Override
    public void updatePadding() {
        // Bottom padding equals the navigation bar height, so the last rows scroll clear of it.
        // The sides use the start and end insets.
        int bottomNav = getNavigationBarHeight();
        mRecyclerView.setPaddingRelative(
                getStartInset(),
                getContentTopPadding(),
                getEndInset(),
                bottomNav
        );
        final View v = mRecyclerView;
        if (v instanceof FastScrollRecyclerView) {
            // The posted runnable runs after the padding change is laid out.
            v.post(new ActivityRunnable(this, (byte) 1));
        }
    }

    public final void setActionMenuVisible(boolean show) {
        // Returns quietly when the action toolbar or its menu is missing. Otherwise it sets the
        // same visibility on every item.
        if (mActionToolbar == null || mActionToolbar.getMenu() == null) return;
        for (int i = 0; i < mActionToolbar.getMenu().size(); i++) {
            MenuItem item = mActionToolbar.getMenu().getItem(i);
            if (item != null) item.setVisible(show);
        }
    }

    public void onFastScrollChanged(int i) {}

    @Override
    public boolean handleBackPressed() {
        // While in action mode, back exits it and consumes the press. Otherwise the press is left
        // to the caller.
        if (actionMode) {
            setActionMode(false);
            return true;
        }
        return false;
    }

    public final void stopRefreshing() {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updatePadding();
    }

    public final void showToolbar() {
        // Translation 0 returns the toolbar to its resting position after scrolling has moved it.
        mToolbar.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator());
    }

    public final void hideEmptyView() {
        mViewEmpty.setVisibility(View.GONE);
    }

    public void showEmptyView() {
        mViewEmpty.setVisibility(View.VISIBLE);
    }

}
