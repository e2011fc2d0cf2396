/*
 * Launches the app through the manifest and checks where it lands: without storage access it stops
 * on the welcome screen, and with access it reaches the home screen, whose Albums tab lists both
 * photo folders. Each test starts on a fresh device holding two images, and its process is ended
 * afterwards.
 */
package app.zenrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The program starts as Android starts it: the manifest's Application, then its launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartTest {
    @Before
    public void device() throws Exception {
        Host.device();
        // Two folders give two albums, listed by their last path segment: Camera and Holidays.
        Host.putImage("DCIM/Camera", "a.jpg", Color.RED, 64, 48);
        Host.putImage("Pictures/Holidays", "b.jpg", Color.BLUE, 48, 64);
    }

    @After
    public void end() {
        Host.endProcess();
    }

    @Test
    public void freshInstallAsksForStorageAccess() throws Exception {
        // The runner has already built the manifest's Application before any launch.
        assertTrue(ZenroDorApplication.class.isInstance(androidx.test.core.app.ApplicationProvider.getApplicationContext()));
        Activity shown = Host.follow(Host.launch());
        assertEquals("app.zenrodor.activity.WelcomeActivity", shown.getClass().getName());
    }

    @Test
    public void withAccessTheHomeScreenShowsTheAlbums() throws Exception {
        // Granting access before the launch is what moves the start past the welcome screen.
        Host.grantStorage();
        Activity shown = Host.follow(Host.launch());
        assertEquals("app.zenrodor.activity.MainActivity", shown.getClass().getName());
        Host.tap(shown, "Albums");
        List<String> texts = Host.texts(shown);
        assertTrue(texts.toString(), texts.contains("Camera"));
        assertTrue(texts.toString(), texts.contains("Holidays"));
    }
}
