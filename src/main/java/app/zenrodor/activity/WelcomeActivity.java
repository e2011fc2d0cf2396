/*
 * Storage-permission gate shown before MainActivity. It shows the permission message, with an
 * extra sentence on Android R and later. The grant button opens all-files-access settings on R and
 * later, or requests read/write storage permissions on older releases. Whenever the activity
 * resumes or a permission result arrives and AppUtils.hasStoragePermission holds, it launches
 * MainActivity and finishes.
 */
package app.zenrodor.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.zenrodor.R;

import butterknife.BindView;
import butterknife.OnClick;

import unnamed.AppUtils;
import unnamed.MediaUtils;

public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.tvSum)
    TextView mTvSum;

    public final void initData() {
    }

    public final boolean requiresStoragePermission() {
        return false;
    }

    @Override
    public final int getContentLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    public final int getThemeBarColor() {
        return getColor(R.color.colorWhite);
    }

    @Override
    public final void onAfterViewsBound() {
        String s = getString(R.string.mgs_storage_permission);
        if (MediaUtils.isAndroidROrLater()) {
            s += " " + getString(R.string.mgs_go_premium_2);
        }
        mTvSum.setText(s);
    }

    @Override
    public final void finish() {
        // Set before super.finish so that the fade animations apply to this exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    @OnClick(R.id.btnGrant)
    public void onClickGrant() {
        String[] requestPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (MediaUtils.isAndroidROrLater()) {
            try {
                // The package URI targets this app's own entry in the settings screen. If starting
                // that screen throws, the catch opens the general all-files-access screen instead.
                Uri uri = Uri.parse("package:" + getPackageName());
                Intent i = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                startActivityForResult(i, 105);
            } catch (Exception e) {
                // Fall back to the general all-files access screen
                Intent i = new Intent();
                i.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(i, 105);
            }
        } else {
             // Runtime request on releases before R; the answer arrives in
             // onRequestPermissionsResult.
             ActivityCompat.requestPermissions(this, requestPermissions, 105);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the actual permission state rather than grantResults. A denial keeps this screen
        // showing.
        if (AppUtils.hasStoragePermission(hostActivity)) {
            BaseActivity.launch(hostActivity, MainActivity.class);
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Covers returning from the settings screens, which deliver no permission callback here.
        if (AppUtils.hasStoragePermission(hostActivity)) {
            BaseActivity.launch(hostActivity, MainActivity.class);
            finish();
        }
    }
}
