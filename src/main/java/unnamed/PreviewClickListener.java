package unnamed;

import android.view.View;

import app.zenrodor.fragment.ImageFragment;

/**
 * Click listener chosen by kind. Kind 0 toggles the pager overlay from an ImageFragment's preview.
 */
public final class PreviewClickListener implements View.OnClickListener {
    public final Object target;
    public final byte kind;

    public PreviewClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((ImageFragment) target).toggleOverlay();
                return;
            default:
                return;
        }
    }
}
