/*
 * Touch handler for two activities, chosen by the kind byte. Kind 0 turns taps and horizontal
 * swipes on a BaseImagePagerActivity view into clicks and page moves. It keeps the gesture state
 * (gestureActive, downX, downY) on the activity from DOWN to UP. Any other kind keeps
 * PrivacyMainActivity's swipe-refresh parent from taking over a touch while it is pressed,
 * performs a click on release, and returns false so the view still gets the event.
 */
package app.zenrodor.activity;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;

public final class ActivityTouchListener implements View.OnTouchListener {
    public final byte kind;
    public final BaseActivity target;
    public ActivityTouchListener(BaseActivity activity, byte b) {
        this.kind = b;
        this.target = activity;
    }
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                BaseImagePagerActivity pagerActivity = (BaseImagePagerActivity) this.target;
                WeakReference weakReference = BaseImagePagerActivity.lastActivityRef;
                // Starts true and changes only on ACTION_DOWN, where it becomes whether the
                // gesture is tracked. Returning false lets the event reach the view's own
                // onTouchEvent.
                boolean handled = true;
                int actionMasked = motionEvent.getActionMasked();
                // Masked action codes used here: 0 is DOWN, 1 is UP, 3 is CANCEL and 5 is
                // POINTER_DOWN.
                if (actionMasked == 0) {
                    // Only gestures starting above the bottom chrome are tracked
                    boolean z = view.getTop() + motionEvent.getY() < pagerActivity.mPagerBottomChrome.getY();
                    pagerActivity.gestureActive = z;
                    if (z) {
                        pagerActivity.downX = motionEvent.getX();
                        pagerActivity.downY = motionEvent.getY();
                    }
                    handled = pagerActivity.gestureActive;
                } else if (actionMasked != 1) {
                    // A cancel or a second finger ends tracking, so the later UP counts as neither
                    // a swipe nor a tap.
                    if (actionMasked == 3 || actionMasked == 5) {
                        pagerActivity.gestureActive = false;
                    }
                } else if (pagerActivity.gestureActive) {
                    pagerActivity.gestureActive = false;
                    float dx = motionEvent.getX() - pagerActivity.downX;
                    float dy = motionEvent.getY() - pagerActivity.downY;
                    // The threshold is 48 dp converted to pixels, so at density 2.0 minSwipe is 96
                    // px. A swipe needs |dx| of at least that and |dx| above 1.5 × |dy|. For
                    // example, dx = -120 and dy = 60 qualifies, because 120 > 90.
                    float minSwipe = 48.0f * pagerActivity.getResources().getDisplayMetrics().density;
                    if (Math.abs(dx) >= minSwipe && Math.abs(dx) > Math.abs(dy) * 1.5f) {
                        // A mostly horizontal swipe moves to the neighbouring page, respecting RTL layouts
                        RecyclerView.Adapter adapter = pagerActivity.mViewPager.getAdapter();
                        if (adapter != null) {
                            ViewPager2 viewPager = pagerActivity.mViewPager;
                            if (viewPager.isUserInputEnabled()) {
                                boolean rtl = viewPager.getLayoutDirection() == 1;
                                boolean swipedLeft = dx < 0.0f;
                                // Layout direction 1 is RTL. swipedLeft != rtl gives +1 for a left
                                // swipe in LTR or a right swipe in RTL, and -1 otherwise, so the
                                // page follows the finger in both directions.
                                int currentItem = pagerActivity.mViewPager.getCurrentItem() + (swipedLeft != rtl ? 1 : -1);
                                // A swipe past either end is ignored; there is no wrap-around.
                                if (currentItem >= 0 && currentItem < adapter.getItemCount()) {
                                    pagerActivity.mViewPager.setCurrentItem(currentItem, true);
                                }
                            }
                        }
                    } else if (Math.abs(dx) < minSwipe && Math.abs(dy) < minSwipe) {
                        view.performClick();
                    }
                }
                return handled;
            default:
                PrivacyMainActivity privacyActivity = (PrivacyMainActivity) this.target;
                String str = PrivacyMainActivity.TAG;
                // The interception requests are skipped when there is no refresh layout, but the
                // click on UP still happens.
                if (privacyActivity.mSwipeRefreshLayout != null) {
                    int refreshAction = motionEvent.getActionMasked();
                    // On DOWN (0) and MOVE (2), the refresh layout is asked not to intercept. On
                    // UP (1) and CANCEL (3), interception is allowed again, so the next gesture
                    // starts fresh.
                    if (refreshAction == 0) {
                        privacyActivity.mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(true);
                    } else if (refreshAction == 1) {
                        privacyActivity.mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
                    } else if (refreshAction == 2) {
                        privacyActivity.mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(true);
                    } else if (refreshAction == 3) {
                        privacyActivity.mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
                    }
                }
                // The click is performed on UP however far the finger moved, and the event is
                // still reported as unhandled.
                if (motionEvent.getActionMasked() == 1) {
                    view.performClick();
                    return false;
                }
                return false;
        }
    }
}
