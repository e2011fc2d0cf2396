package app.zenrodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;
import app.zenrodor.activity.BaseDetailAlbumActivity;
import app.zenrodor.activity.PrivacyAlbumPickerActivity;
import app.zenrodor.activity.PrivacyMainActivity;
import app.zenrodor.encrypt.CryptoUtils;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import unnamed.MediaItem2;
import unnamed.MultiTypeHolder;

/** The private vault: hiding media into it, browsing and viewing it, moving media out again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class VaultTest {
    private Activity main;
    private byte[] b;
    private byte[] c;

    @Before
    public void device() throws Exception {
        // A fresh process: no crypto keys and no unlock yet (a test class that does not end its process through
        // Host may leave them).
        CryptoUtils.instance = null;
        unnamed.ProtocolState.cachedInstance = null;
        Host.device();
        Host.putImage("DCIM/Camera", "a.jpg", Color.RED, 64, 48);
        b = Files.readAllBytes(Host.putImage("Pictures/Holidays", "b.jpg", Color.BLUE, 48, 64).toPath());
        c = Files.readAllBytes(Host.putImage("Pictures/Holidays", "c.jpg", Color.GREEN, 48, 64).toPath());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // The vault folder is fixed for the process at its first use (an earlier test's storage): it has space too.
        ShadowStatFs.registerStats(CryptoUtils.vaultDir.getParentFile(), 262144, 262144, 262144);
        Host.grantStorage();
        main = Host.follow(Host.launch());
        // The lock that the vault needs, as its setup leaves it: the registered e-mail address
        // (SetupEmailActivity), the checked access code and a PIN (PasswordActivity).
        MultiTypeHolder.altInstance.putString("key_pref_email", "owner@example.com");
        MultiTypeHolder.altInstance.putBoolean("key_pref_is_access_code", true);
        MultiTypeHolder.altInstance.putString("prefPassword", md5("2580"));
    }

    @After
    public void end() {
        Host.endProcess();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static int rows(File f) {
        try (Cursor cur = ApplicationProvider.getApplicationContext().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), new String[]{"_id"}, "_data=?",
                new String[]{f.getAbsolutePath()}, null)) {
            return cur == null ? 0 : cur.getCount();
        }
    }

    private static List<MediaItem2> photos(BaseDetailAlbumActivity album) {
        List<MediaItem2> out = new ArrayList<>();
        if (album.mediaAdapter == null || album.mediaAdapter.items == null) {
            return out;
        }
        for (Object o : album.mediaAdapter.items) {
            if (o instanceof MediaItem2) {
                out.add((MediaItem2) o);
            }
        }
        return out;
    }

    private static void menu(Activity a, int toolbar, int item) {
        Toolbar bar = a.findViewById(toolbar);
        bar.getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    private static void press(int which) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The vault picker that the menu entry opened, with the vault's albums listed. */
    private static PrivacyAlbumPickerActivity vaultPicker(Activity from, Intent next) throws Exception {
        assertEquals(PrivacyAlbumPickerActivity.class.getName(), next.getComponent().getClassName());
        PrivacyAlbumPickerActivity picker = Robolectric.buildActivity(PrivacyAlbumPickerActivity.class, next).setup().get();
        settle(() -> Host.texts(picker).contains(picker.getString(R.string.create_album)));
        return picker;
    }

    /** Creates the vault album in the picker's dialog. */
    private static void createIn(PrivacyAlbumPickerActivity picker, String name) {
        Host.tap(picker, picker.getString(R.string.create_album));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.eTvInput)).setText(name);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The album screen and the request that opened the vault picker from it. */
    private BaseDetailAlbumActivity album;
    private Intent request;

    /** The album's screen, select all, "Move to secure album": the vault picker that it opens. */
    private PrivacyAlbumPickerActivity pickFor(String name) throws Exception {
        Host.tap(main, "Albums");
        Host.tap(main, name);
        BaseDetailAlbumActivity shown = (BaseDetailAlbumActivity) Host.follow(main);
        album = shown;
        settle(() -> !photos(shown).isEmpty());
        menu(album, R.id.toolbar, R.id.action_select_all);
        menu(album, R.id.actionToolbar, R.id.action_move_to_secure_album);
        request = shadowOf(album).getNextStartedActivityForResult().intent;
        return vaultPicker(album, request);
    }

    /** Hides the album's photos into a new vault album, confirmed; returns the vault album's folder. */
    private File hide(String name, String vaultAlbum) throws Exception {
        PrivacyAlbumPickerActivity picker = pickFor(name);
        createIn(picker, vaultAlbum);
        assertTrue(picker.isFinishing());
        shadowOf(album).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        press(DialogInterface.BUTTON_POSITIVE);
        BaseDetailAlbumActivity shown = album;
        settle(() -> photos(shown).isEmpty());
        return new File(CryptoUtils.vaultDir, vaultAlbum);
    }

    private File hideHolidays() throws Exception {
        return hide("Holidays", "Secret");
    }

    /** Whether the view's middle has the colour of one of the two hidden photos (blue or green). */
    private static boolean shows(View v) {
        Bitmap shot = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        int middle = shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
        return Color.red(middle) < 40 && (Color.green(middle) > 200 && Color.blue(middle) < 40
                || Color.blue(middle) > 200 && Color.green(middle) < 40);
    }

    private static File[] hidden(File vault) {
        File[] out = vault.listFiles((d, n) -> n.startsWith("gxa2_") && n.endsWith(".jpg"));
        return out == null ? new File[0] : out;
    }

    /** The lock screen that the vault screen opened: the PIN, and its answer back to the vault. */
    private static void unlock(Activity vault) {
        Intent lockIntent = shadowOf(vault).getNextStartedActivity();
        assertEquals(app.zenrodor.activity.PasswordActivity.class.getName(), lockIntent.getComponent().getClassName());
        Activity lock = Robolectric.buildActivity(app.zenrodor.activity.PasswordActivity.class, lockIntent).setup().get();
        ShadowLooper.idleMainLooper();
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                R.id.button7, R.id.button8, R.id.button9};
        int[] labels = {R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9};
        for (char digit : "2580".toCharArray()) {
            for (int i = 0; i < keys.length; i++) {
                if (((android.widget.TextView) lock.findViewById(labels[i])).getText().toString().equals(String.valueOf(digit))) {
                    lock.findViewById(keys[i]).performClick();
                    break;
                }
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue(lock.isFinishing());
        shadowOf(vault).receiveResult(lockIntent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The albums page's "Secure album" shortcut, the lock, then the vault album's grid. */
    private BaseDetailAlbumActivity openVaultAlbum(String name) throws Exception {
        Host.tap(main, "Albums");
        Host.tap(main, "Secure album");
        Activity vault = Host.follow(main);
        assertEquals(app.zenrodor.activity.PrivacyMainActivity.class, vault.getClass());
        unlock(vault);
        settle(() -> Host.texts(vault).contains(name));
        assertFalse(Host.texts(vault).toString(), Host.texts(vault).contains(vault.getString(R.string.mgs_no_item_title)));
        Host.tap(vault, name);
        BaseDetailAlbumActivity album = (BaseDetailAlbumActivity) Host.follow(vault);
        assertEquals(app.zenrodor.activity.PrivacyDetailAlbumActivity.class, album.getClass());
        settle(() -> photos(album).size() == 2);
        return album;
    }

    /** The albums page's "Secure album" shortcut and the lock: the vault's album list, once it shows the album. */
    private PrivacyMainActivity openVault(String name) throws Exception {
        Host.tap(main, "Albums");
        Host.tap(main, "Secure album");
        PrivacyMainActivity vault = (PrivacyMainActivity) Host.follow(main);
        unlock(vault);
        settle(() -> Host.texts(vault).contains(name));
        return vault;
    }

    /** The tile of the vault album that shows the name. */
    private static View tile(Activity vault, String name) {
        ArrayList<View> found = new ArrayList<>();
        vault.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View tile = found.get(0);
        while (!tile.isLongClickable()) {
            tile = (View) tile.getParent();
        }
        return tile;
    }

    @Test
    public void theVaultListsShowsAndSharesTheHiddenPhotosAndMovingOutRestoresThem() throws Exception {
        hideHolidays();
        BaseDetailAlbumActivity album = openVaultAlbum("Secret");
        assertEquals(2, photos(album).size());
        androidx.recyclerview.widget.RecyclerView grid = album.findViewById(R.id.recyclerView);
        grid.measure(1080, 2000);
        grid.layout(0, 0, 1080, 2000);
        // The tiles show the decrypted thumbnails.
        View tile = grid.findViewHolderForAdapterPosition(album.mediaAdapter.items.indexOf(photos(album).get(1))).itemView;
        settle(() -> shows(tile));
        assertTrue(shows(tile));
        grid.findViewHolderForAdapterPosition(album.mediaAdapter.items.indexOf(photos(album).get(0))).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Activity pager = Host.follow(album);
        settle(() -> shows(pager.getWindow().getDecorView()));
        assertEquals(app.zenrodor.activity.PrivacyImagePagerActivity.class, pager.getClass());
        // The page shows the decrypted photo.
        assertTrue(shows(pager.getWindow().getDecorView()));

        // A long press on a tile starts the selection; "Share" sends decrypted copies of the photos.
        grid.findViewHolderForAdapterPosition(album.mediaAdapter.items.indexOf(photos(album).get(0))).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        menu(album, R.id.actionToolbar, R.id.action_select_all);
        while (shadowOf(album).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        menu(album, R.id.actionToolbar, R.id.action_share);
        settle(() -> shadowOf(album).peekNextStartedActivity() != null);
        Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<String> sent = new ArrayList<>();
        for (android.net.Uri uri : send.<android.net.Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            try (java.io.InputStream in = album.getContentResolver().openInputStream(uri)) {
                sent.add(java.util.Arrays.toString(in.readAllBytes()));
            }
        }
        assertEquals(2, sent.size());
        assertTrue(sent.contains(java.util.Arrays.toString(b)) && sent.contains(java.util.Arrays.toString(c)));

        menu(album, R.id.actionToolbar, R.id.action_select_all);
        menu(album, R.id.actionToolbar, R.id.action_move_out);
        Intent next = shadowOf(album).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(app.zenrodor.activity.AlbumPickerActivity.class, next).setup().get();
        settle(() -> Host.texts(picker).contains("Camera"));
        Host.tap(picker, "Camera");
        assertTrue(picker.isFinishing());
        shadowOf(album).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        press(DialogInterface.BUTTON_POSITIVE);
        settle(() -> file("DCIM/Camera/b.jpg").exists() && file("DCIM/Camera/c.jpg").exists());
        assertArrayEquals(b, Files.readAllBytes(file("DCIM/Camera/b.jpg").toPath()));
        assertArrayEquals(c, Files.readAllBytes(file("DCIM/Camera/c.jpg").toPath()));
        // Nothing of them stays in the vault: no encrypted file, name, thumbnail or duration.
        assertArrayEquals(new String[]{".nomedia"}, new File(CryptoUtils.vaultDir, "Secret").list());
    }

    @Test
    public void hidingTwoPhotosEncryptsThemIntoTheVaultAndRemovesTheOriginals() throws Exception {
        File vault = hideHolidays();
        File[] files = hidden(vault);
        assertEquals(2, files.length);
        assertTrue(new File(vault, ".nomedia").exists());
        for (File f : files) {
            byte[] stored = Files.readAllBytes(f.toPath());
            assertFalse(java.util.Arrays.equals(b, stored));
            assertFalse(java.util.Arrays.equals(c, stored));
        }
        assertFalse(file("Pictures/Holidays/b.jpg").exists());
        assertFalse(file("Pictures/Holidays/c.jpg").exists());
        assertEquals(0, rows(file("Pictures/Holidays/b.jpg")));
        assertEquals(0, rows(file("Pictures/Holidays/c.jpg")));
    }

    /** A file without an extension in a vault album is neither photo nor video: the album lists its two photos. */
    @Test
    public void aFileWithoutAnExtensionInAVaultAlbumIsNotListed() throws Exception {
        Files.write(new File(hideHolidays(), "notes").toPath(), new byte[]{1, 2, 3});
        BaseDetailAlbumActivity album = openVaultAlbum("Secret");
        assertEquals(2, photos(album).size());
    }

    /** The details of a hidden PNG photo (no EXIF size) give its real size, read from the decrypted photo. */
    @Test
    public void aHiddenPhotosDetailsShowItsRealSize() throws Exception {
        Host.tap(main, "Albums");
        settle(() -> Host.texts(main).contains("Holidays"));
        // The albums page lists the newest album first, and albums of the same second by name: before Holidays, either way.
        for (String name : new String[]{"d.png", "e.png"}) {
            Bitmap png = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
            png.eraseColor(Color.BLUE);
            file("Pictures/Garden").mkdirs();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file("Pictures/Garden/" + name))) {
                png.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The device's media store indexes them and the job scheduler runs the media job (see HomeReloadTest).
        String id;
        try (Cursor cur = main.getContentResolver().query(unnamed.MediaStoreQuery.imagesUri, new String[]{"_id"},
                "_data like ?", new String[]{"%/Garden/d.png"}, null)) {
            cur.moveToFirst();
            id = cur.getString(0);
        }
        Robolectric.setupService(app.zenrodor.service.PhotosContentJob.class).onStartJob(
                WidgetAdsTest.params(android.net.Uri.withAppendedPath(unnamed.MediaStoreQuery.imagesUri, id)));
        // An album name of its own: the screens' lists, kept by album, outlive a test.
        hide("Garden", "Private");
        BaseDetailAlbumActivity album = openVaultAlbum("Private");
        androidx.recyclerview.widget.RecyclerView grid = album.findViewById(R.id.recyclerView);
        grid.measure(1080, 2000);
        grid.layout(0, 0, 1080, 2000);
        grid.findViewHolderForAdapterPosition(album.mediaAdapter.items.indexOf(photos(album).get(0))).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Activity pager = Host.follow(album);
        settle(() -> shows(pager.getWindow().getDecorView()));
        ((app.zenrodor.activity.BaseActivity) pager).mToolbar.getMenu().performIdentifierAction(R.id.action_detail, 0);
        ShadowLooper.idleMainLooper();
        Activity info = Host.follow(pager);
        assertEquals(app.zenrodor.activity.InfoActivity.class, info.getClass());
        settle(() -> Host.texts(info).stream().anyMatch(t -> t.contains(" x ")));
        List<String> texts = Host.texts(info);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("MP • 48 x 64 • ")));
    }

    /**
     * The purchase check of a new vault album (ActionClickListener case 13): it counts the picker's rows, the
     * "Create album" row among them, so once the vault holds an album a new one needs premium.
     */
    @Test
    public void aNewVaultAlbumBesideAnotherWithoutPremiumOpensThePremiumScreen() throws Exception {
        hideHolidays();
        PrivacyAlbumPickerActivity picker = pickFor("Camera");
        settle(() -> Host.texts(picker).contains("Secret"));
        shadowOf(picker).clearNextStartedActivities();
        createIn(picker, "Other");
        assertFalse(picker.isFinishing());
        assertEquals(app.zenrodor.activity.PremiumActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(CryptoUtils.vaultDir, "Other").exists());
        assertTrue(file("DCIM/Camera/a.jpg").exists());
    }

    /** A long press on one vault album selects it, and the selection's menu offers Rename for it. */
    @Test
    public void aLongPressOnAVaultAlbumOffersRename() throws Exception {
        hideHolidays();
        PrivacyMainActivity vault = openVault("Secret");
        tile(vault, "Secret").performLongClick();
        ShadowLooper.idleMainLooper();
        assertNotNull("no Rename in the selection menu",
                ((Toolbar) vault.findViewById(R.id.actionToolbar)).getMenu().findItem(123322));
    }

    /** A real press and hold on a vault album selects it; lifting the finger does not deselect it. */
    @Test
    public void pressingAndHoldingAVaultAlbumKeepsItSelected() throws Exception {
        hideHolidays();
        PrivacyMainActivity vault = openVault("Secret");
        View tile = tile(vault, "Secret");
        float x = tile.getWidth() / 2f;
        float y = tile.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(2L * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        tile.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, vault.selectedItems.size());
    }

    /** "By name" from the vault's sort menu puts all its albums in name order, the first one too. */
    @Test
    public void sortingTheVaultByNameOrdersAllItsAlbums() throws Exception {
        // Three vault albums, newest first: Beach, Cats, Autumn.
        String[] names = {"Beach", "Cats", "Autumn"};
        for (int i = 0; i < names.length; i++) {
            File dir = new File(CryptoUtils.vaultDir, names[i]);
            assertTrue(dir.mkdirs());
            assertTrue(dir.setLastModified(System.currentTimeMillis() - i * 60_000L));
        }
        PrivacyMainActivity vault = openVault("Autumn");
        List<String> before = Host.texts(vault);
        before.retainAll(List.of(names));
        assertEquals(List.of(names), before);
        menu(vault, R.id.toolbar, R.id.action_sort);
        Menu sort = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < sort.size(); i++) {
            if ("By name".contentEquals(sort.getItem(i).getTitle())) {
                sort.performIdentifierAction(sort.getItem(i).getItemId(), 0);
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> shown = Host.texts(vault);
        shown.retainAll(List.of(names));
        assertEquals(List.of("Autumn", "Beach", "Cats"), shown);
    }
}
