package app.zenrodor.activity;

import android.app.Fragment;

import app.zenrodor.R;

import unnamed.SettingsFragment;
import unnamed.BaseToolbarActivity;

public class SettingActivity extends BaseToolbarActivity {
  public SettingsFragment settingsFragment;

  @Override
  public final String getToolbarTitle() {
    return mActivity.getString(R.string.setting);
  }

  @Override
  public final Fragment createFragment() {
    return (settingsFragment == null) ? (settingsFragment = new SettingsFragment(0)) : settingsFragment;
  }
}
