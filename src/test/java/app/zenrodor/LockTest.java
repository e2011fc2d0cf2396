/*
 * Drives PasswordActivity under Robolectric as a user would: helpers tap keys found by id, draw on
 * the pattern grid with made-up touch events, and read the prompt and the stored password hash.
 * Most tests run a setup intent first and then an unlock intent, so the unlock checks against the
 * hash that the setup wrote earlier in the same test. The settings tests start from
 * unlockedSettings, which steps both activities' lifecycles by hand and hands the lock's result
 * back to the settings screen. forgetLock removes the lock prefs after each test.
 */
package app.zenrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import app.zenrodor.activity.PasswordActivity;
import app.zenrodor.activity.PasswordSettingActivivty;
import com.andrognito.patternlockview.PatternLockView;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import unnamed.MultiTypeHolder;

/** The lock screen: setting and entering a PIN, a calculator code or a pattern, the relock, the lock mode setting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LockTest {
    /**
     * Index i holds the key in slot i; with a shuffled keypad the digit a key shows is read from
     * its label, not taken from this index.
     */
    private static final int[] PIN_KEYS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
    /**
     * Indexed by digit, so typeCalc maps a character c to CALC_KEYS[c - '0']; for example '7'
     * gives calcButton7.
     */
    private static final int[] CALC_KEYS = {R.id.calcButton0, R.id.calcButton1, R.id.calcButton2, R.id.calcButton3,
            R.id.calcButton4, R.id.calcButton5, R.id.calcButton6, R.id.calcButton7, R.id.calcButton8, R.id.calcButton9};

    @Before
    public void device() {
        Host.device();
    }

    /** The app's prefs holder outlives a test (it is made once a process): leave no lock behind for other tests. */
    @After
    public void forgetLock() {
        // The four prefs these tests write: the stored hash, the lock mode, the PIN length level
        // and the keypad shuffle flag.
        for (String key : new String[] {"prefPassword", "keyLockMode", "keyPassLevelClassic", "keyRandomKeyboard"}) {
            MultiTypeHolder.altInstance.removePref(key);
        }
        Host.endProcess();
    }

    /** The intent of PasswordActivity.startSetupActivity (request 106). */
    private static Intent setupIntent(String type) {
        // The action is what marks setup; the type extra picks PIN, CALCULATOR or PATTERN, the
        // three values these tests pass.
        return new Intent(ApplicationProvider.getApplicationContext(), PasswordActivity.class)
                .setAction("action_setup_password").putExtra("extra_password_type", type);
    }

    /** The intent of ProtocolState.launchPasswordActivity (request 107). */
    private static Intent unlockIntent(String type) {
        // Differs from setupIntent only in having no action.
        return new Intent(ApplicationProvider.getApplicationContext(), PasswordActivity.class)
                .putExtra("extra_password_type", type);
    }

    private static PasswordActivity open(Intent i) {
        // setup() runs create, start and resume, and the idle afterwards runs whatever the
        // activity posted to the main looper before any key is tapped.
        PasswordActivity a = Robolectric.buildActivity(PasswordActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Taps the PIN keys that show the digits. */
    private static void typePin(Activity a, String digits) {
        // For each digit, the keys are scanned in order and the first whose label shows that digit
        // is clicked; a digit that no label shows is skipped without error and leaves the entry
        // short.
        for (char c : digits.toCharArray()) {
            for (int id : PIN_KEYS) {
                View key = a.findViewById(id);
                if (labelOf(a, id).equals(String.valueOf(c))) {
                    key.performClick();
                    break;
                }
            }
        }
        // One idle after the last tap lets the work posted by the final digit run before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String labelOf(Activity a, int keyId) {
        int[] labels = {R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9};
        // Keys and labels pair by index: PIN_KEYS[i] displays its digit in tv i.
        for (int i = 0; i < PIN_KEYS.length; i++) {
            if (PIN_KEYS[i] == keyId) {
                return ((TextView) a.findViewById(labels[i])).getText().toString();
            }
        }
        // Reached only for an id that is not in PIN_KEYS.
        throw new AssertionError();
    }

    private static void typeCalc(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            // A non-digit character gives an index outside 0 to 9 and throws.
            a.findViewById(CALC_KEYS[c - '0']).performClick();
        }
        // Equals submits the digits in both setup and unlock; without it they only sit in the
        // display.
        a.findViewById(R.id.calcButtonEquals).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String info(Activity a) {
        return ((TextView) a.findViewById(R.id.tvInfo)).getText().toString();
    }

    private static String md5(String s) throws Exception {
        // BigInteger(1, d) reads the 16 digest bytes as a positive number, and %032x zero-pads it,
        // so a digest that begins with a zero byte still yields 32 hex digits, the form the stored
        // prefPassword is compared in.
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static String pref(String key) {
        // Returns null for an absent key, so a test can tell an unset pref from an empty one.
        return MultiTypeHolder.altInstance.getStringPref(key, null);
    }

    @Test
    public void pinSetThenUnlocksAndAWrongPinIsRefused() throws Exception {
        // Security settings: PIN length 5 ("1"), shuffled keys.
        MultiTypeHolder.altInstance.putString("keyPassLevelClassic", "1");
        MultiTypeHolder.altInstance.putBoolean("keyRandomKeyboard", true);
        // The prompt starts at setup_password and moves to re_type_password after five digits with
        // no confirm key, because entry ends once the set length is reached.
        PasswordActivity setup = open(setupIntent("PIN"));
        assertEquals(setup.getString(R.string.setup_password), info(setup));
        typePin(setup, "25801");
        assertEquals(setup.getString(R.string.re_type_password), info(setup));
        typePin(setup, "25801");
        // A matching second entry finishes with RESULT_OK and stores the MD5 hex of the PIN rather
        // than the digits.
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(md5("25801"), pref("prefPassword"));

        PasswordActivity lock = open(unlockIntent("PIN"));
        // A wrong five-digit PIN keeps the screen open, shows wrong_pass and empties the field for
        // the next try.
        typePin(lock, "11111");
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.wrong_pass), info(lock));
        assertEquals("", ((TextView) lock.findViewById(R.id.ePass)).getText().toString());
        typePin(lock, "25801");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void calculatorUnlocksOnEqualsWithTheCodeAndCalculatesOtherwise() throws Exception {
        PasswordActivity setup = open(setupIntent("CALCULATOR"));
        typeCalc(setup, "7391");
        typeCalc(setup, "7391");
        assertTrue(setup.isFinishing());
        // The calculator code is stored the same way as a PIN, as its MD5 hex.
        assertEquals(md5("7391"), pref("prefPassword"));

        PasswordActivity lock = open(unlockIntent("CALCULATOR"));
        // An ordinary sum, 1 + 2 =, shows 3 and does not unlock, because the text entered is not
        // the code.
        lock.findViewById(R.id.calcButton1).performClick();
        lock.findViewById(R.id.calcButtonPlus).performClick();
        lock.findViewById(R.id.calcButton2).performClick();
        lock.findViewById(R.id.calcButtonEquals).performClick();
        assertFalse(lock.isFinishing());
        assertEquals("3", ((TextView) lock.findViewById(R.id.eCalculatorPass)).getText().toString());
        // Clear empties the display so that the code typed next is not appended to the 3.
        lock.findViewById(R.id.calcButtonClear).performClick();
        typeCalc(lock, "7391");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    /** Draws through the dots (row, column pairs) with one finger. */
    private static void draw(PatternLockView v, int... rowCols) {
        // One cell per dot across the smaller inner side: with a 900 px inner square and 3 dots a
        // cell is 300 px, so dot (row 2, column 0) is hit at the padding plus (150, 750).
        float cell = Math.min(v.getWidth() - v.getPaddingLeft() - v.getPaddingRight(),
                v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / (float) v.getDotCount();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < rowCols.length; i += 2) {
            float x = v.getPaddingLeft() + cell * (rowCols[i + 1] + 0.5f);
            float y = v.getPaddingTop() + cell * (rowCols[i] + 0.5f);
            // The first point goes down and the rest move, so the finger stays on the grid between
            // dots.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Event time t + i: with three dots the points fall at t, t + 2 and t + 4 and the up
            // at t + 5, so the times keep rising.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == rowCols.length - 2) {
                // The finger lifts at the last point, which ends the pattern.
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void patternSetThenUnlocks() throws Exception {
        PasswordActivity setup = open(setupIntent("PATTERN"));
        PatternLockView grid = setup.findViewById(R.id.viewPatternLock);
        // draw needs a measured grid; at width zero every point would land on the left padding.
        assertEquals(3, grid.getDotCount());
        assertTrue(grid.getWidth() > 0);
        // Goes down the left column and then along the bottom row: top-left, bottom-left,
        // bottom-right.
        draw(grid, 0, 0, 2, 0, 2, 2);
        assertEquals(setup.getString(R.string.re_type_password), info(setup));
        draw(grid, 0, 0, 2, 0, 2, 2);
        assertTrue(setup.isFinishing());
        // Only presence is checked, since the test computes no stored form for a pattern.
        assertNotNull(pref("prefPassword"));

        PasswordActivity lock = open(unlockIntent("PATTERN"));
        grid = lock.findViewById(R.id.viewPatternLock);
        // A different pattern, along the top row, leaves the screen open.
        draw(grid, 0, 0, 0, 2);
        assertFalse(lock.isFinishing());
        draw(grid, 0, 0, 2, 0, 2, 2);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    /** Opens the security settings with a PIN set, and unlocks the lock screen that it opens first. */
    private ActivityController<PasswordSettingActivivty> unlockedSettings() throws Exception {
        // The hash is written straight into the prefs, so the settings open behind a lock without
        // a setup run.
        MultiTypeHolder.altInstance.putString("prefPassword", md5("2580"));
        ActivityController<PasswordSettingActivivty> c = Robolectric.buildActivity(PasswordSettingActivivty.class).setup();
        ShadowLooper.idleMainLooper();
        PasswordSettingActivivty settings = c.get();
        // Opening the settings starts the lock screen first; its intent is taken here to build
        // that activity by hand.
        Intent lockIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), lockIntent.getComponent().getClassName());
        // The lock screen comes to the front over the settings, and closes once unlocked.
        c.pause();
        // The lock is built between the settings' pause and stop, the order the platform uses when
        // one activity covers another.
        ActivityController<PasswordActivity> lc = Robolectric.buildActivity(PasswordActivity.class, lockIntent).setup();
        c.stop();
        PasswordActivity lock = lc.get();
        typePin(lock, "2580");
        assertTrue(lock.isFinishing());
        lc.pause();
        c.restart();
        // The result arrives after restart and before resume, the order in which the platform
        // calls onActivityResult and then onResume.
        shadowOf(settings).receiveResult(lockIntent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        c.resume();
        // The lock is stopped and destroyed only once the settings are back in front.
        lc.stop().destroy();
        ShadowLooper.idleMainLooper();
        return c;
    }

    @Test
    public void settingsScreenRelocksAfterTheAppWentToTheBackground() throws Exception {
        // The manifest's startup provider, which a device runs at process start (Robolectric does not).
        Robolectric.setupContentProvider(InitializationProvider.class, "app.zenrodor.androidx-startup");
        ActivityController<PasswordSettingActivivty> c = unlockedSettings();
        PasswordSettingActivivty settings = c.get();
        // A pause and resume without a stop keeps the process lifecycle started, so no lock screen
        // is launched.
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull("no relock while the app stays in front", shadowOf(settings).getNextStartedActivity());

        // Home: the app's last screen stops, and the process lifecycle stops after its delay.
        c.pause().stop();
        // Two seconds of looper time covers the process lifecycle's delay before it reports the
        // stop; CREATED then means the process counts as backgrounded.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        // Returning to the front is what makes the settings start PasswordActivity again.
        c.restart().resume();
        ShadowLooper.idleMainLooper();
        Intent relock = shadowOf(settings).getNextStartedActivity();
        assertNotNull("the lock screen opens again", relock);
        assertEquals(PasswordActivity.class.getName(), relock.getComponent().getClassName());
    }

    @Test
    public void lockModeChangeSetsUpTheNewLockAndSavesIt() throws Exception {
        ActivityController<PasswordSettingActivivty> c = unlockedSettings();
        PasswordSettingActivivty settings = c.get();
        // The user picks "Calculator" in the lock mode list.
        ListPreference mode = settings.settingsFragment.lockModePreference;
        // The listener is called directly with the new value, as choosing from the list dialog
        // would.
        mode.getOnPreferenceChangeListener().onPreferenceChange(mode, "CALCULATOR");
        ShadowLooper.idleMainLooper();
        // The change only starts a setup intent; the mode pref keeps its old value until the setup
        // result comes back.
        Intent setupIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals("action_setup_password", setupIntent.getAction());
        assertFalse("stored only once the new lock is set", "CALCULATOR".equals(pref("keyLockMode")));
        PasswordActivity setup = open(setupIntent);
        typeCalc(setup, "7391");
        typeCalc(setup, "7391");
        assertTrue(setup.isFinishing());
        // Handing back the setup's result is what makes the settings store the mode, keep the new
        // hash, show the toast and update the summary.
        shadowOf(settings).receiveResult(setupIntent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("CALCULATOR", pref("keyLockMode"));
        assertEquals(md5("7391"), pref("prefPassword"));
        assertEquals(settings.getString(R.string.lock_mode_was_changed), ShadowToast.getTextOfLatestToast());
        assertEquals("Calculator", settings.settingsFragment.lockModePreference.getSummary().toString());
    }

    @Test
    public void aCancelledLockModeChangeIsNotAppliedAtTheNextPasswordChange() throws Exception {
        ActivityController<PasswordSettingActivivty> c = unlockedSettings();
        PasswordSettingActivivty settings = c.get();
        // The user picks "Calculator", then backs out of its setup.
        ListPreference mode = settings.settingsFragment.lockModePreference;
        // The same direct call as in the previous test starts a Calculator setup.
        mode.getOnPreferenceChangeListener().onPreferenceChange(mode, "CALCULATOR");
        ShadowLooper.idleMainLooper();
        Intent cancelled = shadowOf(settings).getNextStartedActivity();
        PasswordActivity setup = open(cancelled);
        // Back through the dispatcher finishes the setup with no code entered.
        setup.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(setup.isFinishing());
        // Whatever result the back press left is handed to the settings, which must not take up
        // the new mode.
        shadowOf(settings).receiveResult(cancelled, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        ShadowLooper.idleMainLooper();

        // Then "Change password", with a new PIN.
        ListView list = settings.findViewById(android.R.id.list);
        ArrayList<View> found = new ArrayList<>();
        // The row is found by its title and climbed to the list's direct child, since
        // performItemClick and getPositionForView work on the row view and not on its inner text.
        list.findViewsWithText(found, settings.getString(R.string.change_password), View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent change = shadowOf(settings).getNextStartedActivity();
        // The password change uses PIN, the mode in force, not the abandoned Calculator choice.
        assertEquals("PIN", change.getStringExtra("extra_password_type"));
        PasswordActivity pin = open(change);
        typePin(pin, "1397");
        typePin(pin, "1397");
        assertTrue(pin.isFinishing());
        shadowOf(settings).receiveResult(change, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The new PIN is stored, and the mode pref and the summary still show PIN.
        assertEquals(md5("1397"), pref("prefPassword"));
        assertEquals(settings.getString(R.string.password_was_changed), ShadowToast.getTextOfLatestToast());
        assertFalse("CALCULATOR".equals(pref("keyLockMode")));
        assertEquals("PIN", settings.settingsFragment.lockModePreference.getSummary().toString());
    }
}
