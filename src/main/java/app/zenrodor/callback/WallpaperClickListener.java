/*
 * Sends debounced clicks on the wallpaper screen to the cancel handler for kind 0 and to the set
 * handler for every other kind.
 */
package app.zenrodor.callback;

import android.view.View;

import app.zenrodor.activity.WallpaperActivity;

import butterknife.internal.DebouncingOnClickListener;

public final class WallpaperClickListener extends DebouncingOnClickListener {
    public final int kind;
    public final WallpaperActivity activity;

    public WallpaperClickListener(WallpaperActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        // Only 0 reaches onClickCancel. Any other value, negatives included, reaches onClickSet.
        switch (kind) {
            case 0:
                ((WallpaperActivity) this.activity).onClickCancel();
                return;
            default:
                ((WallpaperActivity) this.activity).onClickSet();
                return;
        }
    }
}
