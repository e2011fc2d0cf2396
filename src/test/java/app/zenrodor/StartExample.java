package app.zenrodor;

import android.app.Activity;
import android.graphics.Color;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric, its host here (README: "Start the program"). It does the device's part
 * only: three photos on the storage, the media provider, storage access granted; then the manifest's launcher.
 * It saves target/screenshots/start.png and prints the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartExample {
    @Test
    public void start() throws Exception {
        Host.device();
        Host.putImage("DCIM/Camera", "sunset.jpg", Color.rgb(230, 120, 40), 640, 480);
        Host.putImage("DCIM/Camera", "sea.jpg", Color.rgb(40, 110, 200), 640, 480);
        Host.putImage("Pictures/Holidays", "forest.jpg", Color.rgb(40, 150, 60), 480, 640);
        Host.grantStorage();
        Activity shown = Host.follow(Host.launch());
        Host.tap(shown, "Albums");
        for (int i = 0; i < 20; i++) { // the thumbnails load in the background
            Thread.sleep(100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        File png = Host.screenshot(shown, "start");
        System.out.println("Screen: " + shown.getClass().getName() + " (" + png + ")");
        for (String text : Host.texts(shown)) {
            System.out.println("  " + text);
        }
    }
}
