/*
 * Album detail screen for the trash, built on DetailAlbumFullActivity. launch builds a
 * GalleryAlbum with id trashID, type 6 and the localized trash name, and passes it with the
 * transition view's screen position as extras. After views are bound, both toolbars get the trash
 * menus. On destroy, the notifier's entry for trashID is cleared.
 */
package app.zenrodor.activity;

import android.content.Intent;
import android.view.View;

import app.zenrodor.R;

import unnamed.GalleryAlbum;
import unnamed.MediaChangeNotifier;

public class TrashActivity extends DetailAlbumFullActivity {
    public static void launch(BaseActivity launchingActivity, View transitionView) {
        GalleryAlbum album = new GalleryAlbum();
        album.id = "trashID";
        album.type = 6;
        album.name = launchingActivity.getString(R.string.trash);

        Intent i = new Intent(launchingActivity, TrashActivity.class);
        i.putExtra("extra_album", album);

        int[] location = new int[2];
        // Filled as screen pixels: location[0] is x and location[1] is y.
        transitionView.getLocationOnScreen(location);

        i.putExtra("extra_transition_x", location[0]);
        i.putExtra("extra_transition_y", location[1]);

        launchingActivity.startActivity(i);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        MediaChangeNotifier.getInstance().clearAlbum("trashID");
    }

    @Override
    public final void onAfterViewsBound() {
        super.onAfterViewsBound();
        // Cleared first because inflateMenu adds items to the existing menu; without this the base
        // menus would remain alongside the trash entries.
        mActionToolbar.getMenu().clear();
        mToolbar.getMenu().clear();
        mActionToolbar.inflateMenu(R.menu.action_menu_detail_album_trash);
        mToolbar.inflateMenu(R.menu.menu_detail_album_trash);
        // The item click listener is registered again for the newly inflated toolbar menu.
        mToolbar.setOnMenuItemClickListener(this);
    }

}
