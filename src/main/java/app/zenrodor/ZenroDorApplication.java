/*
 * Sets up process-wide state when the app starts. attachBaseContext records the device locale and
 * creates the locale resolver. onCreate then publishes this instance in the static fields and
 * creates the shared helpers, each only while its static instance is still null. It also registers
 * a MediaStore content observer and a receiver for mount events, schedules the photos content job,
 * starts storage setup in the background and adds a process lifecycle observer. Order matters:
 * MultiTypeHolder.altInstance must exist before the preference reads that follow it, and
 * MediaStoreQuery.instance must exist before its observer is registered.
 */
package app.zenrodor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

import unnamed.AppHelper;
import unnamed.FavoriteUtils;
import unnamed.FileUtils;
import unnamed.GalleryLifecycleObserver;
import unnamed.LocaleResolver;
import unnamed.MediaDatabaseHelper;
import unnamed.MediaLoadListener;
import unnamed.MediaMountReceiver;
import unnamed.MediaObserver;
import unnamed.MediaStoreQuery;
import unnamed.MultiTypeHolder;
import unnamed.SettingsUtil;
import unnamed.StorageInitTask;
import unnamed.TrashManager;
import unnamed.TrashTask;
import unnamed.WebViewInitializer;
import unnamed.WorkerRunnable;

public class ZenroDorApplication extends Application {
    /**
     * Holds the same object as instance; both stay null until onCreate runs, so getContext returns
     * null before then.
     */
    public static ZenroDorApplication sharedInstance;
    public static ZenroDorApplication instance;
    /** Set when the app goes to the background (AppLifecycleObserver.onStop). */
    public static boolean appStopped;
    /** The device locale, read before the app applies its own language setting. */
    public static Locale systemLocale;

    public static Context getContext() {
        return sharedInstance;
    }

    @Override
    public final void attachBaseContext(Context base) {
        systemLocale = Locale.getDefault();
        // The resolver is built once per process and keeps the application context, or base itself
        // when getApplicationContext returns null this early.
        if (LocaleResolver.instance == null) {
            LocaleResolver resolver = new LocaleResolver();
            Context applicationContext = base.getApplicationContext();
            resolver.context = applicationContext == null ? base : applicationContext;
            LocaleResolver.instance = resolver;
        }
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        sharedInstance = this;
        instance = this;
        // Must come before the observer registration below, which reads
        // MediaStoreQuery.instance.context.
        if (MediaStoreQuery.instance == null) MediaStoreQuery.instance = new MediaStoreQuery(this);
        app.zenrodor.util.Pref.init(this);
        // Wraps the default SharedPreferences; the reset-version and prefTrash reads further down
        // go through it.
        if (MultiTypeHolder.altInstance == null) {
            MultiTypeHolder t = new MultiTypeHolder((byte) 16);
            t.target = PreferenceManager.getDefaultSharedPreferences(this);
            MultiTypeHolder.altInstance = t;
        }
        String mainId = getPackageName();
        // Name of the current process, falling back to the package name
        String currentId;
        // On API 28 and later the name comes from Application.getProcessName. On older versions
        // the code scans the running processes for this pid, and keeps the package name if the
        // service or the list is null or no pid matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentId = Application.getProcessName();
        } else {
            currentId = getPackageName();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                if (processes != null) {
                    int myPid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == myPid) {
                            currentId = info.processName;
                            break;
                        }
                    }
                }
            }
        }
        // Only the main process, whose name equals the package name, clears the temp cache; a
        // secondary process such as "pkg:remote" skips it.
        if (mainId.equals(currentId)) FileUtils.clearTempCache();
        // The default of 0 means a fresh install counts as older than 169 and runs the reset once.
        int oldVer = MultiTypeHolder.altInstance.getIntPref("pref_glide_cache_reset_version", 0);
        if (oldVer < 169) {
            // Clear Glide's memory caches while the stored reset version is older than 169
            try {
                Glide glide = Glide.get(this);
                // Clearing Glide's memory cache must happen on the main thread. onCreate runs
                // there. This empties the memory cache, the bitmap pool and the array pool.
                glide.clearMemory();
            } catch (Exception e) {
                // The failure is swallowed, and the worker below is still started.
                e.getMessage();
            }
            // The worker starts on a thread named glide-cache-reset whether or not clearMemory
            // threw.
            new Thread(new WorkerRunnable(this, (byte) 17), "glide-cache-reset").start();
        }
        if (SettingsUtil.instance == null) SettingsUtil.instance = new SettingsUtil((byte) 17);
        if (AppHelper.instance == null) {
            AppHelper helper = new AppHelper();
            helper.context = this;
            AppHelper.instance = helper;
        }
        if (MediaLoadListener.instance == null) MediaLoadListener.instance = new MediaLoadListener(this);
        if (MediaDatabaseHelper.instance == null) {
            // The database file 1gallery.db uses schema version 7 and is opened on the main thread
            // before the helper is published.
            MediaDatabaseHelper helper = new MediaDatabaseHelper(this, "1gallery.db", null, 7);
            helper.database = helper.getReadableDatabase();
            MediaDatabaseHelper.instance = helper;
        }
        MediaStoreQuery query = MediaStoreQuery.instance;
        // Callbacks are posted to FavoriteUtils.mainHandler; passing true also reports changes to
        // URIs below baseUri.
        MediaObserver observer = new MediaObserver(FavoriteUtils.mainHandler, (byte) 0);
        query.context.getContentResolver().registerContentObserver(MediaStoreQuery.baseUri, true, observer);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Mount broadcasts carry a file: URI, and an IntentFilter with no data scheme would not
        // match intents that have data.
        filter.addDataScheme("file");
        // The exported flag lets these system broadcasts reach the receiver, and ContextCompat
        // requires an explicit flag.
        ContextCompat.registerReceiver(this, new MediaMountReceiver((byte) 1), filter, ContextCompat.RECEIVER_EXPORTED);
        // MediaStore changes made while the process is gone reach the app through the content-URI job.
        getSystemService(android.app.job.JobScheduler.class).schedule(app.zenrodor.service.PhotosContentJob.jobInfo);
        // Storage setup runs on the AsyncTask pool so onCreate does not block on it.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new StorageInitTask(getApplicationContext(), (byte) 1));
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new GalleryLifecycleObserver());
        // The trash task is queued only when prefTrash is true; the default is false.
        if (MultiTypeHolder.altInstance.getBooleanPref("prefTrash", false)) {
            TrashManager trashManager = TrashManager.getInstance(this);
            TrashManager.executor.execute(new TrashTask(trashManager, (byte) 0));
        }
        try {
            // WebView in a secondary process needs its own data directory
            if (Build.VERSION.SDK_INT >= 28 && !getPackageName().equals(Application.getProcessName())) {
                WebView.setDataDirectorySuffix(Application.getProcessName());
            }
            // The catch covers NoClassDefFoundError as well, so startup goes on if WebView classes
            // are missing or setup throws.
            WebViewInitializer.getInstance().initialize();
        } catch (Exception | NoClassDefFoundError e) {
        }
    }
}
