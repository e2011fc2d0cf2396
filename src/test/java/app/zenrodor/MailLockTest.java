/*
 * Runs the email flows against a local MailServer: device() starts the server and writes a
 * properties file, named by a system property, that holds the mail key and URL, and end() undoes
 * both. Helpers type into fields, wait for the mail task with settle and read codes out of the
 * captured messages. toCodeScreen walks from the vault screen to the access-code screen, where
 * four tests start. The forgot-password test instead writes a PIN hash, mode and email into the
 * prefs and starts from the lock screen.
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
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;
import app.zenrodor.activity.PasswordActivity;
import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.activity.ResetPasswordActivity;
import app.zenrodor.activity.SetupCodeActivity;
import app.zenrodor.activity.SetupEmailActivity;
import app.zenrodor.activity.SetupPassActivity;
import app.zenrodor.encrypt.CryptoUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import local.server.MailServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import unnamed.MultiTypeHolder;

/** First lock setup by email and mailed access code, and forgot password by a mailed reset code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MailLockTest {
    /**
     * The key the local server is made with; config hands it to the primary service, and the
     * backup test moves it to the backup service.
     */
    private static final String KEY = "test-key";
    /**
     * Records each mail the app sends, for messages() and last().
     */
    private MailServer mail;
    /**
     * Temporary properties file, rewritten by config and deleted in end.
     */
    private File settings;

    /** The mail service on this machine; the app's Remote Config settings point at it. */
    @Before
    public void device() throws Exception {
        Host.device();
        Host.grantStorage();
        // Because the server is made with KEY, a request carrying any other key is refused, which
        // the backup test relies on.
        mail = new MailServer(KEY, null);
        settings = File.createTempFile("remote_config", ".properties");
        // Set before config writes the file, so the app can find the settings from the first fetch
        // on.
        System.setProperty("firebase.remoteconfig.file", settings.getAbsolutePath());
        // The primary key and the server's URL for one mail domain.
        config("mailgun", KEY, "mailGunUrl", mail.url("mail.example"));
    }

    /** Writes the Remote Config settings (name, value pairs) that the app fetches. */
    private void config(String... pairs) throws Exception {
        Properties p = new Properties();
        // An odd number of arguments makes pairs[i + 1] run past the end and throw.
        for (int i = 0; i < pairs.length; i += 2) {
            p.setProperty(pairs[i], pairs[i + 1]);
        }
        // Each call replaces the whole file, so settings from an earlier call are lost.
        try (FileOutputStream out = new FileOutputStream(settings)) {
            p.store(out, null);
        }
    }

    @After
    public void end() {
        Host.endProcess();
        System.clearProperty("firebase.remoteconfig.file");
        settings.delete();
        mail.stop();
    }

    /** Waits for the mail task's background post and its answer on the main thread. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds of wall time, because the mail goes out on
        // a real background thread that Robolectric does not pause; each round idles the main
        // looper to run the answer. If done never turns true it returns anyway and the caller's
        // asserts fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The code that a mail carries ("CODE: AB12"). */
    private static String codeIn(MailServer.Message m) {
        // Takes the text after the first ": ": for "CODE: AB12" indexOf gives 4, plus 2 gives 6,
        // leaving AB12.
        return m.get("v:code").substring(m.get("v:code").indexOf(": ") + 2);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String pref(String key) {
        return MultiTypeHolder.altInstance.getStringPref(key, null);
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** The vault without a password: email, then the mailed access code. */
    private SetupCodeActivity toCodeScreen(String email) throws Exception {
        // Opened with no password set, the vault screen leads on to the email setup.
        Activity privacy = Robolectric.buildActivity(PrivacyMainActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), PrivacyMainActivity.class)).setup().get();
        Activity setupEmail = Host.follow(privacy);
        assertTrue(setupEmail instanceof SetupEmailActivity);
        type(setupEmail, R.id.eTvInput, email);
        setupEmail.findViewById(R.id.btnNext).performClick();
        // Waits until a mail has been captured and the email screen has finished, the two signs
        // that the send task is done.
        settle(() -> mail.last() != null && setupEmail.isFinishing());
        assertTrue(setupEmail.isFinishing());
        Activity code = Host.follow(setupEmail);
        assertTrue(code instanceof SetupCodeActivity);
        return (SetupCodeActivity) code;
    }

    @Test
    public void setupMailsAnAccessCodeThatOpensThePasswordSetup() throws Exception {
        // Spaces and capitals around the address are dropped: the mail goes to the trimmed,
        // lower-case form.
        SetupCodeActivity code = toCodeScreen(" Jane.Doe@Example.COM ");
        assertEquals(1, mail.messages().size());
        MailServer.Message m = mail.last();
        assertEquals("jane.doe@example.com", m.get("to"));
        assertEquals("accesscode", m.get("template"));
        assertEquals(code.getString(R.string.access_code), m.get("subject"));
        // The screen masks the name: an eight-letter name keeps its first and last letters with
        // six asterisks between them.
        assertTrue(Host.texts(code).toString(), Host.texts(code).toString().contains("j******e@example.com"));

        String sent = codeIn(m);
        // AAAA or BBBB, whichever is not the mailed code, so this first try is always wrong.
        type(code, R.id.eTvInput, sent.equals("AAAA") ? "BBBB" : "AAAA");
        code.findViewById(R.id.btnLogin).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(code.isFinishing());
        assertEquals(code.getString(R.string.wrong_access_code), ShadowToast.getTextOfLatestToast());
        // The access flag stays false after a wrong code.
        assertFalse(MultiTypeHolder.altInstance.getBooleanPref("key_pref_is_access_code", false));

        type(code, R.id.eTvInput, sent);
        code.findViewById(R.id.btnLogin).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(code.isFinishing());
        // Only the mailed code sets the access flag and moves on to the password setup.
        assertTrue(MultiTypeHolder.altInstance.getBooleanPref("key_pref_is_access_code", false));
        assertTrue(Host.follow(code) instanceof SetupPassActivity);
        // The email is kept, encrypted, in the vault folder, where a reinstall finds it.
        assertTrue(new File(CryptoUtils.baseDir, "data").isFile());
        assertEquals("jane.doe@example.com", CryptoUtils.loadStoredKey());
    }

    @Test
    public void aOneLetterNameIsShownWithoutARepeatedLetter() throws Exception {
        SetupCodeActivity code = toCodeScreen("j@example.com");
        String shown = Host.texts(code).toString();
        // With a one-letter name the first and last letters are the same, and it must appear only
        // once.
        assertTrue(shown, shown.contains(" j@example.com"));
        assertFalse(shown, shown.contains("jj@example.com"));
    }

    @Test
    public void resendWaitsThirtySecondsAndThenMailsANewCode() throws Exception {
        SetupCodeActivity code = toCodeScreen("jane@example.com");
        String first = codeIn(mail.last());
        // Within 30 s a resend mails nothing and the stored code stays the first one; the sleep
        // gives a background send time to show up if there were one.
        Host.tap(code, code.getString(R.string.resend));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("no second mail within 30 s", 1, mail.messages().size());
        assertEquals(first, pref("key_pref_access_code"));

        // The wait is measured on the wall clock (System.currentTimeMillis), which Robolectric does not
        // drive: the last send is moved 31 s into the past.
        SharedPreferences prefs = (SharedPreferences) MultiTypeHolder.altInstance.target;
        long last = prefs.getLong("key_pref_time_to_send_access_code", 0L);
        // Moving the last send 31 s back puts it past the 30 s wait: a send at 100 000 ms, for
        // example, becomes 69 000 ms.
        prefs.edit().putLong("key_pref_time_to_send_access_code", last - 31_000L).apply();
        Host.tap(code, code.getString(R.string.resend));
        // The new code replaces the stored one, and that second code is the one that opens the
        // next step.
        settle(() -> mail.messages().size() == 2);
        assertEquals(2, mail.messages().size());
        String second = codeIn(mail.last());
        assertEquals(second, pref("key_pref_access_code"));
        type(code, R.id.eTvInput, second);
        code.findViewById(R.id.btnLogin).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(code.isFinishing());
    }

    @Test
    public void aRefusedMailGoesToTheBackupService() throws Exception {
        // config rewrites the whole file: the primary now carries a key the server refuses, and
        // the backup service gets KEY under its own domain.
        config("mailgun", "revoked-key", "mailGunUrl", mail.url("mail.example"),
                "mailgunBackup", KEY, "mailGunBackupUrl", mail.url("backup.example"));
        toCodeScreen("jane@example.com");
        assertEquals(1, mail.messages().size());
        // The single captured mail came through the backup domain, and the stored code is the one
        // it carries.
        assertEquals("backup.example", mail.last().domain);
        assertEquals(codeIn(mail.last()), pref("key_pref_access_code"));
    }

    /** The intent of ProtocolState.launchPasswordActivity (request 107). */
    private static PasswordActivity lockScreen() {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), PasswordActivity.class)
                .putExtra("extra_password_type", "PIN");
        PasswordActivity a = Robolectric.buildActivity(PasswordActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Taps the PIN keys that show the digits (the keypad may be shuffled). */
    private static void typePin(Activity a, String digits) {
        // Keys and labels pair by index; a digit that no label shows is skipped without error.
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        int[] labels = {R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9};
        for (char c : digits.toCharArray()) {
            for (int k = 0; k < keys.length; k++) {
                if (((TextView) a.findViewById(labels[k])).getText().toString().equals(String.valueOf(c))) {
                    a.findViewById(keys[k]).performClick();
                    break;
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void forgotPasswordMailsAResetCodeAndTheNewPinUnlocks() throws Exception {
        // The lock state is written straight into the prefs: a PIN hash, PIN mode and the email
        // that the reset code goes to.
        MultiTypeHolder.altInstance.putString("prefPassword", md5("2580"));
        MultiTypeHolder.altInstance.putString("keyLockMode", "PIN");
        MultiTypeHolder.altInstance.putString("key_pref_email", "jane@example.com");
        PasswordActivity lock = lockScreen();
        Toolbar bar = lock.findViewById(R.id.toolbar);
        // The forgot-password item is run through the toolbar's menu instead of a tap on the view.
        bar.getMenu().performIdentifierAction(R.id.action_forgot_password, 0);
        ShadowLooper.idleMainLooper();
        Activity next = Host.follow(lock);
        assertTrue(next instanceof ResetPasswordActivity);
        ResetPasswordActivity reset = (ResetPasswordActivity) next;

        reset.findViewById(R.id.btnSendCode).performClick();
        // Waits for both the mail and a toast, the send task's answer on screen.
        settle(() -> mail.last() != null && ShadowToast.getTextOfLatestToast() != null);
        MailServer.Message m = mail.last();
        assertEquals("jane@example.com", m.get("to"));
        assertEquals("resetpassword", m.get("template"));
        // A code other than the mailed one starts nothing.
        type(reset, R.id.eTvInput, "ZZZZ".equals(codeIn(m)) ? "YYYY" : "ZZZZ");
        reset.findViewById(R.id.btnReset).performClick();
        assertNull(shadowOf(reset).getNextStartedActivity());
        type(reset, R.id.eTvInput, codeIn(m));
        reset.findViewById(R.id.btnReset).performClick();
        // The right code starts a password setup intent from the reset screen.
        Intent setupIntent = shadowOf(reset).getNextStartedActivity();
        assertNotNull(setupIntent);
        assertEquals("action_setup_password", setupIntent.getAction());

        PasswordActivity setup = Robolectric.buildActivity(PasswordActivity.class, setupIntent).setup().get();
        // Four digits complete each entry here, where no PIN length pref is set.
        typePin(setup, "1397");
        typePin(setup, "1397");
        assertTrue(setup.isFinishing());
        // Returning the setup's result finishes the reset screen and removes the stored reset
        // code.
        shadowOf(reset).receiveResult(setupIntent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(reset.isFinishing());
        assertNull("the reset code is used up", pref("key_pref_reset_code"));

        PasswordActivity again = lockScreen();
        // The old PIN leaves the lock open; only the new one unlocks it.
        typePin(again, "2580");
        assertFalse("the old PIN no longer unlocks", again.isFinishing());
        typePin(again, "1397");
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
