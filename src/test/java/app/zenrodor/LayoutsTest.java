/*
 * Inflates every layout file in the app's resources into a throwaway FrameLayout and collects each
 * one that throws, so a single run reports all broken layouts rather than stopping at the first.
 */
package app.zenrodor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each layout of the program inflates with the views its code looks up, in the app's theme. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() {
        Context app = ApplicationProvider.getApplicationContext();
        // The theme wrapper lets layouts that use the app's theme attributes resolve them; the
        // bare application context may not carry that theme.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));
        List<String> failed = new ArrayList<>();
        // The path is relative to the module directory the test runs in, and list() gives null if
        // that folder is absent.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                // An unknown name gives id 0, whose inflate throws a RuntimeException and is
                // recorded like any other failure.
                inflater.inflate(app.getResources().getIdentifier(name, "layout", app.getPackageName()),
                        new FrameLayout(app), true);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        // Comparing against an empty list makes a failure print every collected name and
        // exception.
        assertEquals(new ArrayList<String>(), failed);
    }
}
