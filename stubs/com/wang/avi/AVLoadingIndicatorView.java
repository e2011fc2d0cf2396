// Stand-in for AVLoadingIndicatorView (com.wang.avi): a small busy indicator, a ring of dots that
// turns while the view is shown. show() makes it visible after a short delay (so that quick work
// shows nothing), hide() takes it away at once.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final long SHOW_DELAY_MS = 500L;
    private static final int DOTS = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable delayedShow = new Runnable() {
        @Override
        public void run() {
            setVisibility(VISIBLE);
        }
    };

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        // No custom XML attributes are read here, so a layout's indicator colour or indicator name
        // has no effect, unlike the library view.
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Shows the indicator once SHOW_DELAY_MS have passed without a hide(). */
    public void show() {
        removeCallbacks(delayedShow);
        if (getVisibility() != VISIBLE) {
            postDelayed(delayedShow, SHOW_DELAY_MS);
        }
    }

    /** Hides the indicator at once and cancels a pending show(). */
    public void hide() {
        removeCallbacks(delayedShow);
        // The view goes at once here. The library's hide() instead keeps an indicator that has
        // been shown for less than its minimum show time on screen until that time is up.
        setVisibility(GONE);
    }

    public void smoothToShow() {
        removeCallbacks(delayedShow);
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(200L);
    }

    public void smoothToHide() {
        removeCallbacks(delayedShow);
        animate().alpha(0f).setDuration(200L).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                setAlpha(1f);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(delayedShow);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.75f;
        int lead = (int) (SystemClock.uptimeMillis() / 100 % DOTS);
        int color = paint.getColor();
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            int age = (lead - i + DOTS) % DOTS;
            paint.setAlpha(255 - age * 200 / DOTS);
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
                    Math.min(cx, cy) * 0.12f, paint);
        }
        paint.setColor(color);
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(100L);
        }
    }
}
