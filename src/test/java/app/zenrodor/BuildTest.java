package app.zenrodor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The build's resource file and R reach Robolectric. A plain Application stands in until the manifest's one is built. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildTest {
    @Test
    public void resourcesLoad() {
        Context c = ApplicationProvider.getApplicationContext();
        assertEquals("Gallery", c.getString(R.string.app_name));
    }
}
