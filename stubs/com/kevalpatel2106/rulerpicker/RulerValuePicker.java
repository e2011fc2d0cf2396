// Stand-in for RulerValuePicker (com.kevalpatel2106.rulerpicker): a horizontal ruler with a fixed
// notch in the middle. Dragging the ruler moves the value under the notch (reported to the listener
// while dragging and when let go); selectValue() moves it from code.
package com.kevalpatel2106.rulerpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the ruler itself as one View, unlike the library's picker, which is a layout wrapping a
 * scrolling ruler view.
 */
public class RulerValuePicker extends View {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint notchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float spacing;
    private RulerValuePickerListener listener;
    private int minValue = 0, maxValue = 100;
    private float longIndicatorHeightRatio = 0.6f, shortIndicatorHeightRatio = 0.4f;
    /** The value under the notch, fractional while dragging. */
    private float position;
    private float lastX;

    public RulerValuePicker(Context context) {
        this(context, null);
    }

    /**
     * Only View reads attrs here; the library's picker also takes its ruler styling from XML
     * attributes.
     */
    public RulerValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        spacing = 10 * density;
        indicatorPaint.setColor(Color.WHITE);
        indicatorPaint.setStrokeWidth(density);
        notchPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValuePickerListener(RulerValuePickerListener listener) {
        this.listener = listener;
    }

    /** The range of the ruler; the current value is kept inside it. */
    public void setMinMaxValue(int minValue, int maxValue) {
        this.minValue = Math.min(minValue, maxValue);
        this.maxValue = Math.max(minValue, maxValue);
        position = clamp(position);
        invalidate();
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /** Heights of the long (every tenth) and short notches, as parts of the view's height. */
    public void setIndicatorHeight(float longHeightRatio, float shortHeightRatio) {
        // Any ratios are taken as given, unlike the library's picker, which rejects ratios outside
        // 0 to 1 or a short notch taller than the long one.
        this.longIndicatorHeightRatio = longHeightRatio;
        this.shortIndicatorHeightRatio = shortHeightRatio;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setNotchColor(int color) {
        notchPaint.setColor(color);
        invalidate();
    }

    public void setNotchColorRes(int colorRes) {
        setNotchColor(getContext().getColor(colorRes));
    }

    /** Puts value (kept inside the range) under the notch and reports it. */
    public void selectValue(int value) {
        position = clamp(value);
        invalidate();
        if (listener != null) {
            listener.onValueChange(getCurrentValue());
        }
    }

    public int getCurrentValue() {
        return Math.round(position);
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                int before = getCurrentValue();
                // Dragging the ruler left brings higher values under the notch.
                position = clamp(position - (event.getX() - lastX) / spacing);
                lastX = event.getX();
                invalidate();
                if (listener != null && getCurrentValue() != before) {
                    listener.onIntermediateValueChange(getCurrentValue());
                }
                return true;
            }
            // The ruler stops where the finger lifts and snaps to the nearest whole value, with no
            // fling as in the library's scrolling ruler.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                selectValue(getCurrentValue());
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        float height = getHeight() - textPaint.getTextSize() - getPaddingBottom();
        int first = (int) Math.max(minValue, Math.floor(position - center / spacing));
        int last = (int) Math.min(maxValue, Math.ceil(position + center / spacing));
        for (int value = first; value <= last; value++) {
            float x = center + (value - position) * spacing;
            boolean isLong = value % 10 == 0;
            float top = getPaddingTop();
            canvas.drawLine(x, top, x, top + height * (isLong ? longIndicatorHeightRatio : shortIndicatorHeightRatio), indicatorPaint);
            if (isLong) {
                canvas.drawText(String.valueOf(value), x, getHeight() - getPaddingBottom(), textPaint);
            }
        }
        float size = spacing * 0.8f;
        Path notch = new Path();
        notch.moveTo(center - size / 2, getPaddingTop());
        notch.lineTo(center + size / 2, getPaddingTop());
        notch.lineTo(center, getPaddingTop() + size);
        notch.close();
        canvas.drawPath(notch, notchPaint);
    }
}
