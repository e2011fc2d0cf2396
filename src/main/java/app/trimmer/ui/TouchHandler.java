/*
 * Touch listener whose kind selects the logic. Kind 0 feeds every event to a GestureDetector. Kind
 * 1 acts only on touch-up, using the timing fields of its i_2 target. Any other kind calls f() on
 * a SearchView when its g() returns true.
 */
package app.trimmer.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;
import app.zenrodor.edit.video.trimmer.view.VideoTrimmer;

public final class TouchHandler implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TouchHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                GestureDetector gestureDetector = (GestureDetector) this.target;
                int trimmerConstant = VideoTrimmer.U;
                gestureDetector.onTouchEvent(motionEvent);
                // Returning true whatever the detector reports keeps the rest of each gesture
                // coming to this listener.
                return true;
            case 1:
                com.google.android.material.textfield.i_2 delegate = (com.google.android.material.textfield.i_2) this.target;
                if (motionEvent.getAction() != 1) {
                    return false;
                }
                // the flag is cleared unless the previous tap was within 300 ms
                long elapsed = System.currentTimeMillis() - delegate.o;
                // A negative gap, which a clock set back can cause, also clears m.
                if (elapsed < 0 || elapsed > 300) {
                    delegate.m = false;
                }
                delegate.t();
                delegate.m = true;
                delegate.o = System.currentTimeMillis();
                return false;
            default:
                SearchView searchView = (SearchView) this.target;
                int searchViewConstant = SearchView.g0;
                if (!searchView.g()) {
                    return false;
                }
                searchView.f();
                // Both outcomes return false, so the touch is never consumed here.
                return false;
        }
    }
}
