/*
 * Robolectric tests for the home-screen photo widget, the album grid's ad row and the media-change
 * job. The setup puts a red photo in DCIM/Camera and a blue one in Pictures/Trips and grants
 * storage. The main screen is launched only by the test that needs it. The widget test runs from
 * placing a widget, through its configuration screen, to the drawn widget and the pager that a tap
 * on it opens. The job test registers this instance on the default EventBus to catch what the job
 * posts.
 */
package app.zenrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.ImagePagerActivity;
import app.zenrodor.activity.WidgetConfigActivity;
import app.zenrodor.receiver.PhotoWidgetProvider;
import app.zenrodor.view.AdsView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The home-screen photo widget and the ads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WidgetAdsTest {
    @Before
    public void device() throws Exception {
        Host.device();
        Host.putImage("DCIM/Camera", "a.jpg", Color.RED, 64, 48);
        Host.putImage("Pictures/Trips", "b.jpg", Color.BLUE, 64, 48);
        Host.grantStorage();
    }

    @After
    public void end() {
        Host.endProcess();
    }

    /** Waits, up to 10 s, until the background work has had the effect. */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Unlike the viewer tests, there is no trailing settle. It returns once the condition
        // holds, or silently after about 10 s.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Visibility is not checked, so a hidden AdsView is still found, which the ad-row test relies
     * on.
     */
    private static <T> T find(android.view.View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static String date(AppWidgetManager awm, int id) {
        // Reads the date text from the view Robolectric inflated for that widget id.
        return ((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.tvDate)).getText().toString();
    }

    @Test
    public void aConfiguredWidgetShowsAPhotoOfTheChosenAlbum() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        // The launcher places a 2x2 widget, tells it its size and opens the widget's configuration screen.
        int id = shadowOf(awm).createWidget(PhotoWidgetProvider.class, R.layout.widget_layout_2x2_photo);
        // Sizes in dp, as a launcher reports them for a 2x2 cell.
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 150);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 180);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 150);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 180);
        awm.updateAppWidgetOptions(id, size);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The configure action, limited to this package, resolves to the widget's setup screen.
        assertEquals(WidgetConfigActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(configure, 0).get(0).activityInfo.name);
        WidgetConfigActivity config = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
        // The list is ready once it shows both albums, Camera and Trips.
        until(() -> config.mListView.getAdapter() != null && config.mListView.getAdapter().getCount() == 2);
        // A device has one widget service; Robolectric gives each context its own manager, and a broadcast the
        // sender's context: the screen's manager shares the placed widgets.
        org.robolectric.util.ReflectionHelpers.setField(shadowOf(AppWidgetManager.getInstance(config)), "widgetInfos",
                org.robolectric.util.ReflectionHelpers.getField(shadowOf(awm), "widgetInfos"));

        // The user ticks the Trips album and taps Next.
        ListView list = config.mListView;
        // The album order is not fixed by the test, so the Trips row is found by its label.
        int trips = 0;
        while (!"Trips".equals(list.getAdapter().getItem(trips))) {
            trips++;
        }
        list.performItemClick(list.getChildAt(trips), trips, trips);
        ((BaseActivity) config).mToolbar.getMenu().performIdentifierAction(R.id.next_button, 0);
        // Tapping Next finishes the screen with RESULT_OK, which tells the launcher the widget is
        // placed.
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        // The widget shows the photo with the date it was taken.
        until(() -> !date(awm, id).isEmpty());
        // The date must contain a four-digit year and end with " | ".
        assertTrue(date(awm, id), date(awm, id).matches(".*\\d{4}.* \\| "));
        ImageView photo = shadowOf(awm).getViewFor(id).findViewById(R.id.ivPhoto);
        Bitmap b = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // A blue centre shows that the widget took its photo from Trips, not the red Camera photo.
        assertTrue(Integer.toHexString(c), Color.blue(c) > 200 && Color.red(c) < 50);

        // A tap on the photo opens it in the pager over its album.
        photo.performClick();
        // The widget's tap starts the activity from the application context, so it is taken from
        // the application's shadow.
        Intent open = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), open.getComponent().getClassName());
        Activity pager = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
        androidx.viewpager2.widget.ViewPager2[] vp = new androidx.viewpager2.widget.ViewPager2[1];
        until(() -> (vp[0] = find(pager.getWindow().getDecorView(), androidx.viewpager2.widget.ViewPager2.class)) != null
                && vp[0].getAdapter() != null && vp[0].getAdapter().getItemCount() > 0);
        // Trips holds only b.jpg, so the pager has a single page.
        assertEquals(1, vp[0].getAdapter().getItemCount());
    }

    @Test
    public void theAlbumGridsAdRowStaysHiddenWhenNoAdLoads() throws Exception {
        Activity main = Host.follow(Host.launch());
        Host.tap(main, "Albums");
        Host.tap(main, "Camera");
        Activity album = Host.follow(main);
        until(() -> find(album.getWindow().getDecorView(), AdsView.class) != null);
        // The ad network has no ad to give (the stand-in never fills).
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        AdsView ad = find(album.getWindow().getDecorView(), AdsView.class);
        // Either outcome counts as hidden: the view is not visible, or it takes no height.
        assertTrue(ad.getVisibility() != android.view.View.VISIBLE || ad.getHeight() == 0);
    }

    /**
     * The changed ids from the last event received, or null if none came.
     */
    private java.util.Set<?> posted;

    @org.greenrobot.eventbus.Subscribe
    public void onChangedMedia(event.ChangedMediaEvent e) {
        // Copied into a HashSet, so the check can compare it with a singleton set whatever
        // collection the event holds.
        posted = new java.util.HashSet<Object>(e.changedIds);
    }

    /** The Application schedules the media job on MediaStore; a run for a changed photo posts its album's bucket. */
    @Test
    public void theMediaJobPostsTheBucketOfAChangedPhoto() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        // The Application scheduled the job under id 1000. Its three trigger URIs are checked
        // here.
        android.app.job.JobInfo job = app.getSystemService(android.app.job.JobScheduler.class).getPendingJob(1000);
        assertEquals(3, job.getTriggerContentUris().length);
        String id;
        String bucket;
        // Looks up the MediaStore id and bucket of the Trips photo, so the job can be told exactly
        // this item changed.
        try (android.database.Cursor c = app.getContentResolver().query(unnamed.MediaStoreQuery.imagesUri,
                new String[] {"_id", "bucket_id"}, "_data like ?", new String[] {"%/Trips/b.jpg"}, null)) {
            assertTrue(c.moveToFirst());
            id = c.getString(0);
            bucket = c.getString(1);
        }
        android.net.Uri changed = android.net.Uri.withAppendedPath(unnamed.MediaStoreQuery.imagesUri, id);
        // Registered before the job runs so its event is caught. It is unregistered in the finally
        // block, so a failure leaves no stray subscriber.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        try {
            Robolectric.setupService(app.zenrodor.service.PhotosContentJob.class).onStartJob(params(changed));
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        // The bucket id, normalised to its decimal string form, must be the only id posted.
        assertEquals(java.util.Collections.singleton(Long.valueOf(bucket).toString()), posted);
    }

    /** The parameters that JobScheduler hands the media job when MediaStore reports the change of this item. */
    static android.app.job.JobParameters params(android.net.Uri changed) throws Exception {
        // Constructors differ between SDK levels, so the one taking a Uri[] is picked by its
        // parameter types.
        for (java.lang.reflect.Constructor<?> c : android.app.job.JobParameters.class.getConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (!java.util.Arrays.asList(types).contains(android.net.Uri[].class)) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    // The int at index 2 gets 1000, the id the pending job was looked up by. Every
                    // other int is 0, and parameters of other types stay null.
                    args[i] = i == 2 ? 1000 : 0;
                } else if (types[i] == boolean.class) {
                    args[i] = false;
                } else if (types[i] == android.net.Uri[].class) {
                    args[i] = new android.net.Uri[] {changed};
                } else if (types[i] == String[].class) {
                    // The authorities array holds the changed URI's authority.
                    args[i] = new String[] {changed.getAuthority()};
                }
            }
            return (android.app.job.JobParameters) c.newInstance(args);
        }
        // Reached only when no public constructor takes a Uri[].
        throw new AssertionError("no JobParameters constructor");
    }
}
