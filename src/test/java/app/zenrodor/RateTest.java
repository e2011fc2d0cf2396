package app.zenrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.core.content.pm.PackageInfoBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rate library counts launches and days; then the home screen shows its dialog, whose buttons the app's listener handles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RateTest {
    @Before
    public void device() {
        Host.device();
        Host.grantStorage();
    }

    @After
    public void endProcess() {
        Host.endProcess();
    }

    private static SharedPreferences rate() {
        return ApplicationProvider.getApplicationContext().getSharedPreferences("androidrate_pref_file", Context.MODE_PRIVATE);
    }

    /** The library measures days on the wall clock (java.util.Date), which Robolectric does not drive: its stored date moves back. */
    private static void daysPass(String key, int days) {
        rate().edit().putLong(key, rate().getLong(key, 0) - TimeUnit.DAYS.toMillis(days)).apply();
    }

    /** The dialog on the screen, or null. */
    private static AlertDialog shown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Ten launches from the launcher, the last ten days after the first: the tenth shows the dialog. */
    private static Activity tenLaunchesInTenDays() throws Exception {
        Host.launch();
        daysPass("androidrate_install_date", 10);
        for (int i = 2; i < 10; i++) {
            Host.launch();
        }
        assertNull(shown());
        Activity home = Host.launch();
        assertEquals("Rate It Now", shown().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return home;
    }

    private static List<String> opened(Activity a) {
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            out.add(i.getPackage() + " " + i.getDataString());
        }
        return out;
    }

    /** Rate with the Play Store on the device: its review flow runs, the home screen stays; the dialog is not offered again. */
    @Test
    public void rateOpensThePlayReview() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getPackageManager()).installPackage(PackageInfoBuilder.newBuilder().setPackageName("com.android.vending").build());
        Activity home = tenLaunchesInTenDays();
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("com.android.vending market://details?id=app.zenrodor"), opened(home));
        assertFalse(home.isFinishing());
        assertFalse(rate().getBoolean("androidrate_is_agree_show_dialog", true));
    }

    /** Without the Play Store the review request fails: the store page opens and the home screen closes. */
    @Test
    public void rateWithoutThePlayStoreOpensTheStorePage() throws Exception {
        Activity home = tenLaunchesInTenDays();
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        List<String> opened = opened(home);
        assertTrue(opened.toString(), opened.contains("null market://details?id=app.zenrodor"));
        assertTrue(home.isFinishing());
    }

    /** Later brings the dialog back a day later; Never keeps it away. */
    @Test
    public void laterRemindsADayLaterAndNeverKeepsTheDialogAway() throws Exception {
        tenLaunchesInTenDays();
        shown().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(10, rate().getInt("androidrate_remind_launches_number", 0));
        Host.launch();
        assertNull(shown());
        daysPass("androidrate_remind_interval", 1);
        Host.launch();
        shown().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(rate().getBoolean("androidrate_is_agree_show_dialog", true));
        Host.launch();
        assertNull(shown());
    }
}
