/*
 * Turns pinch gestures into zoom for one of two view types, chosen by mode: 0 scales a
 * ZoomableTextureView's matrix within its min and max scale and keeps the content inside the view
 * while it shrinks; any other mode passes the factor with the view's m0 and n0 to
 * GestureCropImageView.k. onScaleBegin sets mode 2 on the texture view before onScale calls
 * arrive.
 */
package app.listeners;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.zenrodor.view.ZoomableTextureView;

import com.yalantis.ucrop.view.GestureCropImageView;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final int mode;
    public final View view;

    public ZoomScaleListener(View v, int m) {
        super();
        mode = m;
        view = v;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        switch (mode) {
            case 0:
                // The new scale is clamped to [minScale, maxScale] and delta is rewritten so the
                // matrix applies only the allowed part: at scale 2.8, a factor of 1.2 would give
                // 3.36; with max 3 the scale becomes 3 and delta 3 / 2.8 ≈ 1.071.
                float delta = detector.getScaleFactor();
                ZoomableTextureView child = (ZoomableTextureView) view;
                final float origScale = child.currentScale;
                float volts = origScale * delta;
                child.currentScale = volts;
                final float maxScale = child.maxScale;
                final float minScale = child.minScale;
                if (volts > maxScale) {
                    child.currentScale = maxScale;
                    delta = maxScale / origScale;
                } else if (volts < minScale) {
                    child.currentScale = minScale;
                    delta = minScale / origScale;
                }
                // Calculate max scrolling area on each scaling steps
                child.maxScrollX = child.getWidth() * child.currentScale - child.getWidth();
                // The scroll limits are the size by which the content exceeds the view: width 1000
                // at scale 2 gives maxScrollX 1000, so translation x must stay within [-1000, 0].
                child.maxScrollY = child.getHeight() * child.currentScale - child.getHeight();

                if (child.getWidth() > 0 && child.getHeight() > 0) {
                    child.matrix.postScale(delta, delta, detector.getFocusX(), detector.getFocusY());
                    child.matrix.getValues(child.matrixValues);
                    final float x = child.matrixValues[Matrix.MTRANS_X];
                    final float y = child.matrixValues[Matrix.MTRANS_Y];
                    // Only when shrinking is the translation pulled back into [-maxScroll, 0], so
                    // the content edges do not come away from the view edges; for example, x = 50
                    // is moved by -50.
                    if (delta < 1) {
                        if (x < -child.maxScrollX) {
                            child.matrix.postTranslate(-(x + child.maxScrollX), 0);
                        } else if (x > 0) {
                            child.matrix.postTranslate(-x, 0);
                        }
                        if (y < -child.maxScrollY) {
                            child.matrix.postTranslate(0, -(y + child.maxScrollY));
                        } else if (y > 0) {
                            child.matrix.postTranslate(0, -y);
                        }
                    }
                } else {
                    // Reached when either dimension is 0: the scale is still applied, but when
                    // width is positive only y is corrected, otherwise only x.
                    child.matrix.postScale(delta, delta, detector.getFocusX(), detector.getFocusY());
                    if (delta < 1) {
                        child.matrix.getValues(child.matrixValues);
                        final float x = child.matrixValues[Matrix.MTRANS_X];
                        final float y = child.matrixValues[Matrix.MTRANS_Y];
                        if (delta < 1) {
                            if (child.getWidth() > 0) {
                                if (y < -child.maxScrollY) {
                                    child.matrix.postTranslate(0, -(y + child.maxScrollY));
                                } else if (y > 0) {
                                    child.matrix.postTranslate(0, -y);
                                }
                            } else {
                                if (x < -child.maxScrollX) {
                                    child.matrix.postTranslate(-(x + child.maxScrollX), 0);
                                } else if (x > 0) {
                                    child.matrix.postTranslate(-x, 0);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                GestureCropImageView gc = (GestureCropImageView) view;

                final float PF = detector.getScaleFactor();
                // Passes the raw factor with the view's m0 and n0 to k; no clamping is done here.
                gc.k(PF, gc.m0, gc.n0);
                return true;
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        switch (mode) {
            case 0:
                ZoomableTextureView t = (ZoomableTextureView) view;
                // Marks the texture view as being in mode 2; returning true lets the detector go
                // on to send onScale events.
                t.mode = 2;
                return true;
            default:
                return super.onScaleBegin(detector);
        }
    }
}
