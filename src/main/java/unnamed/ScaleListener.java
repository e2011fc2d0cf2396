/*
 * Called when a ZoomableView's scale changes, with whether that change is animated.
 */
package unnamed;

public interface ScaleListener {
    void onScaleChanged(final ZoomableView imageView, final boolean isAnimatingScale, final float scale);
}
