/*
 * Checks and requests storage access and keeps folder grants for removable volumes. isStorage and
 * requestPermission choose between all-files access and the runtime read and write permissions by
 * the same Utils.isFromAndroid11 check. requestSdcardPermission opens the system folder prompt
 * with request code 110. onRequestPermissionSdcard persists the grant from that prompt's result,
 * and getUriPermission later looks up a persisted grant for a path.
 */
package app.zenrodor.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.List;

public class PermissionUtils {
    /**
     * On the older branch, true needs both read and write granted; on the newer branch only
     * all-files access counts.
     */
    public static boolean isStorage(Context context) {
        if (Utils.isFromAndroid11()) {
            return Environment.isExternalStorageManager();
        }
        int write = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return (write == PackageManager.PERMISSION_GRANTED) && (read == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * On the newer branch the permission array is ignored and the result arrives through
     * onActivityResult with id; otherwise it arrives through onRequestPermissionsResult. If the
     * per-app settings screen cannot be started, the general all-files screen is opened instead.
     */
    public static void requestPermission(Activity context, String[] permission, int id) {
        if (Utils.isFromAndroid11()) {
            try {
                Uri uri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,uri);
                context.startActivityForResult(intent, id);
            } catch (Exception ex) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                context.startActivityForResult(intent, id);
            }
        } else {
            ActivityCompat.requestPermissions(context, permission, id);
        }
    }

    public static void requestSdcardPermission(Activity context, String url) {
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getStorageVolume returns null for a path on no known volume; the exception that
            // follows is caught, so no prompt appears.
            StorageVolume storageVolume = storageManager.getStorageVolume(new File(url));
            Intent intent;
            // From Android Q the document-tree picker is used; older releases use
            // createAccessIntent(null), which asks for the whole volume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                intent = storageVolume.createOpenDocumentTreeIntent();
            } else {
                intent = storageVolume.createAccessIntent(null);
            }
            context.startActivityForResult(intent, 110);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks each persisted tree grant against the removable-storage folder from
     * FileUtils.getExtSdCardFolder. A grant matches when that folder string contains the grant's
     * last path segment with colons removed; for example, segment "ABCD-1234:" matches
     * "/storage/ABCD-1234". With no match it returns the first persisted grant, and null only when
     * none are persisted.
     */
    public static UriPermission getUriPermission(Context context, File path) {
        List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
        if (permissions.size() > 0) {
            for (UriPermission permission : permissions) {
                String url = FileUtils.getExtSdCardFolder(context, path);
                if(!TextUtils.isEmpty(url)){
                    String uri =  permission.getUri().getLastPathSegment();
                    if(uri.contains(":")){
                        uri = uri.replace(":","");
                    }
                    if(url.contains(uri)){
                        return permission;
                    }
                }
            }
            return permissions.get(0);
        }
        return null;
    }

    /**
     * Expects the result intent of the request code 110 prompt; a null intent or one with no data
     * is ignored.
     */
    public static void onRequestPermissionSdcard(Activity context, Intent intent) {
        if (intent != null) {
            Uri treeUri = intent.getData();
            if(treeUri != null) {
                context.grantUriPermission(context.getPackageName(), treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Only the read and write bits from the result are passed to
                // takePersistableUriPermission, which keeps the grant across app restarts.
                final int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }
        }
    }
}
