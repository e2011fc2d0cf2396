package app.zenrodor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.android.providers.media.MediaProvider;
import app.zenrodor.encrypt.CryptoUtils;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The device's part in a run: media on the storage, the media provider, storage access, the launcher. */
public final class Host {
    private Host() {
    }

    /**
     * A device as a fresh install finds it: shared storage, the stand-in media provider that serves MediaStore over
     * it, and no all-files access yet.
     */
    public static void device() {
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        // Nor a vault: its folder is fixed for the process, so a last test's vault would still be there.
        if (CryptoUtils.vaultDir.exists()) {
            try (Stream<Path> all = Files.walk(CryptoUtils.vaultDir.toPath())) {
                all.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The process ends with a test: the program's process-wide singletons go with it. */
    public static void endProcess() {
        // What the test left running in the background finishes first, and its results reach the main thread.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 100 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            ShadowLooper.idleMainLooper();
            java.util.concurrent.locks.LockSupport.parkNanos(50_000_000L);
        }
        ShadowLooper.idleMainLooper();
        unnamed.MultiTypeHolder.altInstance = null;
        unnamed.MediaDatabaseHelper.instance = null;
        unnamed.MediaLoadListener.instance = null;
        unnamed.MediaStoreQuery.instance = null;
        unnamed.LocaleResolver.instance = null;
        unnamed.ExecutorHolder.instance = null;
        unnamed.TrashManager.instance = null;
        app.zenrodor.task.DailyAlarmScheduler.instance = null;
        app.zenrodor.util.Pref.sIntance = null;
        unnamed.ProtocolState.cachedInstance = null;
        unnamed.DialogHelper.instance = null;
        app.zenrodor.encrypt.CryptoUtils.instance = null;
        unnamed.VariantHolder.cachedInstance = null;
        // The rate library's singleton holds the Application and has no reset.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.vorlonsoft.android.rate.AppRate.class, "singleton", null);
        // So do the screens on the event bus: a last test's screens would answer this test's media changes.
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(
                androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    /** Writes a solid-colour JPEG of w x h into the folder (under the device's storage). */
    public static File putImage(String folder, String name, int color, int w, int h) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Storage access, as the user grants it in the system settings (all-files access from Android 11). */
    public static void grantStorage() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
    }

    private static void allFilesAccess(int mode) {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), mode);
    }

    /** Taps the view that shows the text, once it shows: as the user does, it waits for a list that still loads. */
    public static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            java.util.concurrent.locks.LockSupport.parkNanos(50_000_000L);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        if (found.isEmpty()) {
            throw new AssertionError("no view shows " + text + ": " + texts(a));
        }
        View v = found.get(0);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public static Activity launch() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher, main).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /** The activity that the last one started, if any, started and resumed. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return from;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, next).setup().get();
            ShadowLooper.idleMainLooper();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts that the screen shows. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Saves a PNG of the screen under target/screenshots. */
    public static File screenshot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        decor.draw(new Canvas(b));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
