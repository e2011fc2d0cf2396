/*
 * Robolectric tests that the home screen's albums page and timeline reflect media changes made by
 * the app or found on the device. Each test starts from a device with one photo in DCIM/Camera and
 * three in Pictures/Trip, with storage access granted. The launcher screen is opened on its Albums
 * page, and each test waits there until Trip shows its three photos. A test then changes the media
 * and polls with settle until the screen shows the expected text. Host.endProcess clears the
 * process-wide singletons after each test, so no state carries into the next one.
 */
package app.zenrodor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.zenrodor.activity.BaseDetailAlbumActivity;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.activity.PrivacyAlbumPickerActivity;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.service.PhotosContentJob;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import unnamed.MediaChangeNotifier;
import unnamed.MediaItem2;
import unnamed.MediaStoreQuery;
import unnamed.MultiTypeHolder;

/** The home screen, open or come back to, reloads after a media change: the app's own or the device's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeReloadTest {
    /**
     * The home screen's controller, built in device(); the first test pauses, stops and later
     * restarts it to act out leaving the screen and coming back.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void device() throws Exception {
        // Cleared before the device is set up, so that no instance left by an earlier test is
        // used.
        CryptoUtils.instance = null;
        unnamed.ProtocolState.cachedInstance = null;
        Host.device();
        // Four photos in all: one in Camera and three in Trip, so Trip starts at "3 items" and
        // hiding two of them leaves "1 item".
        Host.putImage("DCIM/Camera", "a.jpg", Color.RED, 64, 48);
        for (String name : new String[]{"t1.jpg", "t2.jpg", "t3.jpg"}) {
            Host.putImage("Pictures/Trip", name, Color.BLUE, 48, 64);
        }
        // Every block count is 262144 for shared storage and for the vault's parent folder, so any
        // free-space check sees both as entirely free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        ShadowStatFs.registerStats(CryptoUtils.vaultDir.getParentFile(), 262144, 262144, 262144);
        Host.grantStorage();
        // The launcher's screen, as Host.launch starts it.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Host.tap(main.get(), "Albums");
        // Waits for the loaded albums page, so each test starts from a listed Trip album.
        settle(() -> "3 items".equals(count("Trip")));
    }

    @After
    public void end() {
        Host.endProcess();
    }

    /** Lets the background work run and the screen's clock go on (a reload waits for a burst of changes to end). */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 rounds of a 50 ms real sleep, for background threads, plus 50 ms of
        // main-looper time, which is about 5 s. It returns quietly if the condition never holds,
        // so callers assert after it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // One more second of looper time lets a reload that was delayed by the last change run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The count that the albums page shows under the album's name, or null while the album is not listed. */
    private String count(String album) {
        List<String> texts = Host.texts(main.get());
        int at = texts.indexOf(album);
        // The count is the text that follows the album's name in the screen's order of texts; for
        // example, ["Trip", "3 items"] gives "3 items".
        return at < 0 ? null : texts.get(at + 1);
    }

    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the click's handler and whatever it posts before the test's next step.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void hidingTwoOfThreePhotosShowsTheNewCountOnReturn() throws Exception {
        // The vault's lock, as its setup leaves it (see VaultTest).
        MultiTypeHolder.altInstance.putString("key_pref_email", "owner@example.com");
        MultiTypeHolder.altInstance.putBoolean("key_pref_is_access_code", true);
        MultiTypeHolder.altInstance.putString("prefPassword", "178349288bac1ae12fe2d24f7bc84d5e");
        Host.tap(main.get(), "Trip");
        // Leaves main stopped, as it is behind the album screen, so the later return goes through
        // restart.
        main.pause().stop();
        BaseDetailAlbumActivity album = (BaseDetailAlbumActivity) Host.follow(main.get());
        // Waits for more than three entries, which means at least one entry that is not a photo;
        // the loop below skips any such entries at the start.
        settle(() -> album.mediaAdapter.items != null && album.mediaAdapter.items.size() > 3);
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // The grid is measured and laid out so that view holders exist for the adapter positions
        // used below.
        grid.measure(1080, 2000);
        grid.layout(0, 0, 1080, 2000);
        // A long press selects the first photo, a tap the second.
        int first = 0;
        while (!(album.mediaAdapter.items.get(first) instanceof MediaItem2)) {
            first++;
        }
        grid.findViewHolderForAdapterPosition(first).itemView.performLongClick();
        grid.findViewHolderForAdapterPosition(first + 1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        ((Toolbar) album.findViewById(R.id.actionToolbar)).getMenu().performIdentifierAction(R.id.action_move_to_secure_album, 0);
        ShadowLooper.idleMainLooper();
        // The move action starts the picker for a result; the test builds that picker from the
        // request itself.
        Intent request = shadowOf(album).getNextStartedActivityForResult().intent;
        PrivacyAlbumPickerActivity picker = Robolectric.buildActivity(PrivacyAlbumPickerActivity.class, request).setup().get();
        settle(() -> Host.texts(picker).contains(picker.getString(R.string.create_album)));
        Host.tap(picker, picker.getString(R.string.create_album));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eTvInput)).setText("Secret");
        press(DialogInterface.BUTTON_POSITIVE);
        // The picker's result goes back to the album screen, and that result opens the
        // confirmation that is pressed next.
        shadowOf(album).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        press(DialogInterface.BUTTON_POSITIVE);
        // Done once Trip's folder holds a single file, which means two photos have been moved out.
        settle(() -> new java.io.File(Environment.getExternalStorageDirectory(), "Pictures/Trip").list().length == 1);
        // Back to the home screen.
        album.finish();
        // Replays the return to the home screen: restart, start, resume.
        main.restart().start().resume();
        settle(() -> "1 item".equals(count("Trip")));
        assertEquals("1 item", count("Trip"));
    }

    @Test
    public void aPhotoInANewFolderShowsAsAnAlbumOnceTheMediaJobRuns() throws Exception {
        // A folder and photo that the app has not yet seen.
        Host.putImage("Pictures/Harbour", "h.jpg", Color.GREEN, 48, 64);
        // The device's media store indexes it and the job scheduler runs the media job for its row.
        String id;
        // Finds the photo's row id in the media provider by its path.
        try (Cursor c = main.get().getContentResolver().query(MediaStoreQuery.imagesUri, new String[]{"_id"},
                "_data like ?", new String[]{"%/Harbour/h.jpg"}, null)) {
            c.moveToFirst();
            id = c.getString(0);
        }
        // Runs the media job the way the job scheduler would, for the content URI of that row.
        Robolectric.setupService(PhotosContentJob.class).onStartJob(
                WidgetAdsTest.params(Uri.withAppendedPath(MediaStoreQuery.imagesUri, id)));
        settle(() -> "1 item".equals(count("Harbour")));
        assertEquals("1 item", count("Harbour"));
    }

    @Test
    public void aChangeDuringTheTimelinesLoadLeavesItsMediaWithoutHeaders() throws Exception {
        // The load grouped the timeline under date headers; a media change then dropped its kept flat list.
        ArrayList grouped = new ArrayList(MediaChangeNotifier.getInstance().getTimelineMedia("timelineID"));
        // A date header is put first, as a grouped timeline load yields.
        grouped.add(0, new unnamed.DateHeaderItem());
        MediaChangeNotifier.get().notifyChanged("timelineID", null);
        // The load's results arrive after the change has already been notified.
        new app.zenrodor.activity.MainLoadCallback(main.get(), (byte) 0).onResults(grouped);
        Host.tap(main.get(), "Timeline");
        // 4 is the device's four photos (1 + 3), with no header among them.
        assertEquals(4, main.get().mediaItems.size());
    }
}
