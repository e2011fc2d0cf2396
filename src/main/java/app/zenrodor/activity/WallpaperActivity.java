/*
 * Reuses the image editor for setting a wallpaper. After the base binding it relabels tvSave and
 * hides bottom_navigation, each only when present in the layout, and its set action runs the
 * editor's save.
 */
package app.zenrodor.activity;

import android.view.View;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.edit.activity.ImageEditActivity;

public class WallpaperActivity extends ImageEditActivity {

    @Override
    public final void onAfterViewsBound() {
        // The base binding runs first so the views looked up below already exist.
        super.onAfterViewsBound();
        TextView tvSave = findViewById(R.id.tvSave);
        if (tvSave != null) tvSave.setText(R.string.set_wallpaper);

        View navigation = findViewById(R.id.bottom_navigation);
        if (navigation != null) navigation.setVisibility(View.GONE);
    }

    /** "Set" sets the cropped image as the wallpaper: the save of this editor. */
    public void onClickSet() {
        onClickSave();
    }

}
