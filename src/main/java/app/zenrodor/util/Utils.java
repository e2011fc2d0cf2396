package app.zenrodor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.zenrodor.R;
import app.zenrodor.model.Album;
import app.zenrodor.model.Item;
import app.zenrodor.model.Media;

/**
 * Version checks and the sort orders of the album and media lists. Time, date-taken and size
 * sorts put the newest or largest first; name sorts are alphabetical, ignoring case. The sorts are
 * stable, so equal items keep their order.
 */
public class Utils {

    public static boolean isFromAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isFromAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean is12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isValidEmail(String email) {
        return unnamed.MediaUtils.isValidEmail(email);
    }

    /**
     * For example 1536 gives "1.5 kB"; zero and negative sizes give "0".
     */
    public static String formatFileSize(long size) {
        return unnamed.MediaUtils.formatFileSize(size);
    }

    /**
     * Opens a folder in a file manager chosen by the user. The file URI needs the VM policy
     * without the file-URI check.
     */
    public static void openFile(Activity activity, Uri uri) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "resource/folder");
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.open)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void sortbyTime(File[] files) {
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
    }

    public static void sortbyName(File[] files) {
        Arrays.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
    }

    public static void sortbyTime(List<? extends Item> items) {
        Collections.sort(items, (a, b) -> Long.compare(b.getDateModified(), a.getDateModified()));
    }

    public static void sortbyDateTaken(List<? extends Item> items) {
        Collections.sort(items, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
    }

    public static void sortbyName(List<? extends Item> items) {
        Collections.sort(items, (a, b) -> compareNames(a.getName(), b.getName()));
    }

    public static void sortbySize(List<Media> medias) {
        Collections.sort(medias, (a, b) -> Long.compare(b.getSize(), a.getSize()));
    }

    public static void sortbyTimeAlbum(List<Album> albums) {
        Collections.sort(albums, (a, b) -> Long.compare(b.getAlbumDateMofified(), a.getAlbumDateMofified()));
    }

    /**
     * Pinned albums (pin time above 0) move to the front, the most recently pinned first; the
     * others keep the order of the previous sort.
     */
    public static void sortByTimePinnedAlbum(List<Album> albums) {
        Collections.sort(albums, (a, b) -> Long.compare(b.getTimePinned(), a.getTimePinned()));
    }

    /** A null name sorts first. */
    public static int compareNames(String a, String b) {
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        return a.compareToIgnoreCase(b);
    }
}
