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
 * kind picks the target: 0 a textfield delegate, 1 PrivacyMainActivity, 2 SearchView, any other
 * value GestureDetector.
 */
public final class TouchListener implements View.OnTouchListener {

    public final byte kind;
    public final Object target;

    public TouchListener(final Object target, final byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch(this.kind){
            case 0: {
                final com.google.android.material.textfield.d delegate =
                        (com.google.android.material.textfield.d)this.target;
                if (event.getAction() == MotionEvent.ACTION_UP){
                    long millis = SystemClock.uptimeMillis() -
                            delegate.o;
                    // A gap over 300 ms, or a negative one, since the stored uptime clears m
                    // before t() runs. m is set true and the time refreshed afterwards.
                    if (millis < 0L || millis > 300L)
                        delegate.m = false;
                    delegate.t();
                    delegate.m = true;
                    delegate.o = SystemClock.uptimeMillis();
                }
                // Returning false leaves the event to the view's own handling.
                return false;
            }
            case 1: {
                final PrivacyMainActivity activity =
                        (PrivacyMainActivity)this.target;
                final String tag = PrivacyMainActivity.TAG;
                final ScaleGestureDetector detector = activity.scaleDetector;
                // Without a scale detector, scaling is skipped but clicks still fire.
                if(detector != null) detector.onTouchEvent(event);

                if(event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Clicks are triggered only on the final up, not on pointer-up.
                    v.performClick();
                }
                return false;
            }
            case 2: {
                final SearchView searchView = (SearchView)this.target;
                final int d0 = SearchView.d0;
                if (searchView.f()) searchView.E.clearFocus();
                return false;
            }
            default: {
                final GestureDetector detector =
                        (GestureDetector)this.target;
                final int flags = VideoTrimmer.DEFAULT_FLAGS;
                detector.onTouchEvent(event);
                // Every event is consumed, so the view itself never sees touches.
                return true;
            }
        }
    }
}
