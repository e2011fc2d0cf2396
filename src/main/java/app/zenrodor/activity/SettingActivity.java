/*
 * Hosts the settings screen. It supplies the title and creates a SettingsFragment lazily,
 * returning the same instance on each later createFragment call.
 */
package app.zenrodor.activity;

import android.app.Fragment;

import app.zenrodor.R;

import app.zenrodor.settings.SettingsFragment;
import app.zenrodor.callback.FragmentHostActivity;

public class SettingActivity extends FragmentHostActivity {
  public SettingsFragment settingsFragment;

  @Override
  public final String getTitleText() {
    return hostActivity.getString(R.string.setting);
  }

  @Override
  public final Fragment createFragment() {
    return (settingsFragment == null) ? (settingsFragment = new SettingsFragment(0)) : settingsFragment;
  }
}
