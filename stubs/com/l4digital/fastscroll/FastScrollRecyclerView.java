// Stand-in for FastScrollRecyclerView (com.l4digital.fastscroll): a RecyclerView that puts a
// FastScroller beside itself in its parent once attached, and hands it the adapter's section texts.
package com.l4digital.fastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

public class FastScrollRecyclerView extends RecyclerView {
    private final FastScroller fastScroller;

    public FastScrollRecyclerView(Context context) {
        super(context);
        fastScroller = new FastScroller(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fastScroller = new FastScroller(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fastScroller = new FastScroller(context);
    }

    public FastScroller getFastScroller() {
        return fastScroller;
    }

    public void setFastScrollListener(FastScroller.FastScrollListener listener) {
        fastScroller.setFastScrollListener(listener);
    }

    public void setSectionIndexer(FastScroller.SectionIndexer sectionIndexer) {
        fastScroller.setSectionIndexer(sectionIndexer);
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScroller.setEnabled(enabled);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof FastScroller.SectionIndexer) {
            fastScroller.setSectionIndexer((FastScroller.SectionIndexer) adapter);
        } else if (adapter == null) {
            fastScroller.setSectionIndexer(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fastScroller.attachRecyclerView(this);
        addFastScroller();
    }

    private void addFastScroller() {
        ViewParent parent = getParent();
        if (fastScroller.getParent() == null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // Added last, so that it is drawn on top, and so that a parent that is attaching its
            // children now attaches it once; the parent turns these into its own kind of layout params.
            group.addView(fastScroller,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fastScroller.placeAtEnd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        fastScroller.detachRecyclerView();
        super.onDetachedFromWindow();
    }
}
