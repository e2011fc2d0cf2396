package app.zenrodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.zenrodor.activity.GoogleDriveBackupIntroActivity;
import app.zenrodor.activity.PasswordActivity;
import app.zenrodor.activity.PremiumActivity;
import app.zenrodor.activity.PrivacyAlbumPickerActivity;
import app.zenrodor.activity.PrivacyCloudActivity;
import app.zenrodor.activity.PrivacyCloudDetailActivity;
import app.zenrodor.activity.PrivacyCloudFolderPickerActivity;
import app.zenrodor.activity.PrivacyDetailAlbumActivity;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.service.CloudBackupJobService;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import local.server.DriveServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import unnamed.AlbumItem;
import unnamed.GalleryAlbum;
import unnamed.CloudBackupDatabase;
import unnamed.CloudBackupNotifier;
import unnamed.MediaItem2;
import unnamed.MultiTypeHolder;
import unnamed.PurchaseManager;
import unnamed.TaskRegistry;
import unnamed.TransferTaskStore;
import unnamed.VariantHolder;

/** Backup of the vault to Drive (a stand-in server on this machine) and restore, behind the premium check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DriveBackupTest {
    private static final String ACCOUNT = "drive.user@example.com";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DriveServer drive;
    private Application app;
    private File album;
    /** Whether the last Drive album picked was one that the picker listed. */
    private boolean pickedListed;

    @Before
    public void device() throws Exception {
        Host.device();
        Host.grantStorage();
        app = ApplicationProvider.getApplicationContext();
        // Glide outlives a test in this JVM, holding the first test's Application: its Drive loader gets this one's,
        // as in a process of its own.
        com.bumptech.glide.Glide.get(app).getRegistry().replace(unnamed.DriveMediaUri.class, java.io.InputStream.class,
                new unnamed.DriveUriLoaderFactory(app));
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        System.setProperty("google.signin.email", ACCOUNT);
        drive = new DriveServer(tmp.newFolder("drive"), ACCOUNT);
        System.setProperty("drive.base.url", drive.url());
        // The lock was set up with this email; the vault's key is made from it.
        MultiTypeHolder.altInstance.putString("key_pref_email", "owner@example.com");
        album = new File(CryptoUtils.vaultDir, "Pictures");
    }

    @After
    public void end() {
        drive.stop();
        System.clearProperty("drive.base.url");
        System.clearProperty("google.signin.email");
        TaskRegistry.tasks.clear();
        TaskRegistry.queuedTasks.clear();
        CloudBackupNotifier.pendingStates.clear();
        CloudBackupNotifier.speedSamples.clear();
        Host.endProcess();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Hides a photo into the vault album with the program's own encryption, as the vault's hide does. */
    private File hide(String name, int color) throws Exception {
        File photo = Host.putImage("DCIM/Camera", name, color, 64, 48);
        album.mkdirs();
        CryptoUtils.getInstance().createNoMediaFile(album.getAbsolutePath());
        File target = CryptoUtils.createEncryptedFile(album, name);
        assertTrue(CryptoUtils.getInstance().encryptFile(photo, target, false, null));
        return target;
    }

    /**
     * The user is premium: the store's verification of a purchase cannot run here (the tree holds no store key),
     * so the entitlement that a verified lifetime purchase leaves is recorded the way the program records it.
     */
    private void premium() {
        PurchaseManager.savePurchaseState(app, "app.1gallery.pro", "inapp", Long.MAX_VALUE, System.currentTimeMillis());
        assertTrue(PurchaseManager.isPremium(app));
    }

    /** The intro screen's sign-in: the sign-in screen returns the account with the Drive scope. */
    private void signIn() {
        Activity intro = Robolectric.buildActivity(GoogleDriveBackupIntroActivity.class).setup().get();
        intro.findViewById(R.id.btnSignIn).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(112, signIn.requestCode);
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        shadowOf(intro).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(intro.isFinishing());
        assertTrue(GoogleDriveBackupIntroActivity.isBackupAuthorized(app));
    }

    /** Opens the vault album. */
    private PrivacyDetailAlbumActivity openAlbum() {
        GalleryAlbum session = new GalleryAlbum();
        session.path = album.getAbsolutePath();
        session.name = album.getName();
        Intent open = new Intent(app, PrivacyDetailAlbumActivity.class).putExtra("extra_album", session);
        return Robolectric.buildActivity(PrivacyDetailAlbumActivity.class, open).setup().get();
    }

    /**
     * Opens the vault album, selects its two photos (a long press, then a tap) and asks for a Drive backup from the
     * selection's menu into the Drive album picked by name.
     */
    private PrivacyDetailAlbumActivity backUpAlbum(String driveFolder) throws Exception {
        PrivacyDetailAlbumActivity screen = openAlbum();
        until(() -> screen.mediaAdapter != null && screen.mediaAdapter.items.size() >= 2);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        int first = 0;
        while (!(screen.mediaAdapter.items.get(first) instanceof MediaItem2)) {
            first++;
        }
        grid.findViewHolderForAdapterPosition(first).itemView.performLongClick();
        grid.findViewHolderForAdapterPosition(first + 1).itemView.performClick();
        assertEquals(2, screen.selectedItems.size());
        actionMenu(screen, R.id.action_google_drive_backup);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PrivacyCloudFolderPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, pickDriveAlbum(picker.intent, driveFolder));
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Taps the item of the menu that the action toolbar shows while items are selected. */
    private static void actionMenu(Activity screen, int item) {
        android.view.Menu menu = ((Toolbar) screen.findViewById(R.id.actionToolbar)).getMenu();
        assertNotNull(menu.findItem(item));
        menu.performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    /** On the Drive album picker, taps the Drive album of that name, or creates it when Drive has none. */
    private Intent pickDriveAlbum(Intent request, String name) throws Exception {
        PrivacyCloudFolderPickerActivity picker = Robolectric.buildActivity(PrivacyCloudFolderPickerActivity.class, request)
                .setup().get();
        Map<?, ?> loads = (Map<?, ?>) VariantHolder.obtainCached().secondary;
        until(() -> !picker.folderAdapter.items.isEmpty() && loads.keySet().stream().noneMatch(
                k -> String.valueOf(k).startsWith(PrivacyCloudFolderPickerActivity.class.getName())));
        List<AlbumItem> items = picker.folderAdapter.items;
        int at = -1;
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).title)) {
                at = i;
            }
        }
        pickedListed = at >= 0;
        if (at >= 0) {
            RecyclerView grid = picker.findViewById(R.id.recyclerView);
            grid.findViewHolderForAdapterPosition(at).itemView.performClick();
        } else {
            picker.onMenuItemClick(new RoboMenuItem(R.id.action_create_album));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.eTvInput)).setText(name);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    /**
     * The system starts the user-initiated transfer job that the screen scheduled (the scheduler stand-in of
     * each context keeps its own jobs); returns the service that runs it.
     */
    private CloudBackupJobService runScheduledJob(Activity screen) throws Exception {
        JobScheduler scheduler = screen.getSystemService(JobScheduler.class);
        JobInfo job = null;
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            if (info.getService().getClassName().equals(CloudBackupJobService.class.getName())) {
                job = info;
            }
        }
        assertNotNull("no transfer job scheduled", job);
        scheduler.cancel(job.getId());
        CloudBackupJobService service = Robolectric.setupService(CloudBackupJobService.class);
        assertTrue(service.onStartJob(params(job)));
        return service;
    }

    private static JobParameters params(JobInfo job) throws Exception {
        for (Constructor<?> c : JobParameters.class.getConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length < 4 || types[3] != PersistableBundle.class) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    args[i] = i == 2 ? job.getId() : 0;
                } else if (types[i] == boolean.class) {
                    args[i] = false;
                } else if (types[i] == PersistableBundle.class) {
                    args[i] = job.getExtras();
                }
            }
            return (JobParameters) c.newInstance(args);
        }
        throw new AssertionError("no JobParameters constructor");
    }

    private static void finished(CloudBackupJobService service) throws InterruptedException {
        until(() -> shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    /** Every transfer task has run to its end and completed. */
    private void allCompleted() throws Exception {
        for (String name : TransferTaskStore.getTasksDir(app).list()) {
            assertEquals(name, "completed", TransferTaskStore.load(app, name.replace(".json", "")).status);
        }
    }

    /** The Drive files that hold the vault files, by the vault file's name. */
    private Map<String, byte[]> onDrive() throws Exception {
        Map<String, byte[]> out = new HashMap<>();
        for (JSONObject f : drive.listFiles()) {
            String local = f.getJSONObject("appProperties").getString("localRelativePath");
            out.put(new File(local).getName(), drive.content(f.getString("id")));
        }
        return out;
    }

    /** The colour at the bitmap's middle; JPEG leaves the solid colours a step off: each channel rounds to 0 or 255. */
    private static int middle(Bitmap bitmap) {
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.rgb(Color.red(c) > 127 ? 255 : 0, Color.green(c) > 127 ? 255 : 0, Color.blue(c) > 127 ? 255 : 0);
    }

    /** The colours at the middle of the grid's tiles, as the screen draws them. */
    private static Set<Integer> tiles(RecyclerView grid) {
        Set<Integer> colors = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            Bitmap shot = Bitmap.createBitmap(Math.max(1, tile.getWidth()), Math.max(1, tile.getHeight()), Bitmap.Config.ARGB_8888);
            tile.draw(new Canvas(shot));
            colors.add(middle(shot));
        }
        return colors;
    }

    /** Adds the colour at the middle of each photo that the pager's previews show. */
    private static void previews(View v, Set<Integer> colors) {
        if (v.getId() == R.id.ivPreview && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            colors.add(middle(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                previews(((ViewGroup) v).getChildAt(i), colors);
            }
        }
    }

    /**
     * A backup of two vault files, from the vault album's selection menu, puts both on Drive as they
     * are; the Drive page then shows the Drive album, its tiles and its pager show both photos.
     */
    @Test
    public void backupPutsBothVaultFilesOnDrive() throws Exception {
        File a = hide("a.jpg", Color.RED);
        File b = hide("b.jpg", Color.BLUE);
        premium();
        signIn();
        finished(runScheduledJob(backUpAlbum("Vault")));
        allCompleted();
        Map<String, byte[]> stored = onDrive();
        assertArrayEquals(Files.readAllBytes(a.toPath()), stored.get(a.getName()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), stored.get(b.getName()));

        // With the vault emptied, the Drive page shows the Drive album; tapping it opens the album with both photos.
        assertTrue(a.delete() && b.delete());
        PrivacyCloudActivity cloud = Robolectric.buildActivity(PrivacyCloudActivity.class).setup().get();
        until(() -> !cloud.adapter.items.isEmpty());
        assertEquals("Vault", cloud.adapter.items.get(0).title);
        RecyclerView grid = cloud.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        PrivacyCloudDetailActivity driveAlbum = (PrivacyCloudDetailActivity) Host.follow(cloud);
        until(() -> driveAlbum.mediaAdapter != null
                && driveAlbum.mediaAdapter.items.stream().filter(i -> i instanceof MediaItem2).count() == 2);
        // Its tiles show both photos.
        RecyclerView tiles = driveAlbum.findViewById(R.id.recyclerView);
        until(() -> tiles(tiles).containsAll(Set.of(Color.RED, Color.BLUE)));
        // Tapping a photo opens Drive's pager, which shows the photos read back from Drive and decrypted.
        int first = 0;
        while (!(driveAlbum.mediaAdapter.items.get(first) instanceof MediaItem2)) {
            first++;
        }
        driveAlbum.openMediaPager(first, null);
        Activity pager = Host.follow(driveAlbum);
        Set<Integer> shown = new HashSet<>();
        until(() -> {
            previews(pager.getWindow().getDecorView(), shown);
            return shown.contains(Color.RED) && shown.contains(Color.BLUE);
        });
    }

    /**
     * Backing up the album again into the Drive album that the picker lists finds the files there unchanged
     * and sends no second copy.
     */
    @Test
    public void secondBackupSendsNoDuplicates() throws Exception {
        hide("a.jpg", Color.RED);
        hide("b.jpg", Color.BLUE);
        premium();
        signIn();
        finished(runScheduledJob(backUpAlbum("Vault")));
        int files = drive.listFiles().size();
        int chunks = drive.uploadChunks();
        finished(runScheduledJob(backUpAlbum("Vault")));
        assertTrue(pickedListed);
        allCompleted();
        assertEquals(files, drive.listFiles().size());
        assertEquals(chunks, drive.uploadChunks());
    }

    /** After a backup, a restore into an empty vault (signed out and in again) brings both files back byte for byte. */
    @Test
    public void restoreIntoEmptyVaultBringsFilesBack() throws Exception {
        File a = hide("a.jpg", Color.RED);
        File b = hide("b.jpg", Color.BLUE);
        byte[] aBytes = Files.readAllBytes(a.toPath());
        byte[] bBytes = Files.readAllBytes(b.toPath());
        premium();
        signIn();
        finished(runScheduledJob(backUpAlbum("Vault")));
        assertTrue(a.delete() && b.delete());
        // Signing out of Drive drops the local index of the backup; signing in again starts from Drive's listing.
        PrivacyCloudActivity before = Robolectric.buildActivity(PrivacyCloudActivity.class).setup().get();
        // The page's loads come to rest: a sync that finds no change on Drive announces none (else the page,
        // which reloads and syncs on each announcement, would keep calling Drive).
        Map<?, ?> loads = (Map<?, ?>) VariantHolder.obtainCached().secondary;
        until(() -> !before.adapter.items.isEmpty() && !loads.containsKey(PrivacyCloudActivity.TASK_KEY_PREFIX)
                && !loads.containsKey(PrivacyCloudActivity.TASK_KEY_PREFIX + "_refresh"));
        before.onMenuItemClick(new RoboMenuItem(R.id.action_sign_out));
        assertTrue(before.isFinishing());
        assertTrue(new CloudBackupDatabase(app).getFiles().isEmpty());
        signIn();

        // The Drive page lists the backup's folder; the user selects all, restores, and picks the vault album.
        PrivacyCloudActivity cloud = Robolectric.buildActivity(PrivacyCloudActivity.class).setup().get();
        until(() -> cloud.adapter != null && !cloud.adapter.items.isEmpty());
        cloud.onMenuItemClick(new RoboMenuItem(R.id.action_select_all));
        cloud.onMenuItemClick(new RoboMenuItem(R.id.action_restore));
        ShadowActivity.IntentForResult picker = shadowOf(cloud).getNextStartedActivityForResult();
        assertEquals(PrivacyAlbumPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        GalleryAlbum target = new GalleryAlbum();
        target.path = album.getAbsolutePath();
        shadowOf(cloud).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_action_picker", 11).putExtra("extra_album", target));
        ShadowLooper.idleMainLooper();
        finished(runScheduledJob(cloud));
        allCompleted();
        assertArrayEquals(aBytes, Files.readAllBytes(a.toPath()));
        assertArrayEquals(bBytes, Files.readAllBytes(b.toPath()));
    }

    /** The notification's cancel stops a running backup: the task ends cancelled and the rest is not sent. */
    @Test
    public void cancelStopsBackup() throws Exception {
        hide("a.jpg", Color.RED);
        hide("b.jpg", Color.BLUE);
        premium();
        signIn();
        drive.holdUploads(true);
        CloudBackupJobService service = runScheduledJob(backUpAlbum("Vault"));
        until(() -> drive.uploadChunks() == 1);
        String taskId = TaskRegistry.tasks.keySet().iterator().next();
        // The user taps Stop on the transfer's progress notification.
        ShadowLooper.idleMainLooper();
        Notification.Action stop = null;
        for (Context c : new Context[]{service, app}) {
            for (Notification n : shadowOf(c.getSystemService(NotificationManager.class)).getAllNotifications()) {
                for (int i = 0; n.actions != null && i < n.actions.length; i++) {
                    if (app.getString(R.string.stop).contentEquals(n.actions[i].title)) {
                        stop = n.actions[i];
                    }
                }
            }
        }
        assertNotNull("no Stop on the notification", stop);
        stop.actionIntent.send();
        ShadowLooper.idleMainLooper();
        finished(service);
        drive.holdUploads(false);
        Thread.sleep(500);
        assertEquals("cancelled", TransferTaskStore.load(app, taskId).status);
        assertEquals(1, drive.uploadChunks());
        assertTrue(drive.listFiles().size() < 2);
    }

    /**
     * From the launcher: the vault's album list, behind its lock; a long press selects the album, and
     * the selection menu's Drive backup sends both its files to Drive.
     */
    @Test
    public void backupFromTheVaultsAlbumListPutsTheAlbumOnDrive() throws Exception {
        Activity main = Host.follow(Host.launch());
        File a = hide("a.jpg", Color.RED);
        File b = hide("b.jpg", Color.BLUE);
        premium();
        signIn();
        MultiTypeHolder.altInstance.putBoolean("key_pref_is_access_code", true);
        MultiTypeHolder.altInstance.putString("prefPassword", "17b3c7061788dbe82de5abe9f6fe22b3"); // MD5 of 2580
        shadowOf(main).clearNextStartedActivities();
        Host.tap(main, "Albums");
        Host.tap(main, "Secure album");
        Activity vault = Host.follow(main);
        Intent lock = shadowOf(vault).getNextStartedActivity();
        Activity pin = Robolectric.buildActivity(PasswordActivity.class, lock).setup().get();
        for (int key : new int[]{R.id.button2, R.id.button5, R.id.button8, R.id.button0}) {
            pin.findViewById(key).performClick();
        }
        shadowOf(vault).receiveResult(lock, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        until(() -> Host.texts(vault).contains(album.getName()));
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        vault.getWindow().getDecorView().findViewsWithText(found, album.getName(), View.FIND_VIEWS_WITH_TEXT);
        View tile = found.get(0);
        while (!tile.isLongClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performLongClick();
        ShadowLooper.idleMainLooper();
        actionMenu(vault, R.id.action_google_drive_backup);
        finished(runScheduledJob(vault));
        allCompleted();
        Map<String, byte[]> stored = onDrive();
        assertArrayEquals(Files.readAllBytes(a.toPath()), stored.get(a.getName()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), stored.get(b.getName()));
    }

    /** Without premium, the intro screen's sign-in opens the premium screen and grants no Drive access. */
    @Test
    public void withoutPremiumIntroOpensPremium() {
        Activity intro = Robolectric.buildActivity(GoogleDriveBackupIntroActivity.class).setup().get();
        intro.findViewById(R.id.btnSignIn).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(GoogleDriveBackupIntroActivity.isBackupAuthorized(app));
        assertFalse(MultiTypeHolder.altInstance.getBooleanPref("pref_drive_backup_access_granted", false));
    }
}
