/*
 * Routes touch events by kind. Kind 0 toggles an AutoCompleteTextView's dropdown on each release.
 * Kind 1 feeds events to the activity's scale detector and performs a click on release. Kind 2
 * clears focus from the SearchView's edit text when its soft input mode is
 * SOFT_INPUT_ADJUST_NOTHING. Any other kind hands events to a GestureDetector. Only that last
 * branch returns true and consumes the event; the others return false so the view's own handling
 * still runs.
 */
package unnamed;

import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

import com.google.android.material.search.SearchView;

/**
 * kind picks the target: 0 an exposed-dropdown AutoCompleteTextView, 1 PrivacyMainActivity, 2 SearchView, any other
 * value GestureDetector.
 */
public final class TouchListener implements View.OnTouchListener {

    public final byte kind;
    public final Object target;
    /** Kind 0: uptime of the last toggle of the dropdown, and whether the next toggle is skipped. */
    public long dropdownToggledAt = Long.MAX_VALUE;
    public boolean dropdownDirty;

    public TouchListener(final Object target, final byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch(this.kind){
            case 0: {
                final android.widget.AutoCompleteTextView delegate =
                        (android.widget.AutoCompleteTextView)this.target;
                if (event.getAction() == MotionEvent.ACTION_UP){
                    long millis = SystemClock.uptimeMillis() -
                            this.dropdownToggledAt;
                    // A gap over 300 ms, or a negative one, since the stored uptime clears the
                    // dirty flag before the toggle runs. It is set and the time refreshed afterwards.
                    if (millis < 0L || millis > 300L)
                        this.dropdownDirty = false;
                    // Because the flag is set again and the time refreshed even after a skip,
                    // every release within 300 ms of the previous one is skipped. Example:
                    // releases at 0, 200 and 600 ms toggle, skip (gap 200) and toggle (gap 400).
                    // The starting Long.MAX_VALUE makes the first gap negative, so the first
                    // release always toggles.
                    if (this.dropdownDirty) this.dropdownDirty = false;
                    else if (delegate.isPopupShowing()) delegate.dismissDropDown();
                    else { delegate.requestFocus(); delegate.showDropDown(); }
                    this.dropdownDirty = true;
                    this.dropdownToggledAt = SystemClock.uptimeMillis();
                }
                return false;
            }
            case 1: {
                final PrivacyMainActivity activity =
                        (PrivacyMainActivity)this.target;
                final String tag = PrivacyMainActivity.TAG;
                final ScaleGestureDetector detector = activity.scaleDetector;
                // When the detector is null, only the click on release is forwarded.
                if(detector != null) detector.onTouchEvent(event);

                if(event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Calling performClick on release lets the view's click listener still run.
                    v.performClick();
                }
                return false;
            }
            case 2: {
                final SearchView searchView = (SearchView)this.target;
                final int d0 = com.google.android.material.R.style.Widget_Material3_SearchView;
                // Compares the whole mode for equality, not a masked bit.
                if (searchView.getSoftInputMode() == android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) searchView.getEditText().clearFocus();
                return false;
            }
            default: {
                final GestureDetector detector =
                        (GestureDetector)this.target;
                final int flags = VideoTrimmer.DEFAULT_FLAGS;
                detector.onTouchEvent(event);
                // Consumes every event, so the view's own touch handling gets none.
                return true;
            }
        }
    }
}
