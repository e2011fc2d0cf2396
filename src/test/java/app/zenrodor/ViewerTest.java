package app.zenrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.zenrodor.activity.BaseActivity;
import java.io.File;
import java.util.List;
import android.content.ContentValues;
import android.os.Environment;
import app.zenrodor.callback.ExpiredFileCleaner;
import unnamed.MediaDatabaseHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Viewing media: the pager over an album, favorites, the trash and its cleaner, and a photo's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ViewerTest {
    private Activity main;

    @Before
    public void device() throws Exception {
        Host.device();
        Host.putImage("DCIM/Camera", "a.jpg", Color.RED, 64, 48);
        Host.putImage("DCIM/Camera", "b.jpg", Color.BLUE, 48, 64);
        Host.grantStorage();
        main = Host.follow(Host.launch());
    }

    /** The process ends between runs: the next run's Application opens its own database and prefs. */
    @After
    public void endProcess() {
        MediaDatabaseHelper.instance = null;
        unnamed.MultiTypeHolder.altInstance = null;
    }

    /** Lets the background loads finish and their results reach the screen. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits, up to 10 s, until the background work has had the effect. */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        settle();
    }

    private static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return c.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Albums tab, the Camera album, then its first tile (the list's first row is the date header). */
    private Activity openFirstPhoto() throws Exception {
        Host.tap(main, "Albums");
        Host.tap(main, "Camera");
        Activity album = Host.follow(main);
        settle();
        RecyclerView grid = find(album.getWindow().getDecorView(), RecyclerView.class);
        grid.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Activity pager = Host.follow(album);
        settle();
        assertEquals("app.zenrodor.activity.ImagePagerActivity", pager.getClass().getName());
        return pager;
    }

    private static void menu(Activity a, int id) throws InterruptedException {
        ((BaseActivity) a).mToolbar.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    @Test
    public void thePagerPagesThroughTheAlbumsTwoPhotos() throws Exception {
        Activity pager = openFirstPhoto();
        ViewPager2 vp = find(pager.getWindow().getDecorView(), ViewPager2.class);
        assertEquals(2, vp.getAdapter().getItemCount());
        assertEquals(0, vp.getCurrentItem());
        vp.setCurrentItem(1, false);
        settle();
        assertEquals(1, vp.getCurrentItem());
    }

    @Test
    public void aFavoriteSetInThePagerShowsInFavorites() throws Exception {
        Activity pager = openFirstPhoto();
        menu(pager, R.id.action_favorite);
        menu(main, R.id.action_favorite);
        Activity favorites = Host.follow(main);
        settle();
        assertEquals("app.zenrodor.activity.FavoriteActivity", favorites.getClass().getName());
        List<String> texts = Host.texts(favorites);
        assertTrue(texts.toString(), texts.contains("Favorites"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("1 item |")));
    }

    private File camera() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    private Activity openTrash() throws Exception {
        menu(main, R.id.action_trash);
        Activity trash = Host.follow(main);
        settle();
        assertEquals("app.zenrodor.activity.TrashActivity", trash.getClass().getName());
        return trash;
    }

    @Test
    public void aDeleteWithTheTrashOnLandsInTheTrashAndRestoreBringsItBack() throws Exception {
        // As the settings screen turns it on, through the app's prefs holder.
        unnamed.MultiTypeHolder.altInstance.putBoolean("prefTrash", true);
        Activity pager = openFirstPhoto();
        pager.findViewById(R.id.itemDelete).performClick();
        until(() -> camera().list().length == 1);
        assertEquals(1, camera().list().length);
        Activity trash = openTrash();
        List<String> texts = Host.texts(trash);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("1 item |")));
        assertEquals(1, new File(main.getExternalFilesDir(null), ".trash").list((d, n) -> n.endsWith(".jpg")).length);

        RecyclerView grid = find(trash.getWindow().getDecorView(), RecyclerView.class);
        grid.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Activity trashPager = Host.follow(trash);
        settle();
        trashPager.findViewById(R.id.itemRestore).performClick();
        until(() -> camera().list().length == 2);
        assertEquals(2, camera().list().length);
        assertEquals(0, new File(main.getExternalFilesDir(null), ".trash").list((d, n) -> n.endsWith(".jpg")).length);
    }

    @Test
    public void theCleanerRemovesOnlyWhatWasTrashedMoreThan15DaysAgo() throws Exception {
        // As the settings screen turns it on, through the app's prefs holder.
        unnamed.MultiTypeHolder.altInstance.putBoolean("prefTrash", true);
        Activity pager = openFirstPhoto();
        pager.findViewById(R.id.itemDelete).performClick();
        until(() -> camera().list().length == 1);
        pager.findViewById(R.id.itemDelete).performClick();
        until(() -> camera().list().length == 0);
        File trashDir = new File(main.getExternalFilesDir(null), ".trash");
        assertEquals(2, trashDir.list((d, n) -> n.endsWith(".jpg")).length);
        // One of the two was trashed 16 days ago.
        ContentValues old = new ContentValues();
        old.put("date_modified", System.currentTimeMillis() / 1000L - 16 * 24 * 3600);
        MediaDatabaseHelper.instance.database.update("trashTb", old, "_data = ?",
                new String[]{new File(trashDir, "a.jpg").getAbsolutePath()});

        new ExpiredFileCleaner(main).doInBackground();

        assertTrue(new File(trashDir, "b.jpg").exists());
        assertTrue(!new File(trashDir, "a.jpg").exists());
        List<String> texts = Host.texts(openTrash());
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("1 item |")));
    }

    @Test
    public void detailsShowThePhotosExifDateAndSize() throws Exception {
        // The newest photo, which the album shows first, was taken in 2021 by its EXIF.
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(new File(camera(), "b.jpg").getAbsolutePath());
        exif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_DATETIME_ORIGINAL, "2021:07:04 10:20:30");
        exif.saveAttributes();
        new File(camera(), "a.jpg").setLastModified(System.currentTimeMillis() - 3600_000L);
        Activity pager = openFirstPhoto();
        menu(pager, R.id.action_detail);
        Activity info = Host.follow(pager);
        settle();
        assertEquals("app.zenrodor.activity.InfoActivity", info.getClass().getName());
        List<String> texts = Host.texts(info);
        // The date taken from EXIF (4 July 2021 was a Sunday), then the pixels and the file's size.
        assertTrue(texts.toString(), String.join("|", texts).matches("(?s).*Sun, Jul 4\\W+10:20\\W+am.*"));
        assertTrue(texts.toString(), texts.stream().anyMatch(
                t -> t.endsWith("48 x 64 • " + new File(camera(), "b.jpg").length() + " B")));
    }
}
