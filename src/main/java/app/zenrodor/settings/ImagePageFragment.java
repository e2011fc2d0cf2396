/*
 * Base class for a pager page that shows one media item. initArguments reads the item from the
 * arguments and uses the hosting pager activity, reached through the actionBar field, to decide
 * whether this page must start the postponed shared-element enter transition.
 * startPostponedTransition then starts that transition at most once. hideSystemUi and showSystemUi
 * set system bar flags on the activity's decor view and animate the activity's bars to match.
 */
package app.zenrodor.settings;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowInsets;

import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.fragment.PullBackFragment;
import app.model.MediaItem;
import app.model.Playlist;

public abstract class ImagePageFragment extends PullBackFragment {

    public String mediaPath;
    public MediaItem mediaItem;
    public int pageIndex;
    public boolean transitionPending;
    public boolean fullScreenEnabled;
    public boolean uiHidden;
    public boolean toolbarVisible;
    public boolean transitionStarted;

    /**
     * By default no transition waits and full screen is allowed, until initArguments copies the
     * activity's transitionEnabled flag.
     */
    public ImagePageFragment() {
        this.transitionPending = false;
        this.fullScreenEnabled = true;
        this.uiHidden = false;
        this.toolbarVisible = false;
        this.transitionStarted = false;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            // The "arg_media" argument is required: without it mediaItem is null and the key
            // comparison below throws.
            Parcelable parcelItem = arguments.getParcelable("arg_media");
            this.mediaItem = (MediaItem) parcelItem;
            Parcelable parcelAlbum = arguments.getParcelable("arg_album");
            Playlist album = (Playlist) parcelAlbum;

            // Only the page whose key equals the activity's selectedId, and only when the activity
            // was opened from an album, waits for the enter transition.
            this.transitionPending = this.mediaItem.key.equals(((BaseImagePagerActivity) actionBar).selectedId) &&
                    ((BaseImagePagerActivity) actionBar).openedFromAlbum;

            this.mediaPath = this.mediaItem.key;
            this.pageIndex = this.mediaItem.type;
        }
        // This is read even when arguments are null, so fullScreenEnabled always follows the
        // activity's transitionEnabled flag.
        this.fullScreenEnabled = ((BaseImagePagerActivity) actionBar).transitionEnabled;
    }

    @Override
    public final boolean isPullUp() {
        return true;
    }

    public final void startPostponedTransition() {
        if (this.transitionPending) {
            // transitionStarted stops a second start. If the activity throws, the exception is
            // swallowed and the flag stays false, so a later call tries again.
            if (!this.transitionStarted) {
                try {
                    actionBar.startPostponedEnterTransition();
                    this.transitionStarted = true;
                } catch (Exception e) {
                }
            }
        }
    }

    public abstract View getSharedElement();

    public abstract View getTransitionTarget();

    public final void hideSystemUi() {
        BaseImagePagerActivity activity = (BaseImagePagerActivity) actionBar;
        View decorView = activity.decorView;
        // Immersive mode: hide status and navigation bars
        decorView.setSystemUiVisibility(3846);
        // The bars are animated out to match the hidden flags; showSystemUi does the reverse with
        // true.
        activity.animateBars(false);
    }

    public void markUiHidden() {
        this.uiHidden = true;
    }

    public void onApplyInsets(WindowInsets insets) {
    }

    public final void showSystemUi() {
        BaseImagePagerActivity activity = (BaseImagePagerActivity) actionBar;
        View decorView = activity.decorView;
        // Stable full-screen layout with the system bars shown
        decorView.setSystemUiVisibility(1792);
        activity.animateBars(true);
    }
}
