package app.zenrodor.resource;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {
    /**
     * When false, canScrollVertically() returns false without asking the base class; when true,
     * the base result decides.
     */
    public boolean scrollingEnabled = true;

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final boolean canScrollVertically() {
        return this.scrollingEnabled && super.canScrollVertically();
    }

    @Override
    public final boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public CustomGridLayoutManager(int spanCount) {
        // GridLayoutManager does not use the context it is given.
        super(null, spanCount);
    }
}
