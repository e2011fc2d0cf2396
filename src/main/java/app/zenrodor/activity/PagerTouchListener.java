package app.zenrodor.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on PrivacyMainActivity's pager (kind 1): while a finger is down or moving, the swipe
 * refresh layout may not take the gesture over; UP and CANCEL allow it again.
 */
public final class PagerTouchListener implements View.OnTouchListener {
    public final byte kind;
    public final PrivacyMainActivity activity;

    public PagerTouchListener(PrivacyMainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * A click is performed on UP; false is returned, so the pager's own touch handling runs.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        if (activity.mSwipeRefreshLayout != null) {
            if (actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_MOVE) {
                activity.mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(true);
            } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                activity.mSwipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
            }
        }
        if (actionMasked == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        return false;
    }
}
