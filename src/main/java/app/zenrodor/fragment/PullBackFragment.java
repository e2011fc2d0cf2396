package app.zenrodor.fragment;

import android.os.Bundle;
import android.view.View;

import app.zenrodor.R;
import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.view.PullBackLayout;

import butterknife.BindView;

import unnamed.BaseFragment;
import unnamed.PullBackCallback;

/*
 * Base fragment for pager pages that can be pulled back to close.
 */
public class PullBackFragment extends BaseFragment
        implements PullBackCallback {

    @BindView(R.id.pullBackLayout)
    PullBackLayout mPullBackLayout;

    @Override
    public int getLayoutResId() { return 0; }

    @Override
    public void loadContent() {}

    @Override
    public void onViewCreated(View view) {
        mPullBackLayout.setPullUp(isPullUpEnabled());
        mPullBackLayout.setCallback(this);
    }

    @Override
    public void onCreate(Bundle savedState) {}

    @Override
    public void onPullStarted() {
        setChromeVisible(false);
    }

    @Override
    public void onPullCancelled() {
        setChromeVisible(true);
    }

    @Override
    public void onPullDismissed() {

        // Chrome is hidden before finishing so it stays hidden during the exit transition.
        setChromeVisible(false);

        activity.finishAfterTransition();
    }

    public boolean isPullUpEnabled() { return false; }

    public final void resetDrag() {
        if (mPullBackLayout != null) {
            View view = mPullBackLayout.draggedView;
            mPullBackLayout.draggedView = null;
            // Move the dragged view back to its original position.
            if (view != null && view.getParent() == mPullBackLayout) {
                // Offsetting by minus the top returns the view to top 0; for example, top 120 is
                // offset by -120.
                view.offsetTopAndBottom(-view.getTop());
            }
            PullBackCallback callback = mPullBackLayout.callback;
            // Reports a cancelled pull to the layout's callback, which for this fragment shows the
            // chrome again.
            if (callback != null) {
                callback.onPullCancelled();
            }
        }
    }

    public final void setChromeVisible(boolean visible) {
        if (activity instanceof BaseImagePagerActivity) {
            ((BaseImagePagerActivity) activity)
                    .showChrome(visible);
        }
    }
}
