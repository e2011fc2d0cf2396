/*
 * Builds the pages of a ViewPager for two screens, chosen by kind. Kind 0 serves MainActivity with
 * two fixed pages: position 0 uses the main list layout and position 1 the album layout. Other
 * kinds serve PrivacyMainActivity with one album page, or two when driveTabEnabled, where the
 * second is the Drive page. instantiateItem inflates a page, configures its RecyclerView and
 * stores it in the activity's array at its position, and destroyItem clears that slot again. For
 * kind 1, getItemPosition returns POSITION_NONE, so every notifyDataSetChanged destroys and
 * re-creates all pages.
 */
package app.zenrodor.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.zenrodor.R;

import com.l4digital.fastscroll.FastScrollRecyclerView;

import unnamed.TouchListener;

public final class MainPagerAdapter extends PagerAdapter {
    public final RecyclerViewActivity activity;
    public final byte kind;

    public MainPagerAdapter(RecyclerViewActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        switch (kind) {
            case 0:
                return 2;
            default:
                // The count follows driveTabEnabled at the time of each call, so a change in that
                // flag needs notifyDataSetChanged to take effect.
                return ((PrivacyMainActivity) activity).driveTabEnabled ? 2 : 1;
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int layout;
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) activity;
                // Determine correct layout
                layout = position == 0 ? R.layout.page_main_recycler : R.layout.page_main_album_recycler;

                //Inflate layout
                View pageView = mainActivity.getLayoutInflater().inflate(layout, container, false);

                pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                RecyclerView recyclerView = pageView.findViewById(R.id.pageRecyclerView);

                recyclerView.setClipToPadding(false);
                // No item animator, so list changes are applied without change animations.
                recyclerView.setItemAnimator(null);
                recyclerView.setHasFixedSize(true);

                // Setup the RecyclerView
                mainActivity.setupRecyclerView(recyclerView, position);
                // Only the first page, and only when the layout supplies a FastScrollRecyclerView,
                // gets the fast-scroll listener. The posted FastScrollerSetupTask runs in a later
                // main-thread message, after this page has been added.
                if (position == 0 && recyclerView instanceof FastScrollRecyclerView) {
                    FastScrollRecyclerView fastScrollView = (FastScrollRecyclerView) recyclerView;
                    fastScrollView.setFastScrollListener(new RefreshStateListener(mainActivity));
                    fastScrollView.post(new FastScrollerSetupTask(mainActivity, fastScrollView));
                }

                // The shared fast-scroller touch listener is attached to every page, not only the
                // first.
                if (mainActivity.fastScroller != null) {
                    recyclerView.addOnItemTouchListener(mainActivity.fastScroller);
                }

                // pageRecyclerViews must have a slot for every position getCount returns, or this
                // store throws.
                mainActivity.pageRecyclerViews[position] = recyclerView;

                // Add the view to container
                container.addView(pageView);

                // The page being shown becomes the activity's current list
                if (position == mainActivity.currentTab) {
                    mainActivity.mRecyclerView = recyclerView;
                    mainActivity.onRecyclerViewChanged();
                    if (mainActivity.mRecyclerView != null)
                        mainActivity.mRecyclerView.setOnTouchListener(new SwipeRefreshTouchListener(mainActivity));

                    mainActivity.updatePageState(position);
                }

                // initPage runs for every page, after the current-tab handling above.
                mainActivity.initPage(recyclerView, position);
                return pageView;
            default:
                PrivacyMainActivity privacyActivity = (PrivacyMainActivity) activity;

                layout = R.layout.page_main_album_recycler;
                View pageView2 = privacyActivity.getLayoutInflater().inflate(layout, container, false);
                pageView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                RecyclerView recyclerView2 = pageView2.findViewById(R.id.pageRecyclerView);

                recyclerView2.setClipToPadding(false);
                recyclerView2.setItemAnimator(null);
                recyclerView2.setHasFixedSize(true);

                privacyActivity.applyListPadding(recyclerView2);

                if (privacyActivity.fastScroller != null) {
                    recyclerView2.addOnItemTouchListener(privacyActivity.fastScroller);
                }

                privacyActivity.recyclerViews[position] = recyclerView2;

                // Add the view to container
                container.addView(pageView2);

                // Position 0 is the local album list, and any other position is the Drive page
                // with the cloud background colour.
                if (position == 0) {
                    privacyActivity.setupMainRecycler(recyclerView2);

                    if (position == privacyActivity.currentTab) {
                        if (privacyActivity.mRecyclerView != null)
                            privacyActivity.mRecyclerView.setOnTouchListener(new TouchListener(privacyActivity, (byte) 1));
                    }
                } else {
                    int color2 = privacyActivity.hostActivity.getColor(R.color.windows_background_cloud);
                    pageView2.setBackgroundColor(color2);
                    recyclerView2.setBackgroundColor(color2);
                    privacyActivity.setupPickerRecycler(recyclerView2);
                }

                if (position == privacyActivity.currentTab) {
                    // Only the page at currentTab is selected, without the extra behaviour that
                    // selectTab's second argument controls.
                    privacyActivity.selectTab(position, false);
                }

                return pageView2;
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        switch (kind) {
            case 0:
                // Each page is identified by its root view, which instantiateItem returns as the
                // page object.
                return view == object;
            default:
                return view == object;
        }
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        switch (kind) {
            case 0:
                // Unlike the other branch, this index is not bounds-checked before the slot is
                // cleared.
                container.removeView((View) object);
                ((MainActivity) activity).pageRecyclerViews[position] = null;
                break;
            default:
                container.removeView((View) object);
                // A position outside recyclerViews is ignored instead of throwing.
                if (position >= 0 && position < ((PrivacyMainActivity) activity).recyclerViews.length)
                    ((PrivacyMainActivity) activity).recyclerViews[position] = null;
                break;
        }
    }

    @Override
    public final int getItemPosition(Object object) {
        switch (kind) {
            case 1:
                // -2 is PagerAdapter.POSITION_NONE, which makes the pager treat every page as
                // removed and rebuild it.
                return -2;
            default:
                return super.getItemPosition(object);
        }
    }
}
