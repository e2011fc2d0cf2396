package app.zenrodor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.util.TypedValue;
import app.zenrodor.activity.MainActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import java.util.ArrayList;
import app.zenrodor.activity.AboutActivity;
import app.zenrodor.activity.InviteActivity;
import app.zenrodor.activity.SettingActivity;
import app.zenrodor.activity.WallpaperActivity;
import app.zenrodor.util.InviteUtil;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowAlertDialog;
import unnamed.TrashManager;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import app.zenrodor.activity.PremiumActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import unnamed.PurchaseManager;

/** Premium, settings and invite jobs, through the program's own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PremiumSettingsTest {
    @Before
    public void device() throws Exception {
        Host.device();
        Host.grantStorage();
        // A background task of the last test may have set these up again with that test's context.
        app.zenrodor.task.DailyAlarmScheduler.instance = null;
        TrashManager.instance = null;
    }

    /** The process ends with the test: its singletons go with it. */
    @After
    public void endProcess() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Host.endProcess();
    }

    private static Activity open(Class<? extends Activity> cls) {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), cls);
        Activity a = Robolectric.buildActivity(cls, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The premium screen shows the year and lifetime prices of the store; buying leaves the user unpaid. */
    @Test
    public void premiumListsBothProductsAndPurchaseLeavesUserUnpaid() throws Exception {
        // The first visit connects to the store, which answers with the product details; the next visit shows them.
        open(PremiumActivity.class);
        Activity premium = open(PremiumActivity.class);
        List<String> texts = Host.texts(premium);
        assertTrue(texts.toString(), texts.contains("$19.99"));
        assertTrue(texts.toString(), texts.contains("$4.99"));
        Host.tap(premium, "Lifetime");
        Host.tap(premium, premium.getString(R.string.go_premium));
        ShadowLooper.idleMainLooper();
        assertFalse(PurchaseManager.isPremium(premium));
        assertFalse(premium.isFinishing());
    }

    private static boolean alarmSet() {
        AlarmManager am = ApplicationProvider.getApplicationContext().getSystemService(AlarmManager.class);
        return !shadowOf(am).getScheduledAlarms().isEmpty();
    }

    /** Waits for the trash manager's background thread to finish what the tap handed it. */
    private static void settle() throws Exception {
        TrashManager.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row of a settings list that shows the text. */
    private static void tapRow(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        ShadowLooper.idleMainLooper();
    }

    /** The trash stays off when settings open; trash on sets the daily alarm, off (after its confirm dialog) cancels it. */
    @Test
    public void trashStaysOffUntilTurnedOn() throws Exception {
        Activity settings = open(SettingActivity.class);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("prefTrash", true));
        tapRow(settings, "Trash");
        settle();
        assertTrue(alarmSet());
        tapRow(settings, "Trash");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(alarmSet());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("prefTrash", true));
    }

    /** The colour that the screen's theme gives to colorPrimarySecond (light and dark themes differ there). */
    private static int themeColor(Activity a) {
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(R.attr.colorPrimarySecond, v, true);
        return v.data;
    }

    /** Choosing the dark theme restarts the main screen, which comes up dark, and so does the next settings screen. */
    @Test
    public void darkThemeShowsOnNextScreen() throws Exception {
        Activity settings = open(SettingActivity.class);
        assertEquals(settings.getColor(R.color.colorPrimarySecondLight), themeColor(settings));
        tapRow(settings, settings.getString(R.string.theme));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = choice.getListView();
        items.performItemClick(items.getChildAt(1), 1, items.getItemIdAtPosition(1));
        ShadowLooper.idleMainLooper();
        Activity home = Host.follow(settings);
        assertEquals(MainActivity.class, home.getClass());
        assertEquals(home.getColor(R.color.colorPrimarySecondDark), themeColor(home));
        Activity next = open(SettingActivity.class);
        assertEquals(next.getColor(R.color.colorPrimarySecondDark), themeColor(next));
    }

    /** Choosing German restarts the main screen, and the next screen runs in German (its language summary). */
    @Test
    public void languageShowsOnNextScreen() throws Exception {
        Locale before = Locale.getDefault();
        try {
            Activity settings = open(SettingActivity.class);
            assertTrue(Host.texts(settings).contains(settings.getString(R.string.system_default)));
            tapRow(settings, settings.getString(R.string.language));
            ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
            items.performItemClick(items.getChildAt(2), 2, items.getItemIdAtPosition(2));
            ShadowLooper.idleMainLooper();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            Activity next = open(SettingActivity.class);
            assertEquals("de", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertTrue(Host.texts(next).toString(), Host.texts(next).contains("Deutsch"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** "set as" an image opens the wallpaper screen, the system's "choose wallpaper" (no image) none; every declared screen is built. */
    @Test
    public void manifestLeadsOnlyToBuiltScreens() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        PackageManager pm = app.getPackageManager();
        assertTrue(pm.queryIntentActivities(new Intent(Intent.ACTION_SET_WALLPAPER).setPackage(app.getPackageName()), 0).isEmpty());
        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(Uri.parse("content://media/external/images/media/1"), "image/jpeg");
        assertEquals(WallpaperActivity.class.getName(), pm.resolveActivity(setAs.setPackage(app.getPackageName()), 0).activityInfo.name);
        for (ActivityInfo screen : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Class.forName(screen.name);
        }
    }

    /** Inviting builds the install's link through Dynamic Links, shows it and shares it with the message. */
    @Test
    public void inviteBuildsItsLink() throws Exception {
        Activity invite = open(InviteActivity.class);
        ((EditText) invite.findViewById(R.id.eTvInput)).setText("Try this gallery");
        invite.findViewById(R.id.btnInvite).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Try this gallery https://invite.example/?link="));
        Uri link = Uri.parse(text.substring("Try this gallery ".length()));
        Uri deep = Uri.parse(link.getQueryParameter("link"));
        assertEquals("app.example", deep.getHost());
        assertEquals(InviteUtil.getUniqueId(), deep.getQueryParameter("invitedby"));
        assertTrue(Host.texts(invite).contains(link.toString()));
    }

    /** Settings' About opens the about screen, which shows the version, and whose rows rate the app in the store and share its link. */
    @Test
    public void aboutRatesAndSharesTheApp() throws Exception {
        Activity settings = open(SettingActivity.class);
        tapRow(settings, settings.getString(R.string.about));
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Activity about = open(AboutActivity.class);
        assertTrue(Host.texts(about).toString(), Host.texts(about).contains("1.0"));
        about.findViewById(R.id.viewRate).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        ShadowLooper.idleMainLooper(); // the rows take one click a frame
        about.findViewById(R.id.viewShare).performClick();
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + about.getPackageName()));
    }
}
