package app.zenrodor.resource;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {
    /**
     * When false, e() returns false without asking the base class; when true, the base result
     * decides.
     */
    public boolean scrollingEnabled = true;

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final boolean e() {
        return this.scrollingEnabled && super.e();
    }

    @Override
    public final boolean D0() {
        return false;
    }

    public CustomGridLayoutManager(int spanCount) {
        super(spanCount);
    }
}
