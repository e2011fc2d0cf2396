/*
 * Shows the installed version name and five rows: rate, feedback, share and two other store
 * listings. Each row opens an intent and logs an analytics event through FirebaseUtils. Clicks
 * reach these methods through AboutActivity_ViewBinding, and BaseActivity calls getContentLayout
 * and the onAfter hooks.
 */
package app.zenrodor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import app.zenrodor.R;

import butterknife.BindView;
import butterknife.OnClick;

import app.zenrodor.util.FirebaseUtils;

public class AboutActivity extends BaseActivity {
    /**
     * Set in onAfterViewsBound. It stays null if the package lookup fails, and the feedback
     * subject then contains "null".
     */
    public String versionName;
    @BindView(R.id.tvVersion) TextView mTvVersion;

    @Override
    public final int getContentLayout() { return R.layout.about_activity; }
    @Override
    public final void onAfterCreate() { }
    @Override
    public final void onAfterViewsBound() {
        // If the lookup throws, the version text keeps its layout value.
        try {
            versionName = hostActivity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mTvVersion.setText(versionName);
        } catch (Exception e) { }
    }

    @OnClick(R.id.viewRate)
    public void onClickRate() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.photoviewer")));
        FirebaseUtils.getInstance(hostActivity).logEvent("play_store_rate");
    }
    @OnClick(R.id.viewFeedback)
    public void onClickFeedback() {
        try {
            // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
            // For example, name "Gallery", version "1.2" and feedback "Feedback" give "Gallery 1.2
            // - Feedback".
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, (getString(R.string.app_name) + " " + versionName + " - " + getString(R.string.feedback)));
            startActivity(Intent.createChooser(sendIntent, getString(R.string.feedback)));
        } catch (Exception e) { e.printStackTrace(); }
        FirebaseUtils analytics = FirebaseUtils.getInstance(hostActivity);
        Bundle bundle = new Bundle();
        bundle.putString("screen", "about");
        bundle.putString("action", "click");
        bundle.putString("target", "feedback");
        analytics.logEvent("ui_action", bundle);
    }
    @OnClick(R.id.viewShare)
    public void onClickShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the store link for this app's own package name.
        intent.putExtra(Intent.EXTRA_TEXT, ("https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(intent);
        FirebaseUtils analytics = FirebaseUtils.getInstance(hostActivity);
        Bundle bundle = new Bundle();
        bundle.putString("screen", "about");
        bundle.putString("action", "click");
        bundle.putString("target", "share");
        analytics.logEvent("ui_action", bundle);
    }
    @OnClick(R.id.viewTodayWeather)
    public void onClickTodayWeather() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.forecastapp")));
        FirebaseUtils.getInstance(hostActivity).logEvent("today_weather");
    }
    @OnClick(R.id.viewCalc)
    public void onClickCalc() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.toolapp")));
        FirebaseUtils.getInstance(hostActivity).logEvent("calculator");
    }
}
