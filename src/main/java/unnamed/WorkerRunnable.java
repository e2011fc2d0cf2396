/*
 * Runs one of several deferred UI and background jobs on target, chosen by kind. Each case casts
 * target to the type it needs, so kind and target must match. Cases 28 and 10 re-post this same
 * instance and so form polling loops: case 28 every 500 ms through the tracker's Handler, case 10
 * on each animation frame of the target view. Case 17 does disk I/O off the main thread, and any
 * kind without its own case clears a VideoFragment flag.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import com.bumptech.glide.Glide;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.media3.transformer.ProgressHolder;
import androidx.media3.transformer.Transformer;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;
import app.zenrodor.activity.AlbumLayoutChangeListener;
import app.zenrodor.activity.AlbumPickerActivity;
import app.zenrodor.activity.BaseDetailAlbumActivity;
import app.zenrodor.activity.BaseImagePagerActivity;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.fragment.VideoFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ss.bottomnavigation.BottomNavigation;
import com.ss.bottomnavigation.TabItem;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class WorkerRunnable implements Runnable {
    public final byte kind;
    public final Object target;

    public WorkerRunnable(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 28:
                ExportProgressTracker progressTracker = ((ExportProgressTracker) target);
                ProgressHolder progressHolder = ((ProgressHolder) progressTracker.progressHolder);
                Transformer transformer = ((Transformer) progressTracker.transformer);
                Activity activity = ((Activity) progressTracker.activity);
                // Polling stops for good once the transformer is null or the activity is
                // finishing, since only this branch re-posts.
                if (transformer != null && activity != null && !activity.isFinishing()) {
                    // 2 is Transformer.PROGRESS_STATE_AVAILABLE. In other states the dialog keeps
                    // its last value, but polling continues.
                    if (transformer.getProgress(progressHolder) == 2) {
                        // Maps export progress into the tracker's startPercent to endPercent slice
                        // of the dialog. For example, start 20, end 80 and raw 50 give 20 +
                        // round(60*50/100.0) = 50, while raw 130 clamps to 100 and gives 80.
                        int clamped = Math.max(0, Math.min(100, progressHolder.progress));
                        int progress = progressTracker.startPercent
                                + Math.round((progressTracker.endPercent - progressTracker.startPercent) * clamped / 100.0F);
                        DialogHelper.getInstance().setPercentText(progress + "%");
                        DialogHelper.getInstance().updateProgress(progress);
                    }

                    ((Handler) progressTracker.handler).postDelayed(this, 500L);
                }
                return;

            case 17:
                try {
                    Glide glide = Glide.get((ZenroDorApplication) target);
                    // 只能在后台线程调用（clearDiskCache checks this and throws on the main thread）。
                    glide.clearDiskCache();
                    // The version is stored only after clearDiskCache returns, because an
                    // exception skips straight to the catch. Failures are swallowed and leave the
                    // preference unchanged.
                    MultiTypeHolder.altInstance.putInt(169, "pref_glide_cache_reset_version");
                } catch (Exception e) {
                    e.getMessage();
                }
                return;

            case 21:
                ViewGroup viewGroup = ((ViewGroup) target);
                viewGroup.setNestedScrollingEnabled(true);
                return;

            case 20:
                MainActivity mainActivity = ((MainActivity) target);
                mainActivity.updateSelectionMode(mainActivity.selectionMode, false);
                mainActivity.refreshToolbar(mainActivity.selectionMode);
                return;

            case 3:
                BaseDetailAlbumActivity baseDetailAlbumActivity = (BaseDetailAlbumActivity) target;
                // The flag is read again after logAlbumState and cleared before
                // updateAdapterState. While it stays false, a later case 3 or 4 skips the update.
                if (baseDetailAlbumActivity.isAwaitingLayout) {
                    baseDetailAlbumActivity.logAlbumState();
                    if (baseDetailAlbumActivity.isAwaitingLayout) {
                        baseDetailAlbumActivity.isAwaitingLayout = false;
                        baseDetailAlbumActivity.updateAdapterState();
                        return;
                    }
                }
                return;

            case 10:
                RecyclerScrollListener recyclerScrollListener = ((RecyclerScrollListener) target);
                OverScroller scroller = recyclerScrollListener.scroller;
                // Ends the auto-scroll loop when there is no scroller or its scroll has finished.
                if (scroller == null || !scroller.computeScrollOffset()) {
                    return;
                }

                // Limits each frame's step to 16 px in either direction: velocity 40 scrolls 16,
                // -30 scrolls -16, and 7 scrolls 7.
                int velocity = recyclerScrollListener.scrollVelocity;
                int min;
                if (velocity > 0) {
                    min = Math.min(velocity, 16);
                } else {
                    min = Math.max(velocity, -16);
                }
                recyclerScrollListener.targetView.scrollBy(0, min);

                float lastX = recyclerScrollListener.lastX;
                // Selection follows the pointer only when neither lastX nor lastY equals
                // Float.MIN_VALUE.
                float f7 = Float.MIN_VALUE;
                if (lastX != f7) {
                    float lastY = recyclerScrollListener.lastY;
                    if (lastY != f7) {
                        recyclerScrollListener.updateSelection(recyclerScrollListener.targetView, lastX, lastY);
                    }
                }

                View targetView = recyclerScrollListener.targetView;
                WorkerRunnable scrollRunnable = recyclerScrollListener.scrollRunnable;
                WeakHashMap scrollAnimators = ViewCompatHelper.viewPropertyAnimators;
                // Re-posting scrollRunnable for the next animation frame keeps the loop going
                // until the scroller check above ends it.
                targetView.postOnAnimation(scrollRunnable);
                return;

            case 5:
                BaseImagePagerActivity baseImagePagerActivity = ((BaseImagePagerActivity) target);
                BaseFragment currentFragment = baseImagePagerActivity.currentFragment();
                // Fragments that do not implement PagerAwareFragment, including a null fragment,
                // are skipped.
                if (!(currentFragment instanceof PagerAwareFragment)) {
                    return;
                }
                ((PagerAwareFragment) currentFragment).onPagerVisibilityChanged(baseImagePagerActivity.barsVisible);
                return;

            case 4:
                // Same as case 3, except that logAlbumState runs whether or not the flag is set.
                AlbumLayoutChangeListener albumHolder = (AlbumLayoutChangeListener) target;
                BaseDetailAlbumActivity albumActivity = albumHolder.albumActivity;
                albumActivity.logAlbumState();
                if (albumActivity.isAwaitingLayout) {
                    albumActivity.isAwaitingLayout = false;
                    albumActivity.updateAdapterState();
                }
                return;

            case 1:
                AlbumPickerActivity albumPickerActivity = ((AlbumPickerActivity) target);
                // The picker closes itself, after the album it opened, only while it is still live.
                if (!albumPickerActivity.isFinishing()) {
                    albumPickerActivity.finish();
                    return;
                }
                return;

            default:
                ((VideoFragment) target).controllerShowRequested = false;
                return;
        }
    }

    // 不声明受检异常而重新抛出。
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
