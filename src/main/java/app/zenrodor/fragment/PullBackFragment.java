/*
 * Base for pager pages that close when dragged. initViews hands this fragment to the bound
 * PullBackLayout as its callback. The pull events toggle the host's chrome: hiding it on start and
 * complete, showing it on cancel, with completion finishing the activity after its transition.
 * Subclasses supply the layout and may enable pull-up by overriding isPullUpEnabled.
 */
package app.zenrodor.fragment;

import android.os.Bundle;
import android.view.View;

import app.zenrodor.R;
import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.view.PullBackLayout;

import butterknife.BindView;

import unnamed.BaseFragment;
import unnamed.PullCallback;

/*
 * Base fragment for pager pages that can be pulled back to close.
 */
public class PullBackFragment extends BaseFragment
        implements PullCallback {

    @BindView(R.id.pullBackLayout)
    public PullBackLayout mPullBackLayout;

    @Override
    public int getLayoutId() { return 0; }

    @Override
    public void initData() {}

    @Override
    public void initViews(View view) {
        mPullBackLayout.setPullUp(isPullUpEnabled());
        mPullBackLayout.setCallback(this);
    }

    @Override
    public void readArguments(Bundle savedState) {}

    @Override
    public void onPullStart() {
        setChromeVisible(false);
    }

    @Override
    public void onPullCancel() {
        setChromeVisible(true);
    }

    @Override
    public void onPullComplete() {

        setChromeVisible(false);

        hostActivity.finishAfterTransition();
    }

    public boolean isPullUpEnabled() { return false; }

    public final void resetDrag() {
        if (mPullBackLayout != null) {
            View view = mPullBackLayout.targetView;
            mPullBackLayout.targetView = null;
            // Move the dragged view back to its original position.
            if (view != null && view.getParent() == mPullBackLayout) {
                // Offsetting by minus the current top puts the view's top back at 0; for example,
                // a view dragged to top 120 moves by -120.
                view.offsetTopAndBottom(-view.getTop());
            }
            // Routes the cancel through the layout's callback, which initViews set to this
            // fragment, so the chrome reappears.
            PullCallback callback = mPullBackLayout.callback;
            if (callback != null) {
                callback.onPullCancel();
            }
        }
    }

    public final void setChromeVisible(boolean visible) {
        // Hosts other than BaseImagePagerActivity are left untouched.
        if (hostActivity instanceof BaseImagePagerActivity) {
            ((BaseImagePagerActivity) hostActivity)
                    .setChromeVisible(visible);
        }
    }
}
