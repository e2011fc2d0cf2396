/*
 * Binds the views of AboutActivity when it is created and clears them in unbind. The constructor
 * fails at once if a required id is missing from the layout. unbind undoes the bindings in reverse
 * and then lets the base binding clear its own.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.internal.Utils;

import app.zenrodor.callback.AboutClickListener;
import unnamed.Logger2;

/**
 * Binds the version text view and the five clickable rows of AboutActivity. Each row gets its own
 * AboutClickListener with a distinct byte from 0 to 4.
 */
public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Stays non-null until unbind; null is the marker that the bindings were already cleared.
     */
    public AboutActivity target;
    public View view7;
    public View view8;
    public View view9;
    public View view10;
    public View view11;

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        // The base class binds the shared views before this class binds its own.
        super(target, source);
        this.target = target;
        target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'mTvVersion'", TextView.class);
        view7 = Utils.findRequiredView(source, R.id.viewRate, "method 'onClickRate'");
        view7.setOnClickListener(new AboutClickListener(target, (byte) 0));
        view8 = Utils.findRequiredView(source, R.id.viewFeedback, "method 'onClickFeedback'");
        view8.setOnClickListener(new AboutClickListener(target, (byte) 1));
        view9 = Utils.findRequiredView(source, R.id.viewShare, "method 'onClickShare'");
        view9.setOnClickListener(new AboutClickListener(target, (byte) 2));
        view10 = Utils.findRequiredView(source, R.id.viewTodayWeather, "method 'onClickTodayWeather'");
        view10.setOnClickListener(new AboutClickListener(target, (byte) 3));
        view11 = Utils.findRequiredView(source, R.id.viewCalc, "method 'onClickCalc'");
        view11.setOnClickListener(new AboutClickListener(target, (byte) 4));
    }

    @Override
    public final void unbind() {
        AboutActivity target = this.target;
        // A second unbind call only logs a warning instead of throwing.
        if (target == null) {
            Logger2.warn("Bindings already cleared.");
            return;
        }
        this.target = null;
        target.mTvVersion = null;
        // Each listener is removed before its view reference is dropped, so the views no longer
        // keep the activity reachable.
        view7.setOnClickListener(null);
        view7 = null;
        view8.setOnClickListener(null);
        view8 = null;
        view9.setOnClickListener(null);
        view9 = null;
        view10.setOnClickListener(null);
        view10 = null;
        view11.setOnClickListener(null);
        view11 = null;
        // The base bindings are cleared last, after this level's own views.
        super.unbind();
    }
}
