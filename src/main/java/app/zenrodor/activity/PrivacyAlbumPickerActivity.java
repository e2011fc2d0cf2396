/*
 * Album picker for the password-protected area, reusing AlbumPickerActivity's flow but swapping in
 * PrivacyAlbumPickerAdapter. An album entry without a path turns into a create-album prompt, and
 * for action 12 an album opens PrivacyDetailAlbumPickerActivity for result. onCreate redirects to
 * a setup screen when no password is set yet. Album change and delete events reload the list at
 * once, or only set pendingAction while paused. Results with request codes 106 or 107 are handled
 * here; other results go to the superclass.
 */
package app.zenrodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;
import app.zenrodor.adapter.PrivacyAlbumPickerAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionClickListener;
import unnamed.GalleryAlbum;
import unnamed.AlbumAdapter;
import unnamed.AlbumChangedEvent;
import unnamed.DeletedEvent;
import unnamed.DialogHelper;
import unnamed.MultiTypeHolder;
import unnamed.ProtocolState;
import unnamed.SettingsUtil;

public class PrivacyAlbumPickerActivity extends AlbumPickerActivity {

    /**
     * Opens the picker for result with request code 103; actionPicker travels as
     * "extra_action_picker".
     */
    public static void startPicker(Activity activity, int actionPicker) {
        Intent intent = new Intent(activity, PrivacyAlbumPickerActivity.class);
        intent.putExtra("extra_action_picker", actionPicker);
        activity.startActivityForResult(intent, 103);
    }

    @Override
    public final int getPickerMode() {
        return 1;
    }

    @Override
    public final AlbumAdapter createAdapter() {
        // isOnlineData is true only for action types 1, 2, 7, 8 and 11 and is handed to the
        // adapter.
        boolean isOnlineData = actionType == 1
                || actionType == 2
                || actionType == 8
                || actionType == 7
                || actionType == 11;
        return new PrivacyAlbumPickerAdapter(hostActivity, glideRequestManager, currentConfig, isOnlineData, this);
    }

    @Override
    public final void returnAlbum(int position) {
        GalleryAlbum album = (GalleryAlbum) adapter.items.get(position);
        if (TextUtils.isEmpty(album.path)) {
            // entry without a path: ask for a new album
            DialogHelper.getInstance()
                    .showStorageEditDialog(hostActivity,
                            getString(R.string.create_album),
                            getString(R.string.create), new ActionClickListener(this, (byte) 13));
        } else {
            // Entries with a path are returned through the superclass.
            super.returnAlbum(position);
        }
    }

    @Override
    public final void openAlbumDetail(int position) {
        // Action 12 drills into the album in a detail picker with the same request code 103 and
        // action; other actions use the superclass behaviour.
        if (actionType == 12) {
            GalleryAlbum album = (GalleryAlbum) adapter.items.get(position);
            Intent intent = new Intent(hostActivity, PrivacyDetailAlbumPickerActivity.class);
            intent.putExtra("extra_album", album);
            intent.putExtra("extra_action_picker", actionType);
            hostActivity.startActivityForResult(intent, 103);
        } else {
            super.openAlbumDetail(position);
        }
    }

    @Override
    public final int getThemeBarColor() {
        return getColor(R.color.colorToolbarSecure);
    }

    @Override
    public final boolean isPasswordSetting() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAlbumChanged(AlbumChangedEvent event) {
        // While paused the reload is deferred by setting pendingAction instead of updating the
        // list now.
        if (isPaused) {
            pendingAction = true;
            return;
        }
        reloadAlbums();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventDeleted(DeletedEvent event) {
        if (isPaused) {
            pendingAction = true;
            return;
        }
        reloadAlbums();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProtocolState appModule = ProtocolState.getInstance();
        // Without a password a setup screen is launched and the rest of onCreate is skipped; this
        // activity itself is not finished here.
        if (!appModule.isPasswordSet()) {
            SettingsUtil appSettingsModule = SettingsUtil.instance;
            String email = appSettingsModule.getEmail();
            if (TextUtils.isEmpty(SetupCodeActivity.getSavedAccessCode())
                    && TextUtils.isEmpty(email)) {
                //if you have not add an code and mail -> push setting mail
                BaseActivity.launch(hostActivity, SetupEmailActivity.class);
            } else if (MultiTypeHolder.altInstance.getBooleanPref("key_pref_is_access_code", false)) {
                // With a saved code or email, the "key_pref_is_access_code" preference picks
                // password setup when true and access-code setup when false.
                BaseActivity.launch(hostActivity, SetupPassActivity.class);
            } else {
                BaseActivity.launch(hostActivity, SetupCodeActivity.class);
            }

            return;
        }
        // Only on a fresh start with action 8 is ProtocolState's flag set; a recreation with saved
        // state leaves it as is.
        if (actionType == 8 && savedInstanceState == null) {
            ZenroDorApplication application = ZenroDorApplication.sharedInstance;
            ProtocolState.getInstance().flag = true;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 106 || requestCode == 107) {
            // A result other than RESULT_OK from 106 or 107 ends the picker only for action 8; an
            // OK result, or any other action, just returns.
            if (resultCode != RESULT_OK && actionType == 8) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
