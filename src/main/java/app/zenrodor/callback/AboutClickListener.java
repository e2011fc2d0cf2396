/*
 * Routes clicks on the about screen to one of five AboutActivity handlers, picked by the kind
 * fixed at construction. The debouncing base class passes each accepted click to doClick.
 */
package app.zenrodor.callback;

import android.view.View;

import app.zenrodor.activity.AboutActivity;

import butterknife.internal.DebouncingOnClickListener;

public final class AboutClickListener extends DebouncingOnClickListener {
    public final AboutActivity activity;
    public final int kind;

    public AboutClickListener(AboutActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        // Kinds 0 to 3 map to rate, feedback, share and today's weather. Any other value,
        // negatives included, falls through to the calculator handler.
        switch (kind) {
            case 0:
                ((AboutActivity) this.activity).onClickRate();
                return;
            case 1:
                ((AboutActivity) this.activity).onClickFeedback();
                return;
            case 2:
                ((AboutActivity) this.activity).onClickShare();
                return;
            case 3:
                ((AboutActivity) this.activity).onClickTodayWeather();
                return;
            default:
                ((AboutActivity) this.activity).onClickCalc();
                return;
        }
    }
}
