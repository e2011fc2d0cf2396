/*
 * Assigns FilterFragment's image view and recycler view from the inflated layout and clears them
 * again on unbind. Each lookup throws if its id is missing or the view has another type. A second
 * unbind throws, because the first one clears target.
 */
package app.zenrodor.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FilterFragment_ViewBinding implements Unbinder {
    public FilterFragment target;

    public FilterFragment_ViewBinding(FilterFragment target, View source) {
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.filterImage, "field 'mImageView'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.filter_recycler, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public final void unbind() {
        FilterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mRecyclerView = null;
    }
}
