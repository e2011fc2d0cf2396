package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.encrypt.CryptoUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DriveBackupManager implements DependencyComponent, jz, l26, LifecycleAware2 {

    /**
     * These six fields are reused by each role of this class and hold different types depending on
     * the constructor. Every cast below is valid only for the matching role.
     */
    public Object context;
    public Object fileSystem;
    public Object database;
    public Object driveClient;
    public Object listener;
    public Object flag;

    public DriveBackupManager(byte b) {
        switch (b) {
            case 6:
                this.context = null;
                this.fileSystem = new BoundCallback(this, (byte) 20);
                this.database = new Object();
                break;
            case 10:
                this.context = null;
                this.fileSystem = null;
                this.database = null;
                this.driveClient = null;
                this.listener = null;
                // This role is the parameter builder. The setters fill the other fields, and the
                // tag type starts as DEFAULT.
                this.flag = TagType.DEFAULT;
                break;
            default:
                // getTintForResource reads the arrays held in fileSystem, listener and flag.
                this.context = new int[]{
                    R.drawable.abc_textfield_search_default_mtrl_alpha,
                    R.drawable.abc_textfield_default_mtrl_alpha,
                    R.drawable.abc_ab_share_pack_mtrl_alpha
                };
                this.fileSystem = new int[]{
                    R.drawable.abc_ic_commit_search_api_mtrl_alpha,
                    R.drawable.abc_seekbar_tick_mark_material,
                    R.drawable.abc_ic_menu_share_mtrl_alpha,
                    R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                    R.drawable.abc_ic_menu_cut_mtrl_alpha,
                    R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                    R.drawable.abc_ic_menu_paste_mtrl_am_alpha
                };
                this.database = new int[]{
                    R.drawable.abc_textfield_activated_mtrl_alpha,
                    R.drawable.abc_textfield_search_activated_mtrl_alpha,
                    R.drawable.abc_cab_background_top_mtrl_alpha,
                    R.drawable.abc_text_cursor_material,
                    R.drawable.abc_text_select_handle_left_mtrl,
                    R.drawable.abc_text_select_handle_middle_mtrl,
                    R.drawable.abc_text_select_handle_right_mtrl
                };
                this.driveClient = new int[]{
                    R.drawable.abc_popup_background_mtrl_mult,
                    R.drawable.abc_cab_background_internal_bg,
                    R.drawable.abc_menu_hardkey_panel_mtrl_mult
                };
                this.listener = new int[]{
                    R.drawable.abc_tab_indicator_material,
                    R.drawable.abc_textfield_search_material
                };
                this.flag = new int[]{
                    R.drawable.abc_btn_check_material,
                    R.drawable.abc_btn_radio_material,
                    R.drawable.abc_btn_check_material_anim,
                    R.drawable.abc_btn_radio_material_anim
                };
                break;
        }
    }

    public DriveBackupManager(Context context) {
        this(context, null, null, new DriveBackup(context));
    }

    public DriveBackupManager(Context context, ProgressListener3 progressListener3, CancelListener cancelListener, DriveBackup driveBackup) {
        this.context = context.getApplicationContext();
        this.fileSystem = new FileSystemHelper((byte) 13);
        context.getApplicationContext();
        this.database = new CloudBackupDatabase(context);
        this.driveClient = driveBackup;
        this.listener = progressListener3;
        this.flag = cancelListener;
    }

    /**
     * Media images and videos count, but sidecars ending in .thumb, .info or .duration never do.
     * The suffix test ignores case.
     */
    public static boolean isSupportedBackupFile(String str) {
        if (!TextUtils.isEmpty(str)) {
            String lowerCase = str.toLowerCase();
            if (!lowerCase.endsWith(".thumb") && !lowerCase.endsWith(".info") && !lowerCase.endsWith(".duration") && (PrivacyMediaUtils.isImageName(str) || PrivacyMediaUtils.isVideoName(str))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the cause chain. The first BackupException found decides the result even if a deeper
     * cause is a network error. Timeouts, unknown hosts, refused connections and interrupted I/O
     * count as retryable.
     */
    public static boolean isRetryableError(Exception exc) {
        for (Throwable th = exc; th != null; th = th.getCause()) {
            if (th instanceof BackupException) {
                return ((BackupException) th).retryable;
            }
            if (th instanceof SocketTimeoutException
                    || th instanceof UnknownHostException
                    || th instanceof ConnectException
                    || th instanceof InterruptedIOException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses forward slashes and strips surrounding whitespace and slashes. For example, "
     * \Photos\Trip\ " gives "Photos/Trip". Null or empty input gives "".
     */
    public static String normalizeDrivePath(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String replace = str.replace('\\', '/').trim();
        while (replace.startsWith("/")) {
            replace = replace.substring(1);
        }
        while (replace.endsWith("/")) {
            replace = replace.substring(0, replace.length() - 1);
        }
        return replace;
    }

    /**
     * Runs a restore and registers it under task id str2 while it runs. The entry is removed in
     * the finally block whether or not the restore succeeds. An empty list returns an empty result
     * before any Drive or sign-in work.
     */
    public static BackupResult restore(Context context, ArrayList arrayList, String str, ProgressListener3 progressListener3, String str2) throws IOException, JSONException, AuthException {
        if (arrayList.isEmpty()) {
            return new BackupResult();
        }
        DriveBackup driveBackup = new DriveBackup(context);
        CancelListener cancelListener = new CancelListener();
        if (!TextUtils.isEmpty(str2)) {
            if (!TextUtils.isEmpty(str2)) {
                TaskRegistry.queuedTasks.remove(str2);
            }
            TaskRegistry.tasks.put(str2, new ActiveTransfer(cancelListener, driveBackup, "restore"));
        }
        try {
            return new DriveBackupManager(context, progressListener3, cancelListener, driveBackup).runRestore(str, arrayList);
        } catch (Exception e) {
            if (cancelListener.cancelled) {
                cancelListener.cancel();
            }
            throw e;
        } finally {
            TaskRegistry.unregister(str2, cancelListener);
        }
    }

    /**
     * mutate() keeps the filter from reaching other drawables that share the same constant state.
     * A null mode falls back to TintUtils.defaultMode.
     */
    public static void applyTint(Drawable drawable, int i, PorterDuff.Mode mode) {
        drawable.mutate().setColorFilter(TintUtils.createFilter(i, mode == null ? TintUtils.defaultMode : mode));
    }

    /**
     * Searches the candidate list in order. The fallback key is tried only when the list is empty.
     * With an empty slot table the key to match is null.
     */
    public static SlotKey findMatchingSlot(SlotContext slotContext, SlotList slotList, SlotKey slotKey, SlotStats slotStats) {
        SlotTable slotTable = slotContext.getSlots();
        slotContext.sync.lock();
        int key = slotContext.lookup.getKey();
        Object f = slotTable.isEmpty() ? null : slotTable.getKeyAt(key);
        if (!slotContext.isActive() && !slotTable.isEmpty()) {
            SlotStats stats = slotTable.getStats(key, slotStats, false);
            slotContext.flush();
            String str = KeyConstants.value;
            stats.getClass();
        }
        for (int i = 0; i < slotList.size(); i++) {
            SlotKey slotKey2 = (SlotKey) slotList.get(i);
            if (matchesSlot(slotKey2, f, slotContext.isActive(), slotContext.getSlotCount(), slotContext.getMode())) {
                return slotKey2;
            }
        }
        if (slotList.isEmpty() && slotKey != null && matchesSlot(slotKey, f, slotContext.isActive(), slotContext.getSlotCount(), slotContext.getMode())) {
            return slotKey;
        }
        return null;
    }

    public static void sendNoAdsFallback(Context context, String str) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "no_ads_fallback");
        bundle.putString("flow", str);
        AdSettings adSettings = AdSettings.instance;
        AdServices adServices = adSettings.services;
        String str2 = adSettings.config.key;
        adServices.getClass();
        AdServices.logEvent(context, str2, bundle, new AdEventCallback(adServices, context, (byte) 0));
    }

    /**
     * With z set, slotIndex must equal i and slotCount must equal i2. Otherwise both slotIndex and
     * fallbackIndex must be -1.
     */
    public static boolean matchesSlot(SlotKey slotKey, Object obj, boolean z, int i, int i2) {
        if (slotKey.key.equals(obj)) {
            int i3 = slotKey.slotIndex;
            return z ? i3 == i && slotKey.slotCount == i2 : i3 == -1 && slotKey.fallbackIndex == -1;
        }
        return false;
    }

    /**
     * Adds the existing, readable files of one entry in state 2: the media file and its info file.
     * Entries of media type 2 also get thumb and duration files, and every related file found gets
     * its info file too.
     */
    public static void collectLocalFiles(LinkedHashSet linkedHashSet, MediaEntry mediaEntry) {
        if (mediaEntry == null || mediaEntry.state != 2 || TextUtils.isEmpty(mediaEntry.path)) {
            return;
        }
        boolean z = mediaEntry.mediaType == 2;
        File file = new File(mediaEntry.path);
        ArrayList arrayList = new ArrayList();
        arrayList.add(file);
        arrayList.add(FileUtils.getInfoFile(file.getAbsolutePath()));
        if (z) {
            arrayList.add(FileUtils.getThumbFile(file.getAbsolutePath()));
            arrayList.add(FileUtils.getDurationFile(file.getAbsolutePath()));
            ArrayList listPaths = SignatureVerifier.listPaths(file.getAbsolutePath());
            int size = listPaths.size();
            int i = 0;
            while (i < size) {
                String str = (String) listPaths.get(i);
                i++;
                File file2 = new File(str);
                if (file2.isFile()) {
                    arrayList.add(file2);
                    arrayList.add(FileUtils.getInfoFile(str));
                }
            }
        }
        int size2 = arrayList.size();
        int i2 = 0;
        while (i2 < size2) {
            File file3 = (File) arrayList.get(i2);
            i2++;
            if (file3 != null && file3.exists() && file3.canRead()) {
                linkedHashSet.add(file3.getAbsolutePath());
            }
        }
    }

    public static boolean containsInt(int[] iArr, int i) {
        for (int i2 : iArr) {
            if (i2 == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Upload counterpart of restore: it registers under str2 while running and always unregisters.
     * Copying into a LinkedHashSet drops duplicate paths and keeps their order.
     */
    public static BackupResult backup(Context context, ArrayList arrayList, String str, ProgressListener3 progressListener3, String str2) throws IOException, JSONException, AuthException {
        if (arrayList.isEmpty()) {
            return new BackupResult();
        }
        DriveBackup driveBackup = new DriveBackup(context);
        CancelListener cancelListener = new CancelListener();
        if (!TextUtils.isEmpty(str2)) {
            if (!TextUtils.isEmpty(str2)) {
                TaskRegistry.queuedTasks.remove(str2);
            }
            TaskRegistry.tasks.put(str2, new ActiveTransfer(cancelListener, driveBackup, "backup"));
        }
        try {
            return new DriveBackupManager(context, progressListener3, cancelListener, driveBackup).backupFiles(new LinkedHashSet(arrayList), str);
        } catch (Exception e) {
            if (cancelListener.cancelled) {
                cancelListener.cancel();
            }
            throw e;
        } finally {
            TaskRegistry.unregister(str2, cancelListener);
        }
    }

    /**
     * Clears all three backup tables in one transaction. Dropping the change token then forces a
     * full fetch on the next sync.
     */
    public static void deleteAllBackupData(BaseActivity baseActivity) {
        if (baseActivity == null) {
            return;
        }
        SQLiteDatabase writableDatabase = new CloudBackupDatabase(baseActivity).getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.delete("backup_files", null, null);
            writableDatabase.delete("cloud_files", null, null);
            writableDatabase.delete("cloud_folders", null, null);
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
        MultiTypeHolder.altInstance.removePref("pref_drive_backup_change_token");
        ChangeNotifier.notifyChanged();
    }

    /**
     * Order matters: disabled, pressed and focused are tested before the empty catch-all. Pressed
     * and focused use the highlight color composited over i.
     */
    public static ColorStateList createTintList(Context context, int i) {
        int highlight = ThemeColors.getColor(context, R.attr.colorControlHighlight);
        return new ColorStateList(new int[][]{ThemeColors.DISABLED_STATE, ThemeColors.PRESSED_STATE, ThemeColors.FOCUSED_STATE, ThemeColors.EMPTY_STATE}, new int[]{ThemeColors.getDisabledColor(context, R.attr.colorButtonNormal), ColorMath.composite(highlight, i), ColorMath.composite(highlight, i), i});
    }

    /**
     * Creates or finds the Drive folder for path str and records it. A blank path, or one made
     * only of slashes, does nothing and never reaches Drive.
     */
    public static void saveFolder(BaseActivity baseActivity, String str) throws IOException, JSONException, AuthException {
        if (baseActivity == null || TextUtils.isEmpty(str)) {
            return;
        }
        DriveBackupManager driveBackupManager = new DriveBackupManager(baseActivity);
        DriveBackup driveBackup = (DriveBackup) driveBackupManager.driveClient;
        String normalizeDrivePath = normalizeDrivePath(str);
        if (TextUtils.isEmpty(normalizeDrivePath)) {
            return;
        }
        driveBackupManager.requireSignedIn();
        String orCreateFolder = driveBackup.getOrCreateFolder(normalizeDrivePath);
        String folderName = folderName(normalizeDrivePath);
        long currentTimeMillis = System.currentTimeMillis();
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) driveBackupManager.database;
        if (!TextUtils.isEmpty(orCreateFolder)) {
            ContentValues values = new ContentValues();
            values.put("folder_id", orCreateFolder);
            values.put("folder_name", folderName);
            values.put("folder_path", normalizeDrivePath);
            values.put("modified", Long.valueOf(currentTimeMillis));
            values.put("updated_at", Long.valueOf(System.currentTimeMillis()));
            cloudBackupDatabase.getWritableDatabase().insertWithOnConflict("cloud_folders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        try {
            String startPageToken = driveBackup.getStartPageToken();
            MultiTypeHolder multiTypeHolder = MultiTypeHolder.altInstance;
            if (startPageToken == null) {
                startPageToken = "";
            }
            multiTypeHolder.putString("pref_drive_backup_change_token", startPageToken);
        } catch (Exception e) {
        }
        ChangeNotifier.notifyChanged();
    }

    /**
     * Deletes Drive files by relative path. Paths unknown to cloud_files after syncing are
     * ignored. Each remote delete is followed by removal of its backup_files and cloud_files rows.
     */
    public static void deleteFiles(BaseActivity baseActivity, ArrayList arrayList) throws IOException, JSONException, AuthException {
        if (baseActivity == null || arrayList == null || arrayList.isEmpty()) {
            return;
        }
        DriveBackupManager driveBackupManager = new DriveBackupManager(baseActivity);
        DriveBackup driveBackup = (DriveBackup) driveBackupManager.driveClient;
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) driveBackupManager.database;
        driveBackupManager.requireSignedIn();
        driveBackupManager.syncChanges();
        HashMap files = cloudBackupDatabase.getFiles();
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            String str = (String) arrayList.get(i);
            i++;
            DriveFileEntry driveFileEntry = (DriveFileEntry) files.get(str);
            if (driveFileEntry != null && !TextUtils.isEmpty(driveFileEntry.remoteId)) {
                driveBackup.deleteFile(driveFileEntry.remoteId);
                cloudBackupDatabase.deleteBackupFile(str);
                if (!TextUtils.isEmpty(str)) {
                    cloudBackupDatabase.getWritableDatabase().delete("cloud_files", "relative_path=?", new String[]{str});
                }
            }
        }
        // The token is fetched after the deletions, so the next incremental sync starts past them.
        // A failure keeps the old token.
        try {
            String startPageToken = driveBackup.getStartPageToken();
            MultiTypeHolder multiTypeHolder = MultiTypeHolder.altInstance;
            if (startPageToken == null) {
                startPageToken = "";
            }
            multiTypeHolder.putString("pref_drive_backup_change_token", startPageToken);
        } catch (Exception e) {
        }
        ChangeNotifier.notifyChanged();
    }

    /**
     * Each entry is used as a key into the synced folders. When no entry with an id is found, the
     * string itself is passed to Drive as the id.
     */
    public static void deleteFolders(BaseActivity baseActivity, ArrayList arrayList) throws IOException, JSONException, AuthException {
        if (baseActivity == null || arrayList.isEmpty()) {
            return;
        }
        DriveBackupManager driveBackupManager = new DriveBackupManager(baseActivity);
        DriveBackup driveBackup = (DriveBackup) driveBackupManager.driveClient;
        driveBackupManager.requireSignedIn();
        driveBackupManager.syncChanges();
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) driveBackupManager.database;
        HashMap folders = cloudBackupDatabase.getFolders();
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            String str = (String) arrayList.get(i);
            i++;
            if (!TextUtils.isEmpty(str)) {
                DriveFolderEntry driveFolderEntry = (DriveFolderEntry) folders.get(str);
                if (driveFolderEntry == null || TextUtils.isEmpty(driveFolderEntry.folderId)) {
                    driveBackup.deleteFile(str);
                } else {
                    driveBackup.deleteFile(driveFolderEntry.folderId);
                }
                if (!TextUtils.isEmpty(str)) {
                    SQLiteDatabase writableDatabase = cloudBackupDatabase.getWritableDatabase();
                    writableDatabase.beginTransaction();
                    try {
                        // Local rows are removed by folder_id equal to the given string, together
                        // in one transaction.
                        writableDatabase.delete("cloud_files", "folder_id=?", new String[]{str});
                        writableDatabase.delete("cloud_folders", "folder_id=?", new String[]{str});
                        writableDatabase.setTransactionSuccessful();
                    } finally {
                        writableDatabase.endTransaction();
                    }
                }
            }
        }
        try {
            String startPageToken = driveBackup.getStartPageToken();
            MultiTypeHolder multiTypeHolder = MultiTypeHolder.altInstance;
            if (startPageToken == null) {
                startPageToken = "";
            }
            multiTypeHolder.putString("pref_drive_backup_change_token", startPageToken);
        } catch (Exception e) {
        }
        ChangeNotifier.notifyChanged();
    }

    /**
     * Last path segment, "Drive" for an empty path. For example, "Photos/Trip/" gives "Trip".
     */
    public static String folderName(String str) {
        String normalizeDrivePath = normalizeDrivePath(str);
        if (TextUtils.isEmpty(normalizeDrivePath)) {
            return "Drive";
        }
        return new File(normalizeDrivePath).getName();
    }

    /**
     * Builds a three-layer rating drawable: the full star as background, the half star as
     * secondary progress, and a horizontally repeating copy of the full star as progress.
     */
    public static LayerDrawable createRatingDrawable(FileSupplierHolder fileSupplierHolder, Context context, int i) {
        BitmapDrawable bitmapDrawable;
        BitmapDrawable bitmapDrawable2;
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(i);
        Drawable c = fileSupplierHolder.getDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable c2 = fileSupplierHolder.getDrawable(context, R.drawable.abc_star_half_black_48dp);
        // Any star that is not a bitmap of exactly the requested pixel size is first drawn into a
        // new ARGB_8888 bitmap. In that case the background and progress layers share one bitmap.
        if (!(c instanceof BitmapDrawable) || c.getIntrinsicWidth() != dimensionPixelSize || c.getIntrinsicHeight() != dimensionPixelSize) {
            Bitmap createBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            c.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            c.draw(canvas);
            bitmapDrawable = new BitmapDrawable(createBitmap);
            bitmapDrawable2 = new BitmapDrawable(createBitmap);
        } else {
            BitmapDrawable bitmapDrawable3 = (BitmapDrawable) c;
            bitmapDrawable = new BitmapDrawable(bitmapDrawable3.getBitmap());
            bitmapDrawable2 = bitmapDrawable3;
        }
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        if (!(c2 instanceof BitmapDrawable) || c2.getIntrinsicWidth() != dimensionPixelSize || c2.getIntrinsicHeight() != dimensionPixelSize) {
            Bitmap createBitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(createBitmap2);
            c2.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            c2.draw(canvas2);
            c2 = new BitmapDrawable(createBitmap2);
        }
        // Layer order and ids must stay matched to the ids RatingBar and ProgressBar look up.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable2, c2, bitmapDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Returns the tint list for a known drawable id, or null for ids it does not cover.
     */
    public final ColorStateList getTintForResource(Context context, int i) {
        if (i == R.drawable.abc_edit_text_material) {
            return bz6.i(context, R.color.abc_tint_edittext);
        }
        if (i == R.drawable.abc_switch_track_mtrl_alpha) {
            return bz6.i(context, R.color.abc_tint_switch_track);
        }
        if (i == R.drawable.abc_switch_thumb_material) {
            int[][] iArr;
            ColorStateList d = ThemeColors.getColorStateList(context, R.attr.colorSwitchThumbNormal);
            // ColorStateList takes the first matching state set, so EMPTY_STATE must stay last as
            // the catch-all.
            if (d != null && d.isStateful()) {
                iArr = new int[3][];
                iArr[0] = ThemeColors.DISABLED_STATE;
                int[] iArr2 = {d.getColorForState(iArr[0], 0), ThemeColors.getColor(context, R.attr.colorControlActivated), d.getDefaultColor()};
                iArr[1] = ThemeColors.CHECKED_STATE;
                iArr[2] = ThemeColors.EMPTY_STATE;
                return new ColorStateList(iArr, iArr2);
            }
            iArr = new int[3][];
            iArr[0] = ThemeColors.DISABLED_STATE;
            int[] iArr3 = {ThemeColors.getDisabledColor(context, R.attr.colorSwitchThumbNormal), ThemeColors.getColor(context, R.attr.colorControlActivated), ThemeColors.getColor(context, R.attr.colorSwitchThumbNormal)};
            iArr[1] = ThemeColors.CHECKED_STATE;
            iArr[2] = ThemeColors.EMPTY_STATE;
            return new ColorStateList(iArr, iArr3);
        } else if (i == R.drawable.abc_btn_default_mtrl_shape) {
            return createTintList(context, ThemeColors.getColor(context, R.attr.colorButtonNormal));
        } else {
            if (i == R.drawable.abc_btn_borderless_material) {
                return createTintList(context, 0);
            }
            if (i == R.drawable.abc_btn_colored_material) {
                return createTintList(context, ThemeColors.getColor(context, R.attr.colorAccent));
            }
            if (i == R.drawable.abc_spinner_mtrl_am_alpha || i == R.drawable.abc_spinner_textfield_background_material) {
                return bz6.i(context, R.color.abc_tint_spinner);
            }
            if (containsInt((int[]) this.fileSystem, i)) {
                return ThemeColors.getColorStateList(context, R.attr.colorControlNormal);
            }
            if (containsInt((int[]) this.listener, i)) {
                return bz6.i(context, R.color.abc_tint_default);
            }
            if (containsInt((int[]) this.flag, i)) {
                return bz6.i(context, R.color.abc_tint_btn_checkable);
            }
            if (i == R.drawable.abc_seekbar_thumb_material) {
                return bz6.i(context, R.color.abc_tint_seek_thumb);
            }
            return null;
        }
    }

    /**
     * Percent is done*100/total, clamped to 0..100, and -1 when the total is unknown or zero. For
     * example, 250 of 1000 gives 25.
     */
    public final void reportProgress(long j, long j2, String str) {
        if (((ProgressListener3) this.listener) == null) {
            return;
        }
        ((ProgressListener3) this.listener).onProgress(str, j2 <= 0 ? -1 : (int) Math.max(0L, Math.min(100L, (j * 100) / j2)), j, j2);
    }

    /**
     * Same as reportProgress but tops out at 95. For example, 990 of 1000 reports 95, so a
     * completion step can still follow.
     */
    public final void reportCappedProgress(long j, long j2, String str) {
        if (((ProgressListener3) this.listener) == null) {
            return;
        }
        ((ProgressListener3) this.listener).onProgress(str, j2 <= 0 ? -1 : (int) Math.max(0L, Math.min(95L, (j * 100) / j2)), j, j2);
    }

    /**
     * Rebuilds cloud_folders and cloud_files from a full listing of the app-data backup folder. It
     * lists its direct subfolders and then each subfolder's non-folder children, 1000 per page.
     */
    public final void fetchRemoteChanges() throws IOException, JSONException, AuthException {
        String str = null;
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) this.database;
        DriveBackup driveBackup = (DriveBackup) this.driveClient;
        if (MultiTypeHolder.altInstance.getBooleanPref("pref_drive_backup_access_granted", false)) {
            VariantHolder variantHolder = VariantHolder.getInstance(driveBackup.appContext);
            GoogleSignInAccount googleSignInAccount;
            synchronized (variantHolder) {
                googleSignInAccount = (GoogleSignInAccount) variantHolder.secondary;
            }
            // The account must carry the Drive scope as well as the granted preference. Otherwise
            // the change token is cleared and nothing is fetched.
            if ((!DriveBackup.hasDriveScope(googleSignInAccount) ? null : googleSignInAccount) != null) {
                HashMap<String, DriveFolderEntry> hashMap = new HashMap<>();
                HashMap<String, DriveFileEntry> hashMap2 = new HashMap<>();
                String orCreateBackupFolder = driveBackup.getOrCreateBackupFolder();
                do {
                    UrlBuilder urlBuilder = new UrlBuilder((byte) 0);
                    urlBuilder.setEndpoint(null, "https://www.googleapis.com/drive/v3/files");
                    UrlBuilder withParams = urlBuilder.build().withParams();
                    withParams.addParam("spaces", "appDataFolder");
                    withParams.addParam("fields", "nextPageToken,files(id,name,modifiedTime,appProperties)");
                    withParams.addParam("pageSize", "1000");
                    withParams.addParam("q", "'" + orCreateBackupFolder + "' in parents and mimeType='application/vnd.google-apps.folder' and trashed=false");
                    if (!TextUtils.isEmpty(str)) {
                        withParams.addParam("pageToken", str);
                    }
                    TaskHost taskHost = new TaskHost();
                    taskHost.primary = withParams.build();
                    taskHost.requestGet();
                    JSONObject jSONObject = new JSONObject(driveBackup.executeForBody(taskHost));
                    JSONArray optJSONArray = jSONObject.optJSONArray("files");
                    if (optJSONArray != null) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                            DriveFolderEntry parseFolder = null;
                            if (optJSONObject != null) {
                                String id = optJSONObject.optString("id");
                                String name = optJSONObject.optString("name");
                                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                    JSONObject appProperties = optJSONObject.optJSONObject("appProperties");
                                    // Prefers the drivePath app property for the folder path and
                                    // falls back to the plain folder name.
                                    String drivePath = appProperties == null ? "" : appProperties.optString("drivePath");
                                    String folderPath = TextUtils.isEmpty(drivePath) ? name : drivePath;
                                    String modifiedTime = optJSONObject.optString("modifiedTime");
                                    // modified stays 0 when the timestamp is missing or fits
                                    // neither format.
                                    long modified = 0L;
                                    if (!TextUtils.isEmpty(modifiedTime)) {
                                        // Drive timestamps come with or without milliseconds
                                        try {
                                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                                            format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                            modified = format.parse(modifiedTime).getTime();
                                        } catch (Exception e) {
                                            try {
                                                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                                                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                modified = format.parse(modifiedTime).getTime();
                                            } catch (Exception e1) {
                                            }
                                        }
                                    }
                                    parseFolder = new DriveFolderEntry(modified, id, name, folderPath);
                                }
                            }
                            if (parseFolder != null) {
                                hashMap.put(parseFolder.folderId, parseFolder);
                            }
                        }
                    }
                    // Android's optString turns an explicit JSON null into the text "null", which
                    // the loop condition treats as the last page.
                    str = jSONObject.optString("nextPageToken", null);
                } while ((!TextUtils.isEmpty(str)) && (!"null".equals(str)));
                // Iterates over a copy so that the map being read cannot change during the nested
                // listing.
                for (Map.Entry<String, DriveFolderEntry> value : new HashMap<>(hashMap).entrySet()) {
                    DriveFolderEntry driveFolderEntry = value.getValue();
                    if (driveFolderEntry != null && !TextUtils.isEmpty(driveFolderEntry.folderId)) {
                        String str2 = driveFolderEntry.folderId;
                        String str3 = null;
                        do {
                            UrlBuilder urlBuilder2 = new UrlBuilder((byte) 0);
                            urlBuilder2.setEndpoint(null, "https://www.googleapis.com/drive/v3/files");
                            UrlBuilder withParams2 = urlBuilder2.build().withParams();
                            withParams2.addParam("spaces", "appDataFolder");
                            withParams2.addParam("fields", "nextPageToken,files(id,name,size,modifiedTime,appProperties)");
                            withParams2.addParam("pageSize", "1000");
                            withParams2.addParam("q", "'" + str2 + "' in parents and mimeType!='application/vnd.google-apps.folder' and trashed=false");
                            if (!TextUtils.isEmpty(str3)) {
                                withParams2.addParam("pageToken", str3);
                            }
                            TaskHost taskHost2 = new TaskHost();
                            taskHost2.primary = withParams2.build();
                            taskHost2.requestGet();
                            JSONObject jSONObject2 = new JSONObject(driveBackup.executeForBody(taskHost2));
                            JSONArray optJSONArray2 = jSONObject2.optJSONArray("files");
                            if (optJSONArray2 != null) {
                                for (int i2 = 0; i2 < optJSONArray2.length(); i2++) {
                                    DriveFileEntry parseFile = DriveBackup.parseFile(optJSONArray2.optJSONObject(i2), driveFolderEntry);
                                    if (parseFile != null && !TextUtils.isEmpty(parseFile.relativePath)) {
                                        String str4 = parseFile.relativePath;
                                        DriveFileEntry driveFileEntry = hashMap2.get(str4);
                                        // Keep one copy per path; the newer, then the uploadable one wins
                                        if (driveFileEntry == null) {
                                            // Duplicate entries for one relative path are resolved
                                            // while listing. The losing copy is deleted from Drive
                                            // without reporting errors.
                                            hashMap2.put(str4, parseFile);
                                        } else if (parseFile.modified > driveFileEntry.modified) {
                                            // A strictly newer copy replaces the stored one, and
                                            // the older remote file is deleted.
                                            hashMap2.put(str4, parseFile);
                                            driveBackup.deleteFileQuietly(driveFileEntry.remoteId);
                                        } else if (parseFile.modified >= driveFileEntry.modified) {
                                            // With equal timestamps, the same size plus an equal,
                                            // non-empty hash means true duplicates, and the
                                            // later-listed one is deleted.
                                            String str5 = parseFile.sha256;
                                            if (parseFile.size != driveFileEntry.size || TextUtils.isEmpty(str5) || !TextUtils.equals(str5, driveFileEntry.sha256)) {
                                                // Otherwise the uploadable copy wins. When both or
                                                // neither are uploadable, the first one stays and
                                                // nothing is deleted.
                                                if (DriveBackup.isUploadable(parseFile) && !DriveBackup.isUploadable(driveFileEntry)) {
                                                    hashMap2.put(str4, parseFile);
                                                    driveBackup.deleteFileQuietly(driveFileEntry.remoteId);
                                                } else if (!DriveBackup.isUploadable(parseFile) && DriveBackup.isUploadable(driveFileEntry)) {
                                                    driveBackup.deleteFileQuietly(parseFile.remoteId);
                                                }
                                            } else {
                                                driveBackup.deleteFileQuietly(parseFile.remoteId);
                                            }
                                        } else {
                                            // A strictly older copy is deleted and the stored one
                                            // is kept.
                                            driveBackup.deleteFileQuietly(parseFile.remoteId);
                                        }
                                    }
                                }
                            }
                            str3 = jSONObject2.optString("nextPageToken", null);
                        } while ((!TextUtils.isEmpty(str3)) && (!"null".equals(str3)));
                    }
                }
                // Each table is cleared and refilled inside its own transaction, so a reader never
                // sees it half-filled. Rows missing from the listing disappear.
                SQLiteDatabase writableDatabase = cloudBackupDatabase.getWritableDatabase();
                writableDatabase.beginTransaction();
                try {
                    writableDatabase.delete("cloud_folders", null, null);
                    for (DriveFolderEntry driveFolderEntry : hashMap.values()) {
                        CloudBackupDatabase.insertFolder(writableDatabase, driveFolderEntry);
                    }
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
                SQLiteDatabase writableDatabase2 = cloudBackupDatabase.getWritableDatabase();
                writableDatabase2.beginTransaction();
                try {
                    writableDatabase2.delete("cloud_files", null, null);
                    for (Map.Entry<String, DriveFileEntry> value2 : hashMap2.entrySet()) {
                        CloudBackupDatabase.insertFile(writableDatabase2, value2.getValue());
                    }
                    writableDatabase2.setTransactionSuccessful();
                } finally {
                    writableDatabase2.endTransaction();
                }
                // The start token is taken after the listing, so the next incremental sync begins
                // from here. A failure keeps whatever token was stored before.
                try {
                    String startPageToken = ((DriveBackup) this.driveClient).getStartPageToken();
                    MultiTypeHolder multiTypeHolder = MultiTypeHolder.altInstance;
                    if (startPageToken == null) {
                        startPageToken = "";
                    }
                    multiTypeHolder.putString("pref_drive_backup_change_token", startPageToken);
                } catch (Exception e) {
                }
                ChangeNotifier.notifyChanged();
                return;
            }
        }
        MultiTypeHolder.altInstance.removePref("pref_drive_backup_change_token");
    }

    /**
     * Access needs both the granted preference and a signed-in account with the Drive scope. On
     * failure the change token is cleared and a non-retryable BackupException is thrown.
     */
    public final void requireSignedIn() throws BackupException {
        if (MultiTypeHolder.altInstance.getBooleanPref("pref_drive_backup_access_granted", false)) {
            VariantHolder variantHolder = VariantHolder.getInstance(((DriveBackup) this.driveClient).appContext);
            GoogleSignInAccount googleSignInAccount;
            synchronized (variantHolder) {
                googleSignInAccount = (GoogleSignInAccount) variantHolder.secondary;
            }
            if ((!DriveBackup.hasDriveScope(googleSignInAccount) ? null : googleSignInAccount) != null) {
                return;
            }
        }
        MultiTypeHolder.altInstance.removePref("pref_drive_backup_change_token");
        throw new BackupException(0, "Google Drive account is not signed in", false);
    }

    /**
     * Downloads the requested relative paths, plus their related sidecar and companion files, into
     * target directory str. Without a directory they go to their original place under private
     * storage. Existing local files are never overwritten.
     */
    public final BackupResult runRestore(String str, ArrayList arrayList) throws IOException, JSONException, AuthException {
        CancelListener cancelListener = (CancelListener) this.flag;
        Context context = (Context) this.context;
        requireSignedIn();
        syncChanges();
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) this.database;
        HashMap files = cloudBackupDatabase.getFiles();
        ChangeNotifier.notifyChanged();
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            String str2 = (String) arrayList.get(i);
            i++;
            if (!TextUtils.isEmpty(str2)) {
                if (isSupportedBackupFile(str2)) {
                    // Related paths are looked up among the synced remote keys, so only companions
                    // that actually exist on Drive are added. The LinkedHashSet keeps request
                    // order and drops duplicates.
                    linkedHashSet.addAll(CursorUtils.relatedPaths(str2, PrivacyMediaUtils.isVideoName(str2), files.keySet()));
                }
                linkedHashSet.add(str2);
            }
        }
        BackupResult backupResult = new BackupResult();
        Iterator it = linkedHashSet.iterator();
        while (it.hasNext()) {
            isSupportedBackupFile((String) it.next());
        }
        // j is the size of every selected remote file and drives progress. j2 counts only files
        // that still have to be downloaded and drives the free-space check.
        long j = 0;
        Iterator it2 = linkedHashSet.iterator();
        while (it2.hasNext()) {
            DriveFileEntry driveFileEntry = (DriveFileEntry) files.get((String) it2.next());
            if (driveFileEntry != null) {
                j += Math.max(0L, driveFileEntry.size);
            }
        }
        Iterator it3 = linkedHashSet.iterator();
        long j2 = 0;
        while (it3.hasNext()) {
            String str3 = (String) it3.next();
            File localFileFor = localFileFor(str3, str);
            if (localFileFor == null || !localFileFor.exists()) {
                DriveFileEntry driveFileEntry2 = (DriveFileEntry) files.get(str3);
                if (driveFileEntry2 != null) {
                    j2 += Math.max(0L, driveFileEntry2.size);
                }
            }
        }
        // The check runs only when something will be downloaded. If StatFs fails, freeBytes stays
        // 0 and the check is skipped.
        if (j2 > 0) {
            long freeBytes = 0L;
            try {
                File baseDir = CryptoUtils.baseDir;
                baseDir.mkdirs();
                File storageDir = baseDir.getParentFile() != null ? baseDir.getParentFile() : baseDir;
                freeBytes = new StatFs(storageDir.getAbsolutePath()).getAvailableBytes();
            } catch (Exception e) {
            }
            // Leave a margin of a tenth of the download, at most 32 MiB
            if (freeBytes > 0L && j2 + Math.min(33554432L, Math.max(0L, j2 / 10)) > freeBytes) {
                // Example: a 200 MB download needs 220 MB free. A 1 GB download needs 1 GB plus 32
                // MiB, because a tenth would exceed the cap.
                throw new BackupException(0, context.getString(R.string.mgs_storage_full, context.getString(R.string.internal_storage)), false);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        try {
            Iterator it4 = linkedHashSet.iterator();
            long j3 = 0;
            while (it4.hasNext()) {
                String str4 = (String) it4.next();
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
                if (!TextUtils.isEmpty(str4)) {
                    DriveFileEntry driveFileEntry3 = (DriveFileEntry) files.get(str4);
                    long max = driveFileEntry3 == null ? 0L : Math.max(0L, driveFileEntry3.size);
                    File localFileFor2 = localFileFor(str4, str);
                    // A missing remote entry, or a target that escapes its directory (localFileFor
                    // returns null), counts as failed for supported files only.
                    if (localFileFor2 == null || !localFileFor2.exists()) {
                        if (driveFileEntry3 == null || localFileFor2 == null) {
                            if (isSupportedBackupFile(str4)) {
                                backupResult.failed++;
                            }
                        } else {
                            ((DriveBackup) this.driveClient).downloadFile(driveFileEntry3, localFileFor2, new ProgressListener(this, str4, j3, j, (byte) 0), cancelListener);
                            // Only files whose download returned are tracked for rollback. A
                            // partly written file is cleaned up through its ".tmp" sibling at 861.
                            if (localFileFor2 != null) {
                                arrayList2.add(localFileFor2);
                            }
                            if (cancelListener != null) {
                                cancelListener.cancel();
                            }
                            if (isSupportedBackupFile(str4)) {
                                backupResult.restored++;
                            }
                            j3 += max;
                            reportProgress(j3, j, str4);
                        }
                    } else {
                        // A file that already exists locally is skipped but still advances
                        // progress by its remote size.
                        if (isSupportedBackupFile(str4)) {
                            backupResult.skipped++;
                        }
                        j3 += max;
                        reportProgress(j3, j, str4);
                    }
                }
            }
            return backupResult;
        } catch (Exception e) {
            // On cancellation or a network-type error, downloaded files are kept so a retry skips
            // them. Any other error deletes what this run downloaded and any leftover ".tmp"
            // files.
            if (!(e instanceof UploadInterrupted) && !isRetryableError(e)) {
                if (!arrayList2.isEmpty()) {
                    int size2 = arrayList2.size();
                    int i2 = 0;
                    while (i2 < size2) {
                        File file = (File) arrayList2.get(i2);
                        i2++;
                        if (file != null && file.exists()) {
                            FileUtils.deleteFile(context, file);
                        }
                    }
                }
                if (!linkedHashSet.isEmpty()) {
                    Iterator it5 = linkedHashSet.iterator();
                    while (it5.hasNext()) {
                        File localFileFor3 = localFileFor((String) it5.next(), str);
                        if (localFileFor3 != null) {
                            // Partial downloads are assumed to sit beside the target as name +
                            // ".tmp". The same suffix is excluded from backups at 1284.
                            File file2 = new File(localFileFor3.getAbsolutePath() + ".tmp");
                            if (file2.exists()) {
                                FileUtils.deleteFile(context, file2);
                            }
                        }
                    }
                }
            }
            throw e;
        }
    }

    /**
     * Brings cloud_files up to date from the Drive change feed. It falls back to a full listing
     * when there is no stored token, when the feed asks for one, or on any error while paging.
     */
    public final void syncChanges() throws IOException, JSONException, AuthException {
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) this.database;
        DriveBackup driveBackup = (DriveBackup) this.driveClient;
        if (MultiTypeHolder.altInstance.getBooleanPref("pref_drive_backup_access_granted", false)) {
            VariantHolder variantHolder = VariantHolder.getInstance(driveBackup.appContext);
            GoogleSignInAccount googleSignInAccount;
            synchronized (variantHolder) {
                googleSignInAccount = (GoogleSignInAccount) variantHolder.secondary;
            }
            if ((!DriveBackup.hasDriveScope(googleSignInAccount) ? null : googleSignInAccount) != null) {
                String str = MultiTypeHolder.altInstance.getStringPref("pref_drive_backup_change_token", "");
                if (TextUtils.isEmpty(str)) {
                    fetchRemoteChanges();
                    return;
                }
                // Every page is applied as it arrives. The new start token is stored only after
                // the last page, so an interrupted sync replays from the old token.
                try {
                    String stringPref;
                    do {
                        ChangeSet listChanges = driveBackup.listChanges(str);
                        cloudBackupDatabase.replaceFiles((HashMap) listChanges.changedFiles, (HashMap) listChanges.removedFiles);
                        if (listChanges.fullSyncNeeded) {
                            fetchRemoteChanges();
                            return;
                        }
                        stringPref = (String) listChanges.newStartPageToken;
                        str = (String) listChanges.nextPageToken;
                    } while (!TextUtils.isEmpty(str));
                    if (!TextUtils.isEmpty(stringPref)) {
                        MultiTypeHolder multiTypeHolder = MultiTypeHolder.altInstance;
                        if (stringPref == null) {
                            stringPref = "";
                        }
                        multiTypeHolder.putString("pref_drive_backup_change_token", stringPref);
                    }
                    ChangeNotifier.notifyChanged();
                    return;
                } catch (Exception e) {
                    fetchRemoteChanges();
                    return;
                }
            }
        }
        // Without access the token is dropped, so the next signed-in sync starts with a full
        // fetch.
        MultiTypeHolder.altInstance.removePref("pref_drive_backup_change_token");
    }

    /**
     * Accepts 16, 24 or 32 bytes, the AES-128, AES-192 and AES-256 key lengths. The value is kept
     * in context.
     */
    public final void setAesKeySize(int i) throws InvalidAlgorithmParameterException {
        if (i == 16 || i == 24 || i == 32) {
            this.context = i;
            return;
        }
        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(i)));
    }

    /**
     * Only the first non-null context is stored; later calls return early. Flags decide whether
     * caching starts now or waits for settings.
     */
    public final void initCache(Context context) {
        if (context == null) {
            return;
        }
        synchronized (this.database) {
            if (((Context) this.listener) != null) {
                return;
            }
            this.listener = context.getApplicationContext();
            if (((Boolean) AdServicesHolder.instance.flags.get(AdConstants.START_CACHE_IMMEDIATELY)).booleanValue()) {
                startCache();
            } else if (((Boolean) AdServicesHolder.instance.flags.get(AdConstants.START_CACHE_ON_SETTINGS)).booleanValue()) {
                an7.B.g.j(new SettingsListener(this));
            }
        }
    }

    /**
     * Minimum of 16 bytes; the value is kept in fileSystem.
     */
    public final void setHmacKeySize(int i) throws InvalidAlgorithmParameterException {
        if (i < 16) {
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size in bytes %d; HMAC key must be at least 16 bytes", Integer.valueOf(i)));
        }
        this.fileSystem = i;
    }

    /**
     * Without a connected service, or on RemoteException, returns an empty result instead of
     * throwing. The transaction code is 2 on the alternate path and 1 otherwise.
     */
    public final CacheResult callCacheService(CacheRequest cacheRequest) {
        synchronized (this.database) {
            if (((rf4) this.flag) == null) {
                return new CacheResult(null, false, false, 0L, false);
            }
            try {
                boolean useAlternate = ((CacheServiceProxy) this.driveClient).useAlternateTransaction();
                xg3 service = (rf4) this.flag;
                if (useAlternate) {
                    Parcel j1 = service.j1();
                    yd4.c(j1, cacheRequest);
                    Parcel m1 = service.m1(j1, 2);
                    CacheResult cacheResult = (CacheResult) yd4.b(m1, CacheResult.CREATOR);
                    m1.recycle();
                    return cacheResult;
                }
                Parcel j12 = service.j1();
                yd4.c(j12, cacheRequest);
                Parcel m12 = service.m1(j12, 1);
                CacheResult cacheResult2 = (CacheResult) yd4.b(m12, CacheResult.CREATOR);
                m12.recycle();
                return cacheResult2;
            } catch (RemoteException e) {
                int i = AdLog.logLevel;
                AdLog.warn("Unable to call into cache service.", e);
                return new CacheResult(null, false, false, 0L, false);
            }
        }
    }

    /**
     * IV length must lie within 12..16 bytes inclusive; kept in database.
     */
    public final void setIvSize(int i) throws GeneralSecurityException {
        if (i < 12 || i > 16) {
            throw new GeneralSecurityException(String.format("Invalid IV size in bytes %d; IV size must be between 12 and 16 bytes", Integer.valueOf(i)));
        }
        this.database = i;
    }

    /**
     * Tag length minimum of 10 bytes; kept in driveClient. The upper limit depends on the hash and
     * is checked at build time.
     */
    public final void setTagSize(int i) throws GeneralSecurityException {
        if (i < 10) {
            throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; must be at least 10 bytes", Integer.valueOf(i)));
        }
        this.driveClient = i;
    }

    /**
     * A preloaded result is returned at once, with the request's listener chained onto it.
     */
    public final InnerFuture buildRequest(RequestSpec requestSpec, RequestContext requestContext) {
        AdInfo adInfo = requestSpec.adInfo;
        this.listener = adInfo;
        if (requestSpec.preloaded != null) {
            if (adInfo.getListener() != null) {
                ListenerChain listenerChain = requestSpec.preloaded.listenerChain;
                AdEventHandler handler = requestSpec.adInfo.getListener();
                listenerChain.next = (ListenerChain) handler;
            }
            return BackupUtils.immediate(requestSpec.preloaded);
        }
        adInfo.getRequest().settings = requestSpec.settings;
        return ((MacProvider) this.context).create(requestContext, null, requestSpec.adInfo);
    }

    /**
     * Every one of the six settings must be set first; a missing one is logged and returns null.
     * The tag size may not exceed the digest length of the chosen hash.
     */
    public final SignatureState buildHmacParameters() throws GeneralSecurityException {
        if (this.context == null) {
            ErrorLog.error("AES key size is not set");
            return null;
        } else if (this.fileSystem == null) {
            ErrorLog.error("HMAC key size is not set");
            return null;
        } else if (this.database == null) {
            ErrorLog.error("iv size is not set");
            return null;
        } else if (this.driveClient == null) {
            ErrorLog.error("tag size is not set");
            return null;
        } else if (this.listener == null) {
            ErrorLog.error("hash type is not set");
            return null;
        } else {
            // Digest lengths in bytes: SHA1 20, SHA224 28, SHA256 32, SHA384 48, SHA512 64.
            int intValue = ((Integer) this.driveClient).intValue();
            if (((HashType) this.listener) == HashType.SHA1) {
                if (intValue > 20) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", this.driveClient));
                }
            } else if (((HashType) this.listener) == HashType.SHA224) {
                if (intValue > 28) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 28 bytes for SHA224", this.driveClient));
                }
            } else if (((HashType) this.listener) == HashType.SHA256) {
                if (intValue > 32) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 32 bytes for SHA256", this.driveClient));
                }
            } else if (((HashType) this.listener) == HashType.SHA384) {
                if (intValue > 48) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 48 bytes for SHA384", this.driveClient));
                }
            } else if (((HashType) this.listener) == HashType.SHA512) {
                if (intValue > 64) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 64 bytes for SHA512", this.driveClient));
                }
            } else {
                ErrorLog.error("unknown hash type; must be SHA1, SHA224, SHA256, SHA384 or SHA512");
                return null;
            }
            return new SignatureState((Integer) this.context, (Integer) this.fileSystem, (Integer) this.database, (Integer) this.driveClient, (TagType) this.flag, (HashType) this.listener);
        }
    }

    /**
     * Disconnects when connected or still connecting, then clears the proxy and service so
     * startCache can connect again.
     */
    public final void release() {
        synchronized (this.database) {
            if (((CacheServiceProxy) this.driveClient) == null) {
                return;
            }
            if (((CacheServiceProxy) this.driveClient).isConnected()) {
                ((CacheServiceProxy) this.driveClient).disconnect();
            } else if (((CacheServiceProxy) this.driveClient).isConnecting()) {
                ((CacheServiceProxy) this.driveClient).disconnect();
            }
            this.driveClient = null;
            this.flag = null;
            Binder.flushPendingCommands();
        }
    }

    /**
     * Rebuilds the map in database. With a non-empty list it takes each listed key plus
     * driveClient if not already listed; otherwise listener, flag and driveClient, skipping
     * duplicates.
     */
    public final void updateSlots(SlotTable slotTable) {
        SlotBuilder slotBuilder = new SlotBuilder(4);
        if (!((SlotList) this.fileSystem).isEmpty()) {
            int i = 0;
            while (i < ((SlotList) this.fileSystem).size()) {
                addSlot(slotBuilder, (SlotKey) ((SlotList) this.fileSystem).get(i), slotTable);
                i++;
            }
            if (!((SlotList) this.fileSystem).contains((SlotKey) this.driveClient)) {
                addSlot(slotBuilder, (SlotKey) this.driveClient, slotTable);
            }
        } else {
            addSlot(slotBuilder, (SlotKey) this.listener, slotTable);
            if (!Objects.equals((SlotKey) this.flag, (SlotKey) this.listener)) {
                addSlot(slotBuilder, (SlotKey) this.flag, slotTable);
            }
            if (!Objects.equals((SlotKey) this.driveClient, (SlotKey) this.listener) && !Objects.equals((SlotKey) this.driveClient, (SlotKey) this.flag)) {
                addSlot(slotBuilder, (SlotKey) this.driveClient, slotTable);
            }
        }
        // The old map must stay in place until here, because addSlot reads it for keys missing
        // from the new table.
        this.database = slotBuilder.build(true);
    }

    public final void addSlot(SlotBuilder slotBuilder, SlotKey slotKey, SlotTable slotTable) {
        if (slotKey == null) {
            return;
        }
        // A key present in the new table maps to that table. Otherwise its previous mapping is
        // kept, and it is dropped if none exists.
        if (slotTable.indexOf(slotKey.key) != -1) {
            slotBuilder.put(slotKey, slotTable);
            return;
        }
        SlotTable slotTable2 = (SlotTable) ((SlotMap) this.database).get(slotKey);
        if (slotTable2 != null) {
            slotBuilder.put(slotKey, slotTable2);
        }
    }

    /**
     * Needs a stored context and no existing proxy, so repeated calls connect at most once.
     */
    public final void startCache() {
        synchronized (this.database) {
            if (((Context) this.listener) == null) {
                return;
            }
            if (((CacheServiceProxy) this.driveClient) != null) {
                return;
            }
            mo5 connectionCallback = new mo5(this, (byte) 25);
            MultiTypeHolder multiTypeHolder = new MultiTypeHolder(this, (byte) 29);
            synchronized (this) {
                this.driveClient = new CacheServiceProxy((Context) this.listener, an7.B.s.o(), connectionCallback, multiTypeHolder, (byte) 0);
            }
            ((CacheServiceProxy) this.driveClient).connect();
        }
    }

    /**
     * Each lookup below serves only types declared in its own set and otherwise reports and
     * returns null. A request for Logger2 gets a new Logger3 instead of the delegate's value.
     */
    @Override
    public final Object a(Class cls) {
        if (((Set) this.context).contains(TypeKey.of(cls))) {
            Object value = ((jz) this.flag).a(cls);
            if (!cls.equals(Logger2.class)) {
                return value;
            }
            Logger2 logger = (Logger2) value;
            return new Logger3();
        }
        ErrorLog.reportUndeclared(cls, ".", "Attempting to request an undeclared dependency ");
        return null;
    }

    @Override
    public final Set b(TypeKey typeKey) {
        if (((Set) this.driveClient).contains(typeKey)) {
            return ((jz) this.flag).b(typeKey);
        }
        ErrorLog.reportUndeclared(typeKey, ">.", "Attempting to request an undeclared dependency Set<");
        return null;
    }

    @Override
    public final Provider2 c(Class cls) {
        return i(TypeKey.of(cls));
    }

    /**
     * Forwarded only while flag is set.
     */
    @Override
    public final void onAdClicked2() {
        if (((AtomicBoolean) this.flag).get()) {
            ((AdEventListener) this.context).onAdClicked();
        }
    }

    /**
     * A config with a cached response or adapter goes straight to the provider. Anything else is
     * loaded first and then continued on scheduler.
     */
    @Override
    public final InnerFuture createTask(RequestContext gc, RequestContext2 su) {
        ChainedFuture future;
        synchronized (this) {
            AdInfoBuilder builder = su.newBuilder((RequestParams) gc.params);
            AdRequestHelper requestHelper = new AdRequestHelper((String) this.driveClient);
            switch (builder.kind) {
                case 0:
                    builder.requestHelper = requestHelper;
                    break;
                default:
                    builder.requestHelper = requestHelper;
                    break;
            }
            AdInfo adInfo = (AdInfo) builder.build();
            adInfo.getData();
            adInfo.getData();
            AdConfig config = adInfo.getData().config;
            if (config.cachedResponse != null || config.cachedAdapter != null) {
                this.listener = adInfo;
                return ((MacProvider) this.context).create(gc, su, adInfo);
            }
            AdData2 data = adInfo.getData();
            AdConfig config2 = data.config;
            String adUnitId = data.adUnitId;
            AdExtras extras = data.extras;
            Scheduler scheduler = (Scheduler) this.flag;
            AdRequestTask hu = new AdRequestTask(su, gc, config2, adUnitId, scheduler, extras, null);
            future = BackupUtils.transform(FutureWrapper.from(((SlotSource) this.fileSystem).load(adInfo)), new AdCallbackTask(this, gc, hu, su, adInfo, (byte) 1), scheduler);
        }
        return future;
    }

    /**
     * Forwarded and dispatched as CLOSED only while flag is set.
     */
    @Override
    public final void onAdClosed() {
        if (((AtomicBoolean) this.flag).get()) {
            ((AdClosedListener) this.fileSystem).notifyClosed();
            EventDispatcher dispatcher = (AdWrapper2) this.database;
            synchronized (dispatcher) {
                dispatcher.dispatch(AdEvent.CLOSED);
            }
        }
    }

    @Override
    public final Provider2 g(TypeKey typeKey) {
        if (((Set) this.listener).contains(typeKey)) {
            return ((jz) this.flag).g(typeKey);
        }
        ErrorLog.reportUndeclared(typeKey, ">>.", "Attempting to request an undeclared dependency Provider<Set<");
        return null;
    }

    @Override
    public final DeferredProvider h(TypeKey typeKey) {
        if (((Set) this.database).contains(typeKey)) {
            return ((jz) this.flag).h(typeKey);
        }
        ErrorLog.reportUndeclared(typeKey, ">.", "Attempting to request an undeclared dependency Deferred<");
        return null;
    }

    @Override
    public final Provider2 i(TypeKey typeKey) {
        if (((Set) this.fileSystem).contains(typeKey)) {
            return ((jz) this.flag).i(typeKey);
        }
        ErrorLog.reportUndeclared(typeKey, ">.", "Attempting to request an undeclared dependency Provider<");
        return null;
    }

    @Override
    public final Object j(TypeKey typeKey) {
        if (((Set) this.context).contains(typeKey)) {
            return ((jz) this.flag).j(typeKey);
        }
        ErrorLog.reportUndeclared(typeKey, ".", "Attempting to request an undeclared dependency ");
        return null;
    }

    @Override
    public final Object getCurrentValue() {
        synchronized (this) {
            return (AdInfo) this.listener;
        }
    }

    /**
     * Uploads the given local files into the Drive folder named by str and returns per-file
     * counts. Only files that pass isSupportedBackupFile are counted; sidecar files (.thumb,
     * .info, .duration) are uploaded but never counted.
     */
    public final BackupResult backupFiles(LinkedHashSet linkedHashSet, String str) throws IOException, JSONException, AuthException {
        CancelListener cancelListener = (CancelListener) this.flag;
        DriveBackup driveBackup = (DriveBackup) this.driveClient;
        CloudBackupDatabase cloudBackupDatabase = (CloudBackupDatabase) this.database;
        BackupResult backupResult = new BackupResult();
        // An empty set returns an all-zero result without checking sign-in or touching Drive.
        if (!linkedHashSet.isEmpty()) {
            requireSignedIn();
            syncChanges();
            HashMap files = cloudBackupDatabase.getFiles();
            ChangeNotifier.notifyChanged();
            Iterator it = linkedHashSet.iterator();
            while (it.hasNext()) {
                isSupportedBackupFile((String) it.next());
            }
            ArrayList arrayList = new ArrayList();
            String normalizeDrivePath = normalizeDrivePath(str);
            String orCreateFolder = driveBackup.getOrCreateFolder(normalizeDrivePath);
            String folderName = folderName(normalizeDrivePath);
            long currentTimeMillis = System.currentTimeMillis();
            // Records the target folder immediately, replacing any row with the same folder_id, so
            // it is listed even if every upload then fails.
            if (!TextUtils.isEmpty(orCreateFolder)) {
                ContentValues values = new ContentValues();
                values.put("folder_id", orCreateFolder);
                values.put("folder_name", folderName);
                values.put("folder_path", normalizeDrivePath);
                values.put("modified", Long.valueOf(currentTimeMillis));
                values.put("updated_at", Long.valueOf(System.currentTimeMillis()));
                cloudBackupDatabase.getWritableDatabase().insertWithOnConflict("cloud_folders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Total bytes of all planned files. It is the denominator for progress, so skipped and
            // failed files advance progress as well.
            long j = 0;
            Iterator it2 = linkedHashSet.iterator();
            while (it2.hasNext()) {
                String str2 = (String) it2.next();
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
                File file = new File(str2);
                DriveFileEntry buildFileEntry = null;
                // Files are left out (counted as failed when supported) if they are unreadable,
                // are directories, end in ".tmp" or lie outside the private storage folder.
                if (file.isFile() && file.canRead() && !file.getName().endsWith(".tmp")) {
                    // Path of the file relative to the private storage folder
                    String relativePath;
                    try {
                        File baseDir = CryptoUtils.baseDir;
                        baseDir.mkdirs();
                        String basePath = baseDir.getCanonicalPath();
                        String filePath = file.getCanonicalPath();
                        // Canonical paths resolve symlinks and "..", so the prefix test is made on
                        // real locations. For example, base "/data/x/files" and file
                        // "/data/x/files/Album/a.jpg" give "Album/a.jpg".
                        if (filePath.startsWith(basePath)) {
                            String rest = filePath.substring(basePath.length());
                            while (rest.startsWith(File.separator)) {
                                rest = rest.substring(1);
                            }
                            relativePath = rest.replace(File.separatorChar, '/');
                        } else {
                            relativePath = null;
                        }
                    } catch (Exception e) {
                        relativePath = null;
                    }
                    if (!TextUtils.isEmpty(relativePath)) {
                        long length = file.length();
                        long lastModified = file.lastModified();
                        String hash = "";
                        if (file.exists()) {
                            // The content hash is the lowercase hex SHA-256 of the whole file,
                            // always 64 characters. Any read error leaves it empty, and the match
                            // at 1384 then falls back to comparing size only.
                            try (FileInputStream stream = new FileInputStream(file)) {
                                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                                byte[] buffer = new byte[65536];
                                int read;
                                while ((read = stream.read(buffer)) != -1) {
                                    digest.update(buffer, 0, read);
                                }
                                byte[] bytes = digest.digest();
                                // Each byte becomes two hex digits, so 32 digest bytes need 64
                                // characters.
                                StringBuilder builder = new StringBuilder(bytes.length << 1);
                                for (byte b : bytes) {
                                    builder.append(String.format("%02x", b));
                                }
                                hash = builder.toString();
                            } catch (Exception e) {
                                hash = "";
                            }
                        }
                        buildFileEntry = new DriveFileEntry(relativePath, relativePath, file, length, lastModified, hash);
                        if (PrivacyMediaUtils.isVideoName(relativePath)) {
                            File durationFile = FileUtils.getDurationFile(file.getAbsolutePath());
                            long duration = 0L;
                            if (durationFile.exists() && durationFile.canRead()) {
                                // Reads at most 64 bytes of the duration sidecar as a decimal
                                // number. An empty, unreadable or non-numeric file gives duration
                                // 0.
                                byte[] buffer = new byte[(int) Math.min(durationFile.length(), 64L)];
                                try {
                                    long value = 0L;
                                    try (FileInputStream stream = new FileInputStream(durationFile)) {
                                        int read = stream.read(buffer);
                                        if (read > 0) {
                                            value = Long.parseLong(new String(buffer, 0, read, StandardCharsets.UTF_8).trim());
                                        }
                                    }
                                    duration = value;
                                } catch (Exception e) {
                                }
                            }
                            buildFileEntry.duration = duration;
                        }
                    }
                }
                if (buildFileEntry == null) {
                    if (isSupportedBackupFile(str2)) {
                        backupResult.failed++;
                    }
                } else {
                    // An empty target path maps to the "Drive" folder, the same default that
                    // folderName uses.
                    String normalizeDrivePath2 = normalizeDrivePath(normalizeDrivePath);
                    if (TextUtils.isEmpty(normalizeDrivePath2)) {
                        normalizeDrivePath2 = "Drive";
                    }
                    // The Drive path keeps only the file name under the target folder. For
                    // example, folder "Photos/Trip" and relative path "Album/a.jpg" give
                    // "Photos/Trip/a.jpg".
                    String drivePath = AlbumTypes.concat(normalizeDrivePath2, "/", new File(buildFileEntry.relativePath).getName());
                    // Keeps the local relative path as the key for cloud_files and restore.
                    // drivePath only decides the location on Drive.
                    DriveFileEntry target = new DriveFileEntry(drivePath, buildFileEntry.relativePath, buildFileEntry.file, buildFileEntry.size, buildFileEntry.modified, buildFileEntry.sha256);
                    target.remoteId = buildFileEntry.remoteId;
                    target.folderId = orCreateFolder;
                    target.folderName = folderName(normalizeDrivePath2);
                    target.duration = buildFileEntry.duration;
                    arrayList.add(target);
                    j += Math.max(0L, buildFileEntry.size);
                }
            }
            ArrayList arrayList2 = new ArrayList();
            ArrayList arrayList3 = new ArrayList();
            try {
                int size = arrayList.size();
                int i = 0;
                long j2 = 0;
                while (i < size) {
                    DriveFileEntry driveFileEntry = (DriveFileEntry) arrayList.get(i);
                    i++;
                    if (cancelListener != null) {
                        cancelListener.cancel();
                    }
                    // An upload is skipped when the synced cloud_files table already holds an
                    // entry for the same relative path whose content matches.
                    DriveFileEntry driveFileEntry2 = (DriveFileEntry) files.get(driveFileEntry.relativePath);
                    if (driveFileEntry2 != null) {
                        String str3 = driveFileEntry.sha256;
                        String str4 = driveFileEntry2.sha256;
                        // Sizes must always match. Hashes are compared only when both sides have
                        // one, so an entry with a missing hash matches on size alone.
                        boolean z = driveFileEntry.size == driveFileEntry2.size;
                        if (z && !TextUtils.isEmpty(str3) && !TextUtils.isEmpty(str4)) {
                            z = str3.equals(str4);
                        }
                        if (z) {
                            // Copies a known local duration onto a remote entry that has none, so
                            // skipping the upload still fills it in.
                            if (driveFileEntry2.duration <= 0 && driveFileEntry.duration > 0) {
                                driveFileEntry2.duration = driveFileEntry.duration;
                            }
                            cloudBackupDatabase.saveFile(driveFileEntry2);
                            if (isSupportedBackupFile(driveFileEntry.localRelativePath)) {
                                backupResult.skipped++;
                            }
                            j2 += Math.max(0L, driveFileEntry.size);
                            reportProgress(j2, j, driveFileEntry.relativePath);
                            continue;
                        }
                    }
                    DriveFileEntry upload = driveBackup.upload(driveFileEntry, cloudBackupDatabase, new ProgressListener(this, driveFileEntry.relativePath, j2, j, (byte) 1), cancelListener);
                    if (cancelListener != null) {
                        cancelListener.cancel();
                    }
                    if (upload == null) {
                        cloudBackupDatabase.deleteBackupFile(driveFileEntry.relativePath);
                        if (isSupportedBackupFile(driveFileEntry.localRelativePath)) {
                            backupResult.failed++;
                        }
                        j2 += Math.max(0L, driveFileEntry.size);
                        reportProgress(j2, j, driveFileEntry.relativePath);
                    } else {
                        // The old remote copy is queued rather than deleted here. It is removed
                        // only after every upload in the batch has succeeded, so a failed batch
                        // can put it back.
                        if (driveFileEntry2 != null && !TextUtils.isEmpty(driveFileEntry2.remoteId) && !TextUtils.equals(driveFileEntry2.remoteId, upload.remoteId)) {
                            arrayList3.add(new PendingReplacement(driveFileEntry2));
                        }
                        cloudBackupDatabase.saveFile(upload);
                        arrayList2.add(upload);
                        ChangeNotifier.notifyChanged();
                        if (isSupportedBackupFile(upload.localRelativePath)) {
                            backupResult.uploaded++;
                        }
                        j2 += Math.max(0L, driveFileEntry.size);
                        reportProgress(j2, j, driveFileEntry.relativePath);
                    }
                }
                if (!arrayList3.isEmpty()) {
                    int size2 = arrayList3.size();
                    int i3 = 0;
                    while (i3 < size2) {
                        int i4 = i3 + 1;
                        PendingReplacement replacement = (PendingReplacement) arrayList3.get(i3);
                        if (replacement != null) {
                            DriveFileEntry driveFileEntry3 = replacement.entry;
                            if (!TextUtils.isEmpty(driveFileEntry3.remoteId)) {
                                // Failing to delete a replaced remote copy is ignored, so an
                                // orphan may stay on Drive. The next full fetch keeps only one
                                // entry per path.
                                try {
                                    driveBackup.deleteFile(driveFileEntry3.remoteId);
                                } catch (Exception e) {
                                }
                            }
                        }
                        i3 = i4;
                    }
                }
            } catch (Exception e2) {
                // Cancellation (UploadInterrupted) and network-type errors leave everything
                // already uploaded in place so a retry can skip it. Any other error rolls the
                // batch back.
                if (!(e2 instanceof UploadInterrupted) && !isRetryableError(e2)) {
                    // Removes the backup_files row for every planned file, not only for the
                    // uploaded ones.
                    if (!arrayList.isEmpty()) {
                        int size3 = arrayList.size();
                        int i5 = 0;
                        while (i5 < size3) {
                            DriveFileEntry driveFileEntry4 = (DriveFileEntry) arrayList.get(i5);
                            i5++;
                            if (driveFileEntry4 != null && !TextUtils.isEmpty(driveFileEntry4.relativePath)) {
                                cloudBackupDatabase.deleteBackupFile(driveFileEntry4.relativePath);
                            }
                        }
                    }
                    // Each uploaded file is deleted from Drive, with errors ignored, and its
                    // cloud_files row is dropped. The replaced entries are then saved again.
                    // Replacements only exist when something was uploaded, so nesting them here
                    // loses none.
                    if (!arrayList2.isEmpty()) {
                        int size4 = arrayList2.size();
                        int i6 = 0;
                        while (i6 < size4) {
                            DriveFileEntry driveFileEntry5 = (DriveFileEntry) arrayList2.get(i6);
                            i6++;
                            if (driveFileEntry5 != null) {
                                try {
                                    if (!TextUtils.isEmpty(driveFileEntry5.remoteId)) {
                                        driveBackup.deleteFile(driveFileEntry5.remoteId);
                                    }
                                } catch (Exception e3) {
                                }
                                cloudBackupDatabase.deleteBackupFile(driveFileEntry5.relativePath);
                                String relativePath = driveFileEntry5.relativePath;
                                if (!TextUtils.isEmpty(relativePath)) {
                                    cloudBackupDatabase.getWritableDatabase().delete("cloud_files", "relative_path=?", new String[]{relativePath});
                                }
                            }
                        }
                        if (!arrayList3.isEmpty()) {
                            int size5 = arrayList3.size();
                            int i7 = 0;
                            while (i7 < size5) {
                                PendingReplacement remove = (PendingReplacement) arrayList3.get(i7);
                                i7++;
                                if (remove != null) {
                                    cloudBackupDatabase.saveFile(remove.entry);
                                }
                            }
                        }
                        ChangeNotifier.notifyChanged();
                    }
                }
                throw e2;
            }
        }
        return backupResult;
    }

    public final DeferredProvider getDeferredOf(Class cls) {
        return h(TypeKey.of(cls));
    }

    /**
     * On success it sends only when the "mailgun" value is non-empty. On failure it sends without
     * that configuration.
     */
    @Override
    public final void sendMailgunRequest(MailRequestQueue mailRequestQueue) {
        HashMap hashMap = (HashMap) this.driveClient;
        SettingsHelper settingsHelper = (SettingsHelper) this.flag;
        MailClient mailClient = (MailClient) this.context;
        if (mailRequestQueue.isSuccessful()) {
            String b = mailClient.getValue("mailgun");
            String b2 = mailClient.getValue("mailGunUrl");
            String b3 = mailClient.getValue("mailgunBackup");
            String b4 = mailClient.getValue("mailGunBackupUrl");
            if (!TextUtils.isEmpty(b)) {
                HashMap hashMap2 = new HashMap();
                hashMap2.put("mailGun", b);
                hashMap2.put("mailGunUrl", b2);
                hashMap2.put("mailGunBackup", b3);
                hashMap2.put("mailGunBackupUrl", b4);
                new FallbackMailTask(settingsHelper, hashMap2, (String) this.fileSystem, (String) this.database, hashMap, (EmailCallbacks) this.listener).execute(new Void[0]);
                return;
            }
            return;
        }
        new FallbackMailTask(settingsHelper, null, (String) this.fileSystem, (String) this.database, hashMap, (EmailCallbacks) this.listener).execute(new Void[0]);
    }

    /**
     * compareAndSet makes the attach work run only on the first attach.
     */
    @Override
    public final synchronized void onViewAttached(View view) {
        if (!((AtomicBoolean) this.flag).compareAndSet(false, true)) {
            return;
        }
        ((AdLifecycle) this.listener).onFirstAttach();
        ((pa5) this.driveClient).S1(view);
    }

    /**
     * Maps a relative path to its local file. With a target directory only the file name is kept,
     * so "Album/a.jpg" lands in dir/a.jpg. Returns null for an empty path or a result outside the
     * chosen directory.
     */
    public final File localFileFor(String str, String str2) {
        if (!TextUtils.isEmpty(str2)) {
            File dir = new File(str2);
            return withinDir(dir, new File(dir, new File(str).getName()));
        }
        ((FileSystemHelper) this.fileSystem).getClass();
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        File file = CryptoUtils.baseDir;
        file.mkdirs();
        return withinDir(file, new File(file, str));
    }

    /**
     * Returns file only when its canonical path lies inside dir. This rejects "..", absolute names
     * and symlinks leading elsewhere, and returns null on any I/O error.
     */
    private static File withinDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator keeps "/a/b" from matching a sibling such as "/a/bc".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
        }
        return null;
    }

    public DriveBackupManager(MacProvider macProvider, SlotSource slotSource, AdLoadState adLoadState, String adUnitId, Scheduler scheduler) {
        this.context = macProvider;
        this.fileSystem = slotSource;
        this.database = adLoadState;
        this.driveClient = adUnitId;
        this.flag = scheduler;
    }

    public DriveBackupManager() {}
}
