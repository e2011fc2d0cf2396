/*
 * Extends the recycler view bindings with four views of BaseDetailAlbumActivity that the layout
 * must contain. findRequiredView fails with an exception naming the field when an id is missing.
 */
package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.R;

import butterknife.internal.Utils;

import unnamed.Logger2;

public class BaseDetailAlbumActivity_ViewBinding extends RecyclerViewActivity_ViewBinding {
    /**
     * Kept in its own field, so the parent binding's activity reference and its cleared-check stay
     * separate.
     */
    public BaseDetailAlbumActivity activity2;

    public BaseDetailAlbumActivity_ViewBinding(BaseDetailAlbumActivity baseDetailAlbumActivity, View view) {
        super(baseDetailAlbumActivity, view);
        this.activity2 = baseDetailAlbumActivity;
        baseDetailAlbumActivity.mViewEmpty = Utils.findRequiredView(view, R.id.viewEmpty, "field 'mViewEmpty'");
        baseDetailAlbumActivity.mViewLoading = Utils.findRequiredView(view, R.id.loadingView, "field 'mViewLoading'");
        baseDetailAlbumActivity.mRootView = Utils.findRequiredView(view, R.id.rootView, "field 'mRootView'");
        baseDetailAlbumActivity.mTempMenu = Utils.findRequiredView(view, R.id.tempMenu, "field 'mTempMenu'");
    }

    /**
     * Clears this class's fields first, then super.unbind clears the inherited ones. A repeated
     * call reaches Logger2.throwIllegalState.
     */
    public void unbind() {
        BaseDetailAlbumActivity baseDetailAlbumActivity = this.activity2;
        if (baseDetailAlbumActivity != null) {
            this.activity2 = null;
            baseDetailAlbumActivity.mViewEmpty = null;
            baseDetailAlbumActivity.mViewLoading = null;
            baseDetailAlbumActivity.mRootView = null;
            baseDetailAlbumActivity.mTempMenu = null;
            super.unbind();
            return;
        }
        Logger2.throwIllegalState("Bindings already cleared.");
    }
}
