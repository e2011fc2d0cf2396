/*
 * Base for pages in a media pager that reads the Media and Album passed as "arg_media" and
 * "arg_album". It decides from the host BaseImagePagerActivity whether this page runs the
 * shared-element enter transition. It also starts the postponed transition once and forwards
 * system UI show and hide calls to the host. Subclasses supply the transition views.
 */
package app.zenrodor.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.model.Album;
import app.zenrodor.model.Media;
import app.zenrodor.resource.ItemType;

public abstract class BaseMediaFragment extends PullBackFragment {
    public boolean mIsHasTransition = false;
    public Media mMedia;
    public String mTransitionName;
    public boolean mIsShowSystemUI = true;
    public boolean mIsSharedElementEnd = false;
    public ItemType mItemType;
    public boolean mIsMediaLoaded = false;
    public boolean mIsDoStartPostponedEnterTransition = false;
    public Album mAlbum;

    @Override
    public void initBundle(Bundle bundle) {
        if (bundle != null) {
            mMedia = bundle.getParcelable("arg_media");
            mAlbum = bundle.getParcelable("arg_album");

            // Only the page whose media id equals the activity's selected id takes part in the
            // transition, and only when the activity asks for one.
            mIsHasTransition = mMedia.getId().equals(getImagePagerActivity().mIdSelected) &&
                    getImagePagerActivity().mIsNeedTransition;
            mTransitionName = mMedia.getId();
            mItemType = mMedia.getItemType();
        }

        // Copied from the host whether or not arguments were given.
        mIsShowSystemUI = getImagePagerActivity().mIsShowSystemUI;
    }

    public void onSharedElementEnd() {
        mIsSharedElementEnd = true;
    }

    public BaseImagePagerActivity getImagePagerActivity() {
        // The cast requires the host to be a BaseImagePagerActivity.
        return (BaseImagePagerActivity) mActivity;
    }

    public void doStartPostponedEnterTransition() {
        // The start runs at most once and only for the transitioning page. The flag is set only
        // after a call that does not throw, so an exception leaves it false and a later call tries
        // again.
        if (mIsHasTransition && !mIsDoStartPostponedEnterTransition) {
            try {
                mActivity.startPostponedEnterTransition();
                mIsDoStartPostponedEnterTransition = true;
            } catch (Exception e) {
            }
        }
    }

    public void hideSystemUI() {
        getImagePagerActivity().hideSystemUI();
    }

    public void showSystemUI() {
        getImagePagerActivity().showSystemUI();
    }

    abstract public View getTransitionPreviewView();

    abstract public View getTransitionView();

    /**
     * Default does nothing; subclasses override it to react to window insets.
     */
    public void setWindowInsets(WindowInsets insets) {
    }

    @Override
    public boolean isSupportPullUp() {
        // Media pages allow pulling up as well.
        return true;
    }
}
