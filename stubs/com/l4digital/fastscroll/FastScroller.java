// Stand-in for FastScroller (com.l4digital.fastscroll): a thin track with a thumb beside a
// RecyclerView. The thumb follows the list's scroll position; dragging it scrolls the list, shows the
// adapter's section text in a bubble, and tells the FastScrollListener when a drag starts and stops.
package com.l4digital.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends View {

    /** Told when the user starts and stops dragging the thumb. */
    public interface FastScrollListener {
        void onFastScrollStart(FastScroller fastScroller);

        void onFastScrollStop(FastScroller fastScroller);
    }

    /** Gives the text shown in the bubble for an adapter position. */
    public interface SectionIndexer {
        CharSequence getSectionText(int position);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private RecyclerView recyclerView;
    private FastScrollListener fastScrollListener;
    private SectionIndexer sectionIndexer;
    private boolean dragging;
    private float thumbFraction;
    private int trackMarginTop, trackTop, thumbMinHeight, thumbMaxHeight;
    private int bubbleWidth;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            if (!dragging) {
                thumbFraction = scrollFraction();
            }
            invalidate();
        }
    };

    public FastScroller(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x22000000);
        thumbPaint.setColor(Color.GRAY);
        bubblePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        thumbMinHeight = (int) (40 * density);
        thumbMaxHeight = (int) (40 * density);
        bubbleWidth = (int) (64 * density);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        detachRecyclerView();
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
        thumbFraction = scrollFraction();
        invalidate();
    }

    public void detachRecyclerView() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
    }

    public void setFastScrollListener(FastScrollListener fastScrollListener) {
        this.fastScrollListener = fastScrollListener;
    }

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    public void setBubbleColor(int color) {
        bubblePaint.setColor(color);
        invalidate();
    }

    public void setBubbleTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Where the track runs and how tall the thumb may be, in pixels: the track starts
     * trackMarginTop + trackTop below the top of this view, and the thumb is between
     * thumbMinHeight and thumbMaxHeight tall (its height follows the visible share of the list).
     */
    public void setTrackBounds(int trackMarginTop, int trackTop, int thumbMinHeight, int thumbMaxHeight) {
        this.trackMarginTop = Math.max(0, trackMarginTop);
        this.trackTop = Math.max(0, trackTop);
        this.thumbMinHeight = Math.max(1, thumbMinHeight);
        this.thumbMaxHeight = Math.max(this.thumbMinHeight, thumbMaxHeight);
        invalidate();
    }

    /** Puts this view at the end edge of its parent, for the parents that can say so. */
    void placeAtEnd() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.END;
        } else if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.END;
        } else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (8 * density) + bubbleWidth;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    // ---- geometry ----

    private float scrollFraction() {
        if (recyclerView == null) {
            return 0f;
        }
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        return range <= 0 ? 0f : Math.min(1f, Math.max(0f, recyclerView.computeVerticalScrollOffset() / (float) range));
    }

    private boolean scrollable() {
        return recyclerView != null
                && recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
    }

    private float trackStart() {
        return trackMarginTop + trackTop + getPaddingTop();
    }

    private float trackEnd() {
        return getHeight() - getPaddingBottom();
    }

    private float thumbHeight() {
        float share = recyclerView == null || recyclerView.computeVerticalScrollRange() == 0 ? 1f
                : recyclerView.computeVerticalScrollExtent() / (float) recyclerView.computeVerticalScrollRange();
        float height = share * (trackEnd() - trackStart());
        return Math.max(thumbMinHeight, Math.min(thumbMaxHeight, height));
    }

    private float thumbTop() {
        return trackStart() + thumbFraction * Math.max(0f, trackEnd() - trackStart() - thumbHeight());
    }

    // ---- drawing and touch ----

    @Override
    protected void onDraw(Canvas canvas) {
        // The track and thumb are drawn whenever the list can scroll and this view is enabled. The
        // library's scroller by default also hides its scrollbar a short while after scrolling
        // stops, which this stub never does.
        if (!scrollable() || !isEnabled()) {
            return;
        }
        float right = getWidth() - getPaddingRight();
        float left = right - 6 * density;
        canvas.drawRect(left, trackStart(), right, trackEnd(), trackPaint);
        float top = thumbTop();
        canvas.drawRoundRect(new RectF(left, top, right, top + thumbHeight()), 3 * density, 3 * density, thumbPaint);
        if (dragging && sectionIndexer != null) {
            CharSequence text = sectionIndexer.getSectionText(currentPosition());
            if (text != null && text.length() > 0) {
                float size = bubbleWidth - 8 * density;
                float bubbleTop = Math.max(trackStart(), top + thumbHeight() / 2 - size);
                canvas.drawRoundRect(new RectF(left - size - 4 * density, bubbleTop, left - 4 * density, bubbleTop + size),
                        size / 2, size / 2, bubblePaint);
                canvas.drawText(text.toString(), left - 4 * density - size / 2,
                        bubbleTop + size / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable() || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the track strip at the end edge starts a drag.
                if (event.getX() < getWidth() - getPaddingRight() - 24 * density) {
                    return false;
                }
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (fastScrollListener != null) {
                    fastScrollListener.onFastScrollStart(this);
                }
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(event.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    invalidate();
                    if (fastScrollListener != null) {
                        fastScrollListener.onFastScrollStop(this);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void scrollTo(float y) {
        float span = Math.max(1f, trackEnd() - trackStart() - thumbHeight());
        thumbFraction = Math.min(1f, Math.max(0f, (y - trackStart() - thumbHeight() / 2) / span));
        int position = currentPosition();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        invalidate();
    }

    private int currentPosition() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        return count == 0 ? 0 : Math.min(count - 1, (int) (thumbFraction * count));
    }
}
