/*
 * Binds viewEmpty, a required view, and routes its clicks to the target's onClickEmptyView through
 * a ButterKnifeClickListener. unbind detaches the listener and drops both references on its first
 * call; a later call only logs that the bindings were already cleared.
 */
package app.zenrodor.activity;

import android.view.View;

import app.zenrodor.R;

import butterknife.internal.Utils;

import unnamed.ButterKnifeClickListener;
import unnamed.Logger2;

public class PrivacyDetailAlbumActivity_ViewBinding extends BaseDetailAlbumActivity_ViewBinding {
    public PrivacyDetailAlbumActivity target;
    public View viewEmpty;

    public PrivacyDetailAlbumActivity_ViewBinding(PrivacyDetailAlbumActivity target, View source) {
        super(target, source);
        this.target = target;
        View viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "method 'onClickEmptyView'");
        this.viewEmpty = viewEmpty;
        viewEmpty.setOnClickListener(new ButterKnifeClickListener(target, (byte) 1));
    }

    @Override
    public final void unbind() {
        if (this.target != null) {
            this.target = null;
            this.viewEmpty.setOnClickListener(null);
            this.viewEmpty = null;
            super.unbind();
        } else {
            Logger2.error("Bindings already cleared.");
        }
    }
}
