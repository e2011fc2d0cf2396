/*
 * Accumulates touch statistics from raw MotionEvent actions: counts of down, move, up and cancel
 * events, and the distance travelled in screen coordinates. A down event resets the path length
 * and anchors the start point. Move and up events add straight segments measured from the last
 * stored point. The counters are never reset, so they add up over the tracker's lifetime.
 */
package unnamed;

import android.view.MotionEvent;

public final class TouchTracker {
    public long downCount;
    public double lastX;
    public double lastY;
    public long upCount;
    public long cancelCount;
    public double pathLength;
    public float downX;
    public float downY;
    public float rawDownX;
    public float rawDownY;
    public long moveCount;

    public final void onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // getAction() values 0 to 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL; any
        // other value, including multi-pointer actions, is ignored.
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        return;
                    }
                    // A cancel is only counted; pathLength keeps whatever was gathered so far.
                    this.cancelCount++;
                    return;
                }
                // A batched move counts each historical sample plus the current one, so an event
                // with 3 history entries adds 4.
                this.moveCount = motionEvent.getHistorySize() + 1 + this.moveCount;
                double prevX = this.lastX;
                double prevY = this.lastY;
                // Only the straight line from the last stored point to the current raw position is
                // added; the historical samples in between do not add to the path. Moving from (0,
                // 0) to (3, 4) adds 5.
                double distance = Math.hypot(motionEvent.getRawX() - prevX, motionEvent.getRawY() - prevY);
                double total = this.pathLength + distance;
                this.pathLength = total;
                this.lastX = motionEvent.getRawX();
                this.lastY = motionEvent.getRawY();
                return;
            }
            // The last segment, ending where the finger lifts, is added, so pathLength covers the
            // whole gesture from down to up.
            this.upCount++;
            double prevX = this.lastX;
            double prevY = this.lastY;
            this.pathLength += Math.hypot(motionEvent.getRawX() - prevX, motionEvent.getRawY() - prevY);
            this.lastX = motionEvent.getRawX();
            this.lastY = motionEvent.getRawY();
            return;
        }
        this.downCount++;
        this.pathLength = 0.0d;
        this.lastX = motionEvent.getRawX();
        this.lastY = motionEvent.getRawY();
        // downX and downY are relative to the view, while rawDownX and rawDownY hold the same
        // point in screen coordinates.
        this.downX = motionEvent.getX();
        this.downY = motionEvent.getY();
        this.rawDownX = motionEvent.getRawX();
        this.rawDownY = motionEvent.getRawY();
    }
}
