/*
 * Drives gallery jobs through the program's own screens under Robolectric and checks their effects
 * on disk and in the media provider. Setup writes three small images into two folders and
 * registers free space. Each test launches the program through Host, builds every activity that a
 * tap starts from its recorded intent, and drives it with menu actions, dialog buttons and taps.
 * It hands results between screens by hand, and polls with settle until background work reaches
 * the screen. Teardown ends the process-wide state, so each test starts afresh.
 */
package app.zenrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import android.view.Menu;
import app.zenrodor.activity.MainActivity;
import unnamed.GalleryAlbum;
import org.robolectric.shadows.ShadowStatFs;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.zenrodor.activity.AlbumPickerActivity;
import app.zenrodor.activity.DetailAlbumPickerActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import unnamed.MediaItem2;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import android.graphics.Color;
import app.zenrodor.activity.BaseDetailAlbumActivity;
import app.zenrodor.activity.DetailAlbumActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Gallery jobs, through the program's own screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GalleryTest {
    @Before
    public void device() throws Exception {
        Host.device();
        // Camera gets one image and Holidays two; the tests below count on Holidays holding
        // exactly two photos and on Camera existing as a copy or move target.
        Host.putImage("DCIM/Camera", "a.jpg", Color.RED, 64, 48);
        Host.putImage("Pictures/Holidays", "b.jpg", Color.BLUE, 48, 64);
        Host.putImage("Pictures/Holidays", "c.jpg", Color.GREEN, 48, 64);
        // Free space on the storage (1 GB): copies check it first.
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    /**
     * Each test is a fresh start of the program: the Application keeps its process-wide holders (prefs, database,
     * media query) once set, so they go with the test's process, and what is still queued runs.
     */
    @After
    public void endProcess() {
        // Idling before Host.endProcess lets queued posts run while the holders are still in
        // place.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Host.endProcess();
    }

    @Test
    public void grantingAccessInSettingsOpensTheMainScreen() throws Exception {
        // Storage access is not granted yet, so the launcher starts a welcome screen rather than
        // the main one.
        Activity launcher = Host.launch();
        Intent welcomeIntent = shadowOf(launcher).getNextStartedActivity();
        // Robolectric records started intents without launching them, so the welcome screen is
        // built from the intent's component class name and taken through setup() by hand.
        org.robolectric.android.controller.ActivityController<? extends Activity> welcome = Robolectric.buildActivity(
                Class.forName(welcomeIntent.getComponent().getClassName()).asSubclass(Activity.class), welcomeIntent).setup();
        // A second of idling also runs delayed posts made during create and resume.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The button "Allow access" (Host.tap would find the text above it first, which begins the same).
        welcome.get().findViewById(R.id.btnGrant).performClick();
        ShadowLooper.idleMainLooper();
        // The grant button must open the all-files-access settings page for this very package, as
        // the two asserts check.
        Intent settings = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + welcome.get().getPackageName(), settings.getDataString());
        // The user turns access on in the system settings and comes back.
        Host.grantStorage();
        // Pausing and resuming stands in for the return from settings; the test expects the
        // welcome screen then to finish and start the main screen.
        welcome.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(welcome.get().isFinishing());
        Activity main = Host.follow(welcome.get());
        assertEquals("app.zenrodor.activity.MainActivity", main.getClass().getName());
    }

    /** The album of the tap, with the main screen's albums page showing. */
    private static Activity openAlbum(String name) throws Exception {
        // Access is granted before launch, so Host.launch leads to the main screen and not the
        // welcome screen.
        Host.grantStorage();
        Activity main = Host.follow(Host.launch());
        Host.tap(main, "Albums");
        // Albums load in the background; tapping before the name is shown would find no text to
        // tap.
        settle(() -> Host.texts(main).contains(name));
        Host.tap(main, name);
        return Host.follow(main);
    }

    @Test
    public void albumTapShowsItsPhotos() throws Exception {
        Activity shown = openAlbum("Holidays");
        assertEquals(DetailAlbumActivity.class, shown.getClass());
        BaseDetailAlbumActivity album = (BaseDetailAlbumActivity) shown;
        // Only b.jpg and c.jpg are in Holidays; photos() drops the header rows.
        assertEquals(2, photos(album).size());
    }

    /** Lets the background work run (loads, copies, deletes) and its results reach the screen, till the condition holds. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds, and does not fail on timeout; the
        // caller's asserts catch that.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One more second of idling runs even when the condition already held, so posts that
        // follow the change (adapter updates, finishing) also run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The photos that the album grid lists (its other rows are headers). */
    private static List<MediaItem2> photos(BaseDetailAlbumActivity album) {
        List<MediaItem2> out = new ArrayList<>();
        // The adapter's items must already be loaded: a null list throws here, which is why
        // callers check it first, as the pick test does.
        for (Object o : album.mediaAdapter.items) {
            if (o instanceof MediaItem2) {
                out.add((MediaItem2) o);
            }
        }
        return out;
    }

    /** Taps the photo's tile in the album grid. */
    private static void tapTile(BaseDetailAlbumActivity a, MediaItem2 photo) {
        // The photo must be in the list; otherwise indexOf gives -1, no view holder is found, and
        // the click throws.
        int position = a.mediaAdapter.items.indexOf(photo);
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        // Without a measure and layout, the grid binds no rows and
        // findViewHolderForAdapterPosition returns null; the tile must fall within the 1080 x 2000
        // area.
        grid.measure(1080, 2000);
        grid.layout(0, 0, 1080, 2000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickAnswersWithThePickedFilesUri() throws Exception {
        // ACTION_PICK with an image type opens the picker in pick mode; the answer goes from the
        // album detail screen to the picker and on to the caller.
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        Host.grantStorage();
        AlbumPickerActivity picker = Robolectric.buildActivity(AlbumPickerActivity.class, pick).setup().get();
        settle(() -> Host.texts(picker).contains("Camera"));
        Host.tap(picker, "Camera");
        // The picker starts the Camera detail screen for a result; that intent builds it.
        Intent next = shadowOf(picker).getNextStartedActivityForResult().intent;
        DetailAlbumPickerActivity detail = Robolectric.buildActivity(DetailAlbumPickerActivity.class, next).setup().get();
        // Both checks are needed: photos() throws on null items, and an empty list has no tile to
        // tap.
        settle(() -> detail.mediaAdapter.items != null && !photos(detail).isEmpty());
        tapTile(detail, photos(detail).get(0));
        // In pick mode a tile tap finishes the detail screen at once, with the photo's file Uri as
        // its answer.
        assertTrue(detail.isFinishing());
        Intent answer = shadowOf(detail).getResultIntent();
        File camera = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
        assertEquals(Uri.fromFile(camera), answer.getData());
        // Results are not routed by Robolectric, so the detail screen's answer is passed to the
        // picker, which must then finish with the same Uri.
        shadowOf(picker).receiveResult(next, Activity.RESULT_OK, answer);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Uri.fromFile(camera), shadowOf(picker).getResultIntent().getData());
    }

    private static File file(String path) {
        // Paths are relative to the external storage root, matching the folders given to
        // Host.putImage.
        return new File(android.os.Environment.getExternalStorageDirectory(), path);
    }

    /** The media provider's rows for the file. */
    private static int rows(File f) {
        // Looks the file up by its absolute path in the _data column; a count of 1 means exactly
        // one row, and 2 would show a duplicate.
        try (Cursor c = androidx.test.core.app.ApplicationProvider.getApplicationContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_id"}, "_data=?", new String[]{f.getAbsolutePath()}, null)) {
            // A null cursor counts as no rows.
            return c == null ? 0 : c.getCount();
        }
    }

    /** Chooses the entry of the album screen's menu (toolbar or, in selection, the action bar). */
    private static void menu(BaseDetailAlbumActivity album, int toolbar, int item) {
        Toolbar bar = album.findViewById(toolbar);
        // performIdentifierAction runs the item's handler without showing the menu; the
        // selection's entries live on the actionToolbar.
        bar.getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Selects all photos of the album, then chooses the target album in the picker that the menu entry opens. */
    private static void toAlbum(BaseDetailAlbumActivity album, int item, String target) throws Exception {
        // Select-all puts the screen into selection, whose action toolbar carries copy, move and
        // delete.
        menu(album, R.id.toolbar, R.id.action_select_all);
        menu(album, R.id.actionToolbar, item);
        // The copy or move entry starts the album picker for a result.
        Intent next = shadowOf(album).getNextStartedActivityForResult().intent;
        AlbumPickerActivity picker = Robolectric.buildActivity(AlbumPickerActivity.class, next).setup().get();
        settle(() -> Host.texts(picker).contains(target));
        Host.tap(picker, target);
        // Tapping an existing album finishes the picker at once with the choice.
        assertTrue(picker.isFinishing());
        // Handing the picker's result back to the album screen is what starts the copy or move.
        shadowOf(album).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Presses the button of the dialog on screen. */
    private static void press(int which) {
        // Assumes the latest dialog is an AlertDialog; any other kind throws on the cast.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void copyToAlbumCopiesFilesAndRows() throws Exception {
        BaseDetailAlbumActivity album = (BaseDetailAlbumActivity) openAlbum("Holidays");
        // Waiting for both photos matters: select-all run earlier would select fewer.
        settle(() -> photos(album).size() == 2);
        toAlbum(album, R.id.action_copy_to, "Camera");
        // The copy runs in the background, so the test waits on both new files.
        settle(() -> file("DCIM/Camera/c.jpg").exists() && file("DCIM/Camera/b.jpg").exists());
        // A copy keeps each source file and its row, and adds exactly one row for each new file.
        for (String name : new String[]{"b.jpg", "c.jpg"}) {
            assertTrue(file("Pictures/Holidays/" + name).exists());
            assertEquals(1, rows(file("Pictures/Holidays/" + name)));
            assertTrue(file("DCIM/Camera/" + name).exists());
            assertEquals(1, rows(file("DCIM/Camera/" + name)));
        }
    }

    @Test
    public void moveToAlbumMovesFilesAndRows() throws Exception {
        BaseDetailAlbumActivity album = (BaseDetailAlbumActivity) openAlbum("Holidays");
        settle(() -> photos(album).size() == 2);
        toAlbum(album, R.id.action_move_to, "Camera");
        settle(() -> !file("Pictures/Holidays/b.jpg").exists() && !file("Pictures/Holidays/c.jpg").exists());
        for (String name : new String[]{"b.jpg", "c.jpg"}) {
            assertFalse(file("Pictures/Holidays/" + name).exists());
            assertEquals(0, rows(file("Pictures/Holidays/" + name)));
            assertTrue(file("DCIM/Camera/" + name).exists());
            assertEquals(1, rows(file("DCIM/Camera/" + name)));
        }
        // Once its files are gone, the album screen must empty as well.
        settle(() -> photos(album).isEmpty());
        assertTrue(photos(album).isEmpty());
    }

    @Test
    public void moveOntoAnExistingNameKeepsBothUnderANumberedName() throws Exception {
        // This b.jpg is 32 x 32, unlike the moved 48 x 64 one, so an unchanged length shows it was
        // not overwritten.
        Host.putImage("DCIM/Camera", "b.jpg", Color.YELLOW, 32, 32);
        long before = file("DCIM/Camera/b.jpg").length();
        BaseDetailAlbumActivity album = (BaseDetailAlbumActivity) openAlbum("Holidays");
        settle(() -> photos(album).size() == 2);
        toAlbum(album, R.id.action_move_to, "Camera");
        settle(() -> !file("Pictures/Holidays/b.jpg").exists() && !file("Pictures/Holidays/c.jpg").exists());
        assertEquals(before, file("DCIM/Camera/b.jpg").length());
        // The moved b.jpg takes the numbered name b-1.jpg; c.jpg has no clash and keeps its name.
        assertTrue(file("DCIM/Camera/b-1.jpg").exists());
        assertEquals(1, rows(file("DCIM/Camera/b-1.jpg")));
        assertFalse(file("Pictures/Holidays/b.jpg").exists());
    }

    @Test
    public void deleteWithTrashOffDeletesFilesAndRows() throws Exception {
        BaseDetailAlbumActivity album = (BaseDetailAlbumActivity) openAlbum("Holidays");
        settle(() -> photos(album).size() == 2);
        menu(album, R.id.toolbar, R.id.action_select_all);
        menu(album, R.id.actionToolbar, R.id.action_delete);
        // With the trash off, delete asks first; the positive button confirms.
        press(DialogInterface.BUTTON_POSITIVE);
        settle(() -> !file("Pictures/Holidays/b.jpg").exists() && !file("Pictures/Holidays/c.jpg").exists());
        assertFalse(file("Pictures/Holidays/b.jpg").exists());
        assertFalse(file("Pictures/Holidays/c.jpg").exists());
        assertEquals(0, rows(file("Pictures/Holidays/b.jpg")));
        // Files outside the selected album stay.
        assertTrue(file("DCIM/Camera/a.jpg").exists());
    }

    @Test
    public void renameMovesTheAlbumFolder() throws Exception {
        BaseDetailAlbumActivity album = (BaseDetailAlbumActivity) openAlbum("Holidays");
        settle(() -> photos(album).size() == 2);
        menu(album, R.id.toolbar, R.id.action_rename);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = d.findViewById(R.id.eTvInput);
        input.setText("Summer");
        press(DialogInterface.BUTTON_POSITIVE);
        // The rename runs in the background; the first file in the new folder shows it has begun.
        settle(() -> file("Pictures/Summer/b.jpg").exists());
        assertTrue(file("Pictures/Summer/b.jpg").exists());
        assertTrue(file("Pictures/Summer/c.jpg").exists());
        assertFalse(file("Pictures/Holidays/b.jpg").exists());
        assertEquals(1, rows(file("Pictures/Summer/c.jpg")));
        assertEquals(0, rows(file("Pictures/Holidays/c.jpg")));
        // The screen shows the album's photos under its new name.
        settle(() -> photos(album).size() == 2 && photos(album).get(0).path.contains("/Summer/"));
        assertEquals(2, photos(album).size());
        // Layout binds the grid's rows before their texts are read.
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        grid.measure(1080, 2000);
        grid.layout(0, 0, 1080, 2000);
        assertTrue(Host.texts(album).contains("Summer"));
    }

    @Test
    public void deleteWithTrashOnMovesFilesToTheTrash() throws Exception {
        // The pref is set before the album opens, so the delete below takes the trash path.
        unnamed.MultiTypeHolder.altInstance.putBoolean("prefTrash", true);
        BaseDetailAlbumActivity album = (BaseDetailAlbumActivity) openAlbum("Holidays");
        settle(() -> photos(album).size() == 2);
        menu(album, R.id.toolbar, R.id.action_select_all);
        menu(album, R.id.actionToolbar, R.id.action_delete);
        // No dialog is pressed here: with the trash on, the test expects delete to go ahead
        // without a prompt.
        settle(() -> !file("Pictures/Holidays/b.jpg").exists() && !file("Pictures/Holidays/c.jpg").exists());
        // Trashed files keep their names in the app's own external ".trash" folder.
        File trash = album.getExternalFilesDir(".trash");
        assertTrue(new File(trash, "b.jpg").exists());
        assertTrue(new File(trash, "c.jpg").exists());
        assertFalse(file("Pictures/Holidays/b.jpg").exists());
        assertEquals(0, rows(file("Pictures/Holidays/b.jpg")));
        // One trash row in the database for each deleted photo.
        assertEquals(2, unnamed.MediaDatabaseHelper.instance.getTrashItems().size());
    }

    @Test
    public void copyToANewAlbumCreatesItsFolder() throws Exception {
        // A new album is made in the shared Pictures folder, fixed for the process at its first start (in an earlier
        // test of this run, another storage folder): that storage has free space too.
        File trip = new File(app.zenrodor.encrypt.CryptoUtils.picturesDir, "Trip");
        // The folder and its storage's free space must both exist, since copies check free space
        // first.
        app.zenrodor.encrypt.CryptoUtils.picturesDir.mkdirs();
        ShadowStatFs.registerStats(app.zenrodor.encrypt.CryptoUtils.picturesDir.getParentFile(), 262144, 262144, 262144);
        BaseDetailAlbumActivity album = (BaseDetailAlbumActivity) openAlbum("Holidays");
        settle(() -> photos(album).size() == 2);
        menu(album, R.id.toolbar, R.id.action_select_all);
        menu(album, R.id.actionToolbar, R.id.action_copy_to);
        Intent next = shadowOf(album).getNextStartedActivityForResult().intent;
        AlbumPickerActivity picker = Robolectric.buildActivity(AlbumPickerActivity.class, next).setup().get();
        settle(() -> Host.texts(picker).contains("Camera"));
        // Create album opens a name dialog instead of choosing an existing album.
        Host.tap(picker, "Create album");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.eTvInput)).setText("Trip");
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the name finishes the picker with the new album as its answer.
        assertTrue(picker.isFinishing());
        shadowOf(album).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(() -> new File(trip, "b.jpg").exists() && new File(trip, "c.jpg").exists());
        assertTrue(new File(trip, "b.jpg").exists());
        assertTrue(new File(trip, "c.jpg").exists());
        // Copying into a new album leaves the source files where they were.
        assertTrue(file("Pictures/Holidays/b.jpg").exists());
    }

    /** Chooses the entry of the popup that the toolbar item opens, by its label. */
    private static void choose(Activity a, int item, String label) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        // The toolbar item opens a popup menu; its entries are found by title text. If no title
        // matches, nothing is chosen, and the asserts that follow fail.
        Menu popup = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < popup.size(); i++) {
            if (label.equals(popup.getItem(i).getTitle().toString())) {
                popup.performIdentifierAction(popup.getItem(i).getItemId(), 0);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The albums below the page's header row, which stays first whatever the sort. */
    private static String albumNames(MainActivity main) {
        // The header row must come first, with this id, whatever the sort.
        assertEquals("albumPictureID", ((GalleryAlbum) main.albumAdapter.items.get(0)).id);
        StringBuilder out = new StringBuilder();
        for (Object o : main.albumAdapter.items.subList(1, main.albumAdapter.items.size())) {
            out.append(((GalleryAlbum) o).name).append(' ');
        }
        // Names are joined by single spaces; trim drops the last one.
        return out.toString().trim();
    }

    /**
     * Milliseconds, used to age the test files.
     */
    private static final long MINUTE = 60_000L, DAY = 86_400_000L;

    @Test
    public void homeSortAndAlbumTypeApplyAtOnce() throws Exception {
        long now = System.currentTimeMillis();
        file("DCIM/Camera/a.jpg").delete(); // no Camera album: every album is sorted
        // Ages: Mountains two days, Forest one day, Lakes twenty minutes; the Holidays files,
        // written at setup, are newest, so newest first gives Holidays, Lakes, Forest, Mountains.
        Host.putImage("Pictures/Mountains", "m.jpg", Color.GRAY, 32, 32).setLastModified(now - 2 * DAY);
        Host.putImage("Pictures/Forest", "f.jpg", Color.GRAY, 32, 32).setLastModified(now - DAY);
        Host.putImage("Pictures/Lakes", "l.jpg", Color.GRAY, 32, 32).setLastModified(now - 20 * MINUTE);
        Host.grantStorage();
        MainActivity main = (MainActivity) Host.follow(Host.launch());
        Host.tap(main, "Albums");
        // Five items: the header row and the four albums Holidays, Mountains, Forest and Lakes.
        settle(() -> main.albumAdapter != null && main.albumAdapter.getItemCount() == 5);
        choose(main, R.id.action_sort, "By name");
        // By name gives plain alphabetical order.
        assertEquals("Forest Holidays Lakes Mountains", albumNames(main));
        main.onRefresh(); // pull to refresh: the reload keeps the order
        // Waits until the refresh indicator stops, which marks the end of the reload.
        settle(() -> !((SwipeRefreshLayout) main.findViewById(R.id.swipeRefresh)).isRefreshing());
        assertEquals("Forest Holidays Lakes Mountains", albumNames(main));
        choose(main, R.id.action_sort, "Newest first");
        assertEquals("Holidays Lakes Forest Mountains", albumNames(main));
        // The page starts as a list; each layout shows at once, the header row across the whole row.
        choose(main, R.id.action_album_type, "Grid");
        // Grid uses more than one span, and the lookup gives position 0, the header, all of them.
        assertTrue(main.gridLayoutManager.getSpanCount() > 1);
        assertEquals(main.gridLayoutManager.getSpanCount(), main.gridLayoutManager.getSpanSizeLookup().getSpanSize(0));
        // The header's text still shows after the switch.
        assertTrue(Host.texts(main).contains("Secure album"));
        choose(main, R.id.action_album_type, "List");
        // List is a single span.
        assertEquals(1, main.gridLayoutManager.getSpanCount());
        assertTrue(Host.texts(main).contains("Secure album"));
    }

    @Test
    public void albumSortOrdersPhotosAsItsLabelSays() throws Exception {
        // b.jpg is a day older than c.jpg: by name puts b first, newest first puts c first.
        file("Pictures/Holidays/b.jpg").setLastModified(System.currentTimeMillis() - DAY);
        BaseDetailAlbumActivity album = (BaseDetailAlbumActivity) openAlbum("Holidays");
        settle(() -> photos(album).size() == 2);
        choose(album, R.id.action_sort, "By name");
        assertEquals("b.jpg", photos(album).get(0).name);
        choose(album, R.id.action_sort, "Newest first");
        assertEquals("c.jpg", photos(album).get(0).name);
    }
}
