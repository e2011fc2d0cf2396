// Stand-in for uCrop's HorizontalProgressWheelView (com.yalantis.ucrop.view.widget; the served uCrop
// 2.2.0 is built on the old support library): a wheel of tick lines that a horizontal drag turns;
// the ScrollingListener hears the start, each step (delta and total distance, in pixels) and the end.
package com.yalantis.ucrop.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HorizontalProgressWheelView extends View {

    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(float delta, float totalDistance);

        void onScrollEnd();
    }

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMiddleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineSpacing;
    private ScrollingListener mScrollingListener;
    private float mLastTouchedPosition;
    private float mTotalScrollDistance;
    private boolean mScrollStarted;

    public HorizontalProgressWheelView(Context context) {
        this(context, null);
    }

    public HorizontalProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mLineSpacing = 8 * density;
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(density);
        mMiddleLinePaint.setColor(Color.WHITE);
        mMiddleLinePaint.setStrokeWidth(2 * density);
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        mScrollingListener = scrollingListener;
    }

    public void setMiddleLineColor(int middleLineColor) {
        mMiddleLinePaint.setColor(middleLineColor);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchedPosition = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float distance = event.getX() - mLastTouchedPosition;
                if (distance != 0) {
                    if (!mScrollStarted) {
                        mScrollStarted = true;
                        if (mScrollingListener != null) {
                            mScrollingListener.onScrollStart();
                        }
                    }
                    mLastTouchedPosition = event.getX();
                    mTotalScrollDistance -= distance;
                    invalidate();
                    if (mScrollingListener != null) {
                        mScrollingListener.onScroll(-distance, mTotalScrollDistance);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mScrollStarted) {
                    mScrollStarted = false;
                    if (mScrollingListener != null) {
                        mScrollingListener.onScrollEnd();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float offset = -(mTotalScrollDistance % mLineSpacing);
        if (offset < 0) {
            offset += mLineSpacing;
        }
        for (float x = getPaddingLeft() + offset; x < getWidth() - getPaddingRight(); x += mLineSpacing) {
            canvas.drawLine(x, getPaddingTop() + height / 4, x, getPaddingTop() + height * 3 / 4, mLinePaint);
        }
        float middle = getWidth() / 2f;
        canvas.drawLine(middle, getPaddingTop(), middle, getHeight() - getPaddingBottom(), mMiddleLinePaint);
    }
}
