package unnamed;

import android.graphics.Bitmap;

/**
 * One trim handle of a RangeSeekBarView: index 0 is the left handle and 1 the right. value runs
 * from 0 to the bar's maximum, position is the handle's left edge in pixels.
 */
public final class Handle {
    public int index;
    public float value;
    public float position;
    public Bitmap bitmap;
    public int bitmapWidth;
    public int bitmapHeight;
    public float lastTouchX;
}
