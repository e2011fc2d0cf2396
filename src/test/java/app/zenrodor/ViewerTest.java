/*
 * Robolectric tests that drive the gallery's screens the way a user would, from albums and the
 * pager to favorites, the trash, details, wallpaper and video. Each test starts on a fresh device
 * with a red 64x48 a.jpg and a blue 48x64 b.jpg in DCIM/Camera, storage granted and the main
 * screen launched. The tests check files on disk, database rows, shown texts and drawn pixels.
 * Background work is waited out by polling the main looper. Each screen that a tap starts is
 * picked up with Host.follow on the screen that started it, so every step relies on the one before
 * it.
 */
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
    /**
     * The launched main screen. Tab taps, the Favorites entry and the trash menu all go through
     * it, even while a pager is open on top.
     */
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
        Host.endProcess();
    }

    /** Lets the background loads finish and their results reach the screen. */
    private static void settle() throws InterruptedException {
        // The wait is fixed: twenty rounds of 100 ms, so each call costs about two seconds whether
        // or not any work is pending.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits, up to 10 s, until the background work has had the effect. */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Stops as soon as the condition holds. After 100 tries (about 10 s) it gives up without
        // failing, so the caller's assertion reports the failure. The settle that follows gives
        // the result time to reach the views.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        settle();
    }

    /**
     * Depth-first, in child order, it returns the first view of the type whose own visibility is
     * VISIBLE, or null. A match that is not visible is skipped, but its children are still
     * searched. An ancestor's visibility is not checked.
     */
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
        // Child 1 is the first photo tile only while both photos fall under one date header.
        grid.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Activity pager = Host.follow(album);
        settle();
        assertEquals("app.zenrodor.activity.ImagePagerActivity", pager.getClass().getName());
        return pager;
    }

    /**
     * Triggers the toolbar item as a tap would, then settles. The activity must extend
     * BaseActivity for the cast to hold.
     */
    private static void menu(Activity a, int id) throws InterruptedException {
        ((BaseActivity) a).mToolbar.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    @Test
    public void thePagerPagesThroughTheAlbumsTwoPhotos() throws Exception {
        Activity pager = openFirstPhoto();
        ViewPager2 vp = find(pager.getWindow().getDecorView(), ViewPager2.class);
        // Two pages, one for each photo put into DCIM/Camera.
        assertEquals(2, vp.getAdapter().getItemCount());
        assertEquals(0, vp.getCurrentItem());
        // Passing false turns off smooth scrolling, so the page changes at once and the settle
        // only has to wait for the new page's load.
        vp.setCurrentItem(1, false);
        settle();
        assertEquals(1, vp.getCurrentItem());
    }

    @Test
    public void aFavoriteSetInThePagerShowsInFavorites() throws Exception {
        Activity pager = openFirstPhoto();
        menu(pager, R.id.action_favorite);
        Host.tap(main, "Favorites");
        Activity favorites = Host.follow(main);
        settle();
        assertEquals("app.zenrodor.activity.FavoriteActivity", favorites.getClass().getName());
        List<String> texts = Host.texts(favorites);
        assertTrue(texts.toString(), texts.contains("Favorites"));
        // The subtitle begins with the count, so a single starred photo gives "1 item |".
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("1 item |")));
    }

    private File camera() {
        // The folder the setup wrote the photos to. Its file count shows what a delete or restore
        // has done.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    private Activity openTrash() throws Exception {
        // The trash is opened from the main screen's menu, not from the pager.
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
        // With prefTrash on, the delete moves the file out of the folder instead of removing it,
        // so the folder drops from two files to one.
        pager.findViewById(R.id.itemDelete).performClick();
        until(() -> camera().list().length == 1);
        assertEquals(1, camera().list().length);
        Activity trash = openTrash();
        List<String> texts = Host.texts(trash);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("1 item |")));
        // Trashed photos are kept under .trash in the app's external files directory.
        assertEquals(1, new File(main.getExternalFilesDir(null), ".trash").list((d, n) -> n.endsWith(".jpg")).length);

        RecyclerView grid = find(trash.getWindow().getDecorView(), RecyclerView.class);
        // Child 0 is again the date header, so child 1 is the trashed photo.
        grid.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Activity trashPager = Host.follow(trash);
        settle();
        trashPager.findViewById(R.id.itemRestore).performClick();
        until(() -> camera().list().length == 2);
        assertEquals(2, camera().list().length);
        // After the restore the trash folder holds no .jpg at all.
        assertEquals(0, new File(main.getExternalFilesDir(null), ".trash").list((d, n) -> n.endsWith(".jpg")).length);
    }

    /** The colour at the middle of the screen's first tile (the grid's first row is the date header), rounded. */
    private static int firstTile(Activity a) throws InterruptedException {
        // The grid is looked up once, and the tile is re-read on each poll. Its thumbnail loads in
        // the background, so each poll draws the tile into a bitmap and samples its centre.
        RecyclerView grid = find(a.getWindow().getDecorView(), RecyclerView.class);
        int[] c = new int[1];
        until(() -> {
            View tile = grid.getChildAt(1);
            android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(tile.getWidth(), tile.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888);
            tile.draw(new android.graphics.Canvas(shot));
            int m = shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
            // Each channel is snapped to 0 or 255 at 127. For example, (230, 20, 10) becomes (255,
            // 0, 0), which is Color.RED.
            c[0] = Color.rgb(Color.red(m) > 127 ? 255 : 0, Color.green(m) > 127 ? 255 : 0, Color.blue(m) > 127 ? 255 : 0);
            // If the tile never turns red or blue within the wait, the last sampled colour is
            // returned and the caller's assertEquals fails.
            return c[0] == Color.RED || c[0] == Color.BLUE;
        });
        return c[0];
    }

    /** The Favorites and Trash tiles show their photos (the items read from their tables have a key). */
    @Test
    public void favoritesAndTrashTilesShowTheirPhotos() throws Exception {
        unnamed.MultiTypeHolder.altInstance.putBoolean("prefTrash", true);
        // Making a.jpg an hour older leaves b.jpg the newest, so b.jpg opens first and page 1 is
        // a.jpg.
        new File(camera(), "a.jpg").setLastModified(System.currentTimeMillis() - 3600_000L);
        // The newest photo, the blue b.jpg, is starred; the red a.jpg goes to the trash.
        Activity pager = openFirstPhoto();
        menu(pager, R.id.action_favorite);
        find(pager.getWindow().getDecorView(), ViewPager2.class).setCurrentItem(1, false);
        settle();
        pager.findViewById(R.id.itemDelete).performClick();
        until(() -> camera().list().length == 1);
        // b.jpg is still there, so the photo that was deleted was a.jpg.
        assertTrue(new File(camera(), "b.jpg").exists());
        Host.tap(main, "Favorites");
        assertEquals(Color.BLUE, firstTile(Host.follow(main)));
        assertEquals(Color.RED, firstTile(openTrash()));
    }

    @Test
    public void theCleanerRemovesOnlyWhatWasTrashedMoreThan15DaysAgo() throws Exception {
        // As the settings screen turns it on, through the app's prefs holder.
        unnamed.MultiTypeHolder.altInstance.putBoolean("prefTrash", true);
        Activity pager = openFirstPhoto();
        pager.findViewById(R.id.itemDelete).performClick();
        until(() -> camera().list().length == 1);
        // After the first delete the pager shows the remaining photo, so a second delete empties
        // the folder.
        pager.findViewById(R.id.itemDelete).performClick();
        until(() -> camera().list().length == 0);
        File trashDir = new File(main.getExternalFilesDir(null), ".trash");
        assertEquals(2, trashDir.list((d, n) -> n.endsWith(".jpg")).length);
        // One of the two was trashed 16 days ago.
        ContentValues old = new ContentValues();
        // The column is in seconds. 16 * 24 * 3600 is 1,382,400 s, one day past the 15-day limit.
        old.put("date_modified", System.currentTimeMillis() / 1000L - 16 * 24 * 3600);
        // The row is matched by its _data path inside the trash folder. A trashed file keeps its
        // name there, which is why a.jpg is found under trashDir.
        MediaDatabaseHelper.instance.database.update("trashTb", old, "_data = ?",
                new String[]{new File(trashDir, "a.jpg").getAbsolutePath()});

        // Calls the cleaner's background method directly on the test thread, so its work is done
        // when the call returns.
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
        // EXIF dates take the form "YYYY:MM:DD HH:MM:SS".
        exif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_DATETIME_ORIGINAL, "2021:07:04 10:20:30");
        exif.saveAttributes();
        // b.jpg was just rewritten, and a.jpg is pushed an hour back, so b.jpg stays the first
        // photo.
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

        // In the 24-hour clock, half past midnight shows as 0:30.
        org.robolectric.shadows.ShadowSettings.set24HourTimeFormat(true);
        exif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_DATETIME_ORIGINAL, "2021:07:04 00:30:00");
        exif.saveAttributes();
        // The first details screen is closed so that the second request opens a new one, which
        // reads the changed EXIF.
        info.finish();
        menu(pager, R.id.action_detail);
        Activity info24 = Host.follow(pager);
        settle();
        assertTrue(Host.texts(info24).toString(), Host.texts(info24).contains("0:30"));
    }

    /**
     * The device's wallpaper service keeps what is set. Robolectric's own shadow names an API 36 class that the
     * SDK 35 runtime lacks, so WallpaperManager cannot load with it.
     */
    @org.robolectric.annotation.Implements(android.app.WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static so the test can read what the app set. The test resets it to null before it runs.
         */
        static android.graphics.Bitmap home;

        @org.robolectric.annotation.Implementation
        protected int setBitmap(android.graphics.Bitmap b, android.graphics.Rect crop, boolean backup, int which) {
            // Only a call that includes the home-screen flag records the bitmap. A
            // lock-screen-only call leaves it as it was.
            if ((which & android.app.WallpaperManager.FLAG_SYSTEM) != 0) {
                // The bitmap is copied, so the test's pixels stay valid whatever the caller later
                // does with its own bitmap.
                home = b.copy(b.getConfig(), false);
            }
            // Always reports the same nonzero id.
            return 1;
        }
    }

    @Test
    @Config(shadows = Wallpaper.class)
    public void setAsWallpaperFromThePagerSetsThePickedPhoto() throws Exception {
        Wallpaper.home = null;
        new File(camera(), "a.jpg").setLastModified(System.currentTimeMillis() - 3600_000L);
        Activity pager = openFirstPhoto();
        menu(pager, R.id.action_set_wallpaper);
        // The chooser offers the program's own wallpaper screen for the photo; the user picks it.
        android.content.Intent chooser = org.robolectric.Shadows.shadowOf(pager).getNextStartedActivity();
        android.content.Intent attach = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        android.content.pm.ResolveInfo target = pager.getPackageManager().queryIntentActivities(attach, 0).get(0);
        assertEquals("app.zenrodor.activity.WallpaperActivity", target.activityInfo.name);
        // The screen is built directly from a copy of the wrapped intent, since no chooser UI runs
        // here.
        Activity wallpaper = org.robolectric.Robolectric.buildActivity(
                app.zenrodor.activity.WallpaperActivity.class, new android.content.Intent(attach)).setup().get();
        settle();
        Host.tap(wallpaper, "Set wallpaper");
        until(wallpaper::isFinishing);
        android.graphics.Bitmap set = Wallpaper.home;
        assertTrue(wallpaper.isFinishing());
        // The album's first photo is the newest one, the blue b.jpg.
        int c = set.getPixel(set.getWidth() / 2, set.getHeight() / 2);
        // The colour is checked within a range, because the scaled and decoded pixel need not be
        // pure blue.
        assertTrue(Integer.toHexString(c), Color.blue(c) > 200 && Color.red(c) < 50);
    }

    /** Writes a one-second 16x16 H.264 MP4 (30 frames) into the folder, as a camera leaves one. */
    private static File putVideo(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // Creates the folder if it is missing, such as Movies, which the setup does not make.
        dir.mkdirs();
        File f = new File(dir, name);
        byte[] sps = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x0A, (byte) 0xDA, 0x79};
        byte[] pps = {0, 0, 0, 1, 0x68, (byte) 0xCE, 0x38, (byte) 0x80};
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            androidx.media3.muxer.Mp4Muxer muxer = new androidx.media3.muxer.Mp4Muxer.Builder(out).build();
            int track = muxer.addTrack(new androidx.media3.common.Format.Builder()
                    .setSampleMimeType(androidx.media3.common.MimeTypes.VIDEO_H264).setWidth(16).setHeight(16)
                    .setInitializationData(java.util.Arrays.asList(sps, pps)).build());
            // 30 samples spaced 33,333 µs apart. The last one starts at 966,657 µs, so the track
            // lasts about one second; the player test allows 1000 ± 40 ms.
            for (int i = 0; i < 30; i++) {
                byte[] frame = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33, (byte) 0xFF};
                muxer.writeSampleData(track, java.nio.ByteBuffer.wrap(frame), new androidx.media3.muxer.BufferInfo(
                        i * 33_333L, frame.length, androidx.media3.common.C.BUFFER_FLAG_KEY_FRAME));
            }
            // The muxer is closed inside the try, so the file is finished before the stream
            // closes.
            muxer.close();
        }
        return f;
    }

    /** The media of the album screen that the albums page's shortcut opens. */
    private List<String> shortcut(String label) throws Exception {
        Host.tap(main, label);
        app.zenrodor.activity.BaseDetailAlbumActivity album = (app.zenrodor.activity.BaseDetailAlbumActivity) Host.follow(main);
        List<String> names = new java.util.ArrayList<>();
        // The adapter's items mix header rows with media, so the wait is for at least one media
        // item to arrive.
        until(() -> album.mediaAdapter != null && album.mediaAdapter.items.stream().anyMatch(o -> o instanceof unnamed.MediaItem2));
        for (Object o : album.mediaAdapter.items) {
            if (o instanceof unnamed.MediaItem2) {
                names.add(((unnamed.MediaItem2) o).name);
            }
        }
        // Sorted, so the comparison does not depend on the order the screen shows.
        java.util.Collections.sort(names);
        return names;
    }

    /** The header row's Pictures lists every photo and video, its Videos the videos alone. */
    @Test
    public void thePicturesAndVideosShortcutsListTheirMedia() throws Exception {
        // The video sits in Movies, away from the photos, so Pictures must gather media from more
        // than one folder.
        putVideo("Movies", "v.mp4");
        Host.tap(main, "Albums");
        assertEquals(java.util.Arrays.asList("a.jpg", "b.jpg", "v.mp4"), shortcut("Pictures"));
        assertEquals(java.util.Arrays.asList("v.mp4"), shortcut("Videos"));
    }

    @Test
    public void thePlayerReachesItsReadyStateOnASmallVideo() throws Exception {
        File video = putVideo("DCIM/Camera", "c.mp4");
        // Another app hands the video over; the program's player is the target for it.
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(android.net.Uri.fromFile(video), "video/mp4");
        // The system resolves a view intent for video/mp4 to this app's player first.
        assertEquals("app.zenrodor.activity.PlayVideoActivity",
                main.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name);
        app.zenrodor.activity.PlayVideoActivity player = org.robolectric.Robolectric.buildActivity(
                app.zenrodor.activity.PlayVideoActivity.class, view).setup().get();
        until(() -> player.player.getPlaybackState() == androidx.media3.common.Player.STATE_READY);
        assertEquals(androidx.media3.common.Player.STATE_READY, player.player.getPlaybackState());
        // The expected one second, with a tolerance of 40 ms.
        assertEquals(1000L, player.player.getDuration(), 40L);
        // Ready keeps the screen on.
        assertTrue(player.findViewById(R.id.playView).getKeepScreenOn());
    }

    @Test
    public void theAlbumsVideoPlaysInlineInThePager() throws Exception {
        // With both photos gone the album holds only the video, so the "first photo" the helper
        // opens is the video's page.
        new File(camera(), "a.jpg").delete();
        new File(camera(), "b.jpg").delete();
        putVideo("DCIM/Camera", "c.mp4");
        Activity pager = openFirstPhoto();
        androidx.media3.exoplayer.ExoPlayer[] player = new androidx.media3.exoplayer.ExoPlayer[1];
        until(() -> {
            // The fragment list is re-scanned on each poll, because the video fragment and its
            // player may be created after the pager opens.
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) pager).getSupportFragmentManager().getFragments()) {
                if (f instanceof app.zenrodor.fragment.VideoFragment) {
                    player[0] = ((app.zenrodor.fragment.VideoFragment) f).player;
                }
            }
            return player[0] != null && player[0].getPlaybackState() == androidx.media3.common.Player.STATE_READY;
        });
        assertEquals(androidx.media3.common.Player.STATE_READY, player[0].getPlaybackState());
    }
}
