/*
 * Static helpers read app preferences from MultiTypeHolder.altInstance with a default for each
 * key, and for sort types and playback speed write a corrected value back when the stored one
 * can't be used. Instances implement many small callback interfaces at once. The type byte fixed
 * at construction picks the branch in the media-source, model-loader and toString methods, and the
 * remaining methods ignore it. Also builds short random ids, maps TLS version names to okhttp
 * constants, and writes Glide GIF resources as their source bytes.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.StringLoader;
import com.bumptech.glide.load.model.UnitModelLoader;
import com.bumptech.glide.load.model.stream.UrlLoader;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

import okhttp3.TlsVersion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public class SettingsUtil implements Clock, EventProgressListener, ModelLoaderFactory, ErrorHandler, ScrollProgressListener, ResourceEncoder, BundleCallback2, RetrieverInitializer, ExtractorInitializer, CreationExtras.Key {
    /**
     * Decides behaviour in setRetrieverSource, setDataSource, build and toString only.
     */
    public final byte type;

    public SettingsUtil(byte type) {
        this.type = type;
    }

    public static SettingsUtil instance;
    public static SettingsUtil defaultInstance;

    public static String generateId() {
        UUID uuid = UUID.randomUUID();
        // One byte more than a UUID's 16, leaving a spare slot after the two longs.
        ByteBuffer slice = ByteBuffer.wrap(new byte[17]);
        slice.putLong(uuid.getMostSignificantBits());
        slice.putLong(uuid.getLeastSignificantBits());
        byte[] array = slice.array();
        // Keeps the original first byte in the spare last slot and stamps a version nibble into the first byte.
        byte b = array[0];
        array[16] = b;
        array[0] = (byte) ((b & 0xf) | 0x70);
        // Flags 11 are URL_SAFE, NO_WRAP and NO_PADDING. The 17 bytes give 23 characters, and
        // keeping 22 keeps 132 bits: all 16 bytes plus the high nibble of the spare byte. That
        // nibble is the one overwritten in byte 0, so no UUID bit is dropped.
        String str = new String(Base64.encode(array, 11), Charset.defaultCharset());
        return str.substring(0, 22);
    }

    /**
     * The hash switch narrows the candidates and equals confirms the match. Any other name is
     * logged and gives null, and a null argument throws at hashCode.
     */
    public static TlsVersion parseTlsVersion(String str) {
        switch (str.hashCode()) {
            case -503070503:
                if (str.equals("TLSv1.1")) {
                    return TlsVersion.TLS_1_1;
                }
                break;
            case -503070502:
                if (str.equals("TLSv1.2")) {
                    return TlsVersion.TLS_1_2;
                }
                break;
            case -503070501:
                if (str.equals("TLSv1.3")) {
                    return TlsVersion.TLS_1_3;
                }
                break;
            case 79201641:
                if (str.equals("SSLv3")) {
                    return TlsVersion.SSL_3_0;
                }
                break;
            case 79923350:
                if (str.equals("TLSv1")) {
                    return TlsVersion.TLS_1_0;
                }
                break;
            default:
                break;
        }
        Logger2.error("Unexpected TLS version: ".concat(str));
        return null;
    }

    public static int getAlbumGridColumns(Context context) {
        // Index 1 uses the first column resource and every other index uses the second.
        return getAlbumGridIndex() == 1 ? context.getResources().getInteger(R.integer.column_album_gird_1) : context.getResources().getInteger(R.integer.column_album_gird_2);
    }

    public static int getAlbumGridIndex() {
        String skey_pref_column_album_index = "key_pref_column_album_index";
        // Any stored value other than 1, including a missing key, counts as 2.
        return MultiTypeHolder.altInstance.getIntPref(skey_pref_column_album_index, 1) == 1 ? 1 : 2;
    }

    /**
     * Returns 1 for LIST and 2 for GRID, the default. It returns 0 after logging an unknown name
     * or reporting a null one.
     */
    public static int getAlbumType() {
        String getstr = "key_pref_album_type";
        String name = MultiTypeHolder.altInstance.getStringPref(getstr, "GRID");
        int albumType = 0;
        if (name != null) {
            if (name.equals("LIST")) {
                albumType = 1;
            } else if (name.equals("GRID")) {
                albumType = 2;
            } else {
                Logger2.error("No enum constant app.zenrodor.resource.AlbumType.".concat(name));
            }
        } else {
            NullReporter.report("Name is null");
        }
        return albumType;
    }

    public static String getEmail() {
        String mail = "key_pref_email";
        return MultiTypeHolder.altInstance.getStringPref(mail, null);
    }

    public static String getMaskedEmail() {
        String email = getEmail();
        if (!TextUtils.isEmpty(email) && email.contains("@")) {
            StringBuilder sb = new StringBuilder();
            sb.append(email.charAt(0));
            int indexOf = email.indexOf("@") - 2;
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < indexOf; i++) {
                sb2.append("*");
            }
            sb.append(sb2.toString());
            if (email.indexOf("@") > 1) {
                sb.append(email.charAt(email.indexOf("@") - 1));
            }
            sb.append(email.substring(email.indexOf("@")));
            return sb.toString();
        }
        return getEmail();
    }

    public static int getLockMode() {
        // Falls back to "PIN" when nothing is stored.
        return CursorUtils2.parseLockMode(MultiTypeHolder.altInstance.getStringPref("keyLockMode", "PIN"));
    }

    public static int getColumnCount(Context context) {
        int columnIndex = getColumnIndex();
        // Maps index 1, 2 and 3 to the matching column integer resource.
        return columnIndex == 1 ? context.getResources().getInteger(R.integer.column_1) : columnIndex == 2 ? context.getResources().getInteger(R.integer.column_2) : context.getResources().getInteger(R.integer.column_3);
    }

    public static int getColumnIndex() {
        String getint = "key_pref_column_index";
        int intPref = MultiTypeHolder.altInstance.getIntPref(getint, 1);
        // Only 1 and 2 are kept; any other stored number becomes 3.
        return (intPref == 1 || intPref == 2) ? intPref : 3;
    }

    public static int getSortType() {
        String sort = "key_pref_sort_type";
        String strPref = MultiTypeHolder.altInstance.getStringPref(sort, "DATE");

        try {
            return StringUtils.parseSortType(strPref);
        } catch (Exception e) {
            MultiTypeHolder.altInstance.putString(sort, "DATE");
            return 2;
        }
    }

    /**
     * Uses its own key, so media sorting is stored and reset separately from the album sort.
     */
    public static int getMediaSortType() {
        String getstr = "key_pref_sort_type_media";
        String strPref = MultiTypeHolder.altInstance.getStringPref(getstr, "DATE");

        try {
            return StringUtils.parseSortType(strPref);
        } catch (Exception e) {
            MultiTypeHolder.altInstance.putString(getstr, "DATE");
            return 2;
        }
    }

    public static ThemeMode getTheme() {
        String stringPref = MultiTypeHolder.altInstance.getStringPref("keyTheme", "SYSTEM");
        ThemeMode theme = ThemeMode.fromName(stringPref);
        // An unknown stored name falls back to SYSTEM.
        return theme == null ? ThemeMode.SYSTEM : theme;
    }

    public static float getPlaybackSpeed() {
        String speed = "key_pref_video_playback_speed_percent";
        // Stored as a percentage. Values from 25 to 300 inclusive are accepted, for example 150
        // gives 1.5f.
        int intPref = MultiTypeHolder.altInstance.getIntPref(speed, 100);
        if (intPref < 25 || intPref > 300) {
            // An out-of-range value is replaced with 100 and saved, so the bad value isn't read
            // again.
            intPref = 100;
            MultiTypeHolder.altInstance.putInt(100, speed);
        }
        return intPref / 100.0f;
    }

    public static int getScreenWidthPx(BaseActivity context, Configuration configuration) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int screenWidthDp = configuration.screenWidthDp;

        // A positive dp width is scaled by density, for example 360 dp at 3.0 gives 1080 px. A
        // width of 0 (undefined) falls back to the full display width.
        return screenWidthDp > 0 ? Math.round(screenWidthDp * displayMetrics.density) : displayMetrics.widthPixels;
    }

    public static boolean isLoopEnabled() {
        String loop = "key_pref_video_loop";
        return MultiTypeHolder.altInstance.getBooleanPref(loop, false);
    }

    @Override
    public final void onEvent(int i, int i2, boolean z, int i3) {
    }

    @Override
    public final void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, Object obj) {
        // Type 25 expects an AssetFileDescriptor and reads only its offset and length slice of the
        // file. Other types expect a ParcelFileDescriptor and read the whole file, and the wrong
        // object throws ClassCastException.
        switch (type) {
            case 25: {
                AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) obj;
                mediaMetadataRetriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                return;
            }
            default:
                mediaMetadataRetriever.setDataSource(((ParcelFileDescriptor) obj).getFileDescriptor());
        }
    }

    @Override
    public final void setDataSource(MediaExtractor mediaExtractor, Object obj) throws IOException {
        // Same object mapping as setRetrieverSource, applied to a MediaExtractor; its IOException
        // reaches the caller.
        switch (type) {
            case 25: {
                AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) obj;
                mediaExtractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                return;
            }
            default:
                mediaExtractor.setDataSource(((ParcelFileDescriptor) obj).getFileDescriptor());
        }
    }

    @Override
    public final void onScrollProgress(int i, int i2, int i3, int i4) {

    }

    @Override
    public final void onResult(Bundle bundle) {
        // Level 3 is Log.DEBUG, so the message appears only when debug logging is on for that tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null);
        }
    }


    @Override
    public final long getTime() {
        return System.currentTimeMillis();
    }

    @Override
    public final boolean encode(Object obj, File file, Options options) {
        // The resource must wrap a GifDrawable, or the cast fails.
        GifDrawable drawable = (GifDrawable) ((Resource) obj).get();
        try {
            // The read-only view gets its own position, so writing it out doesn't move the
            // drawable's buffer.
            ByteBufferUtil.toFile(drawable.getBuffer().asReadOnlyBuffer(), file);
            return true;
        } catch (IOException e) {
            // Level 5 is Log.WARN; a failed write is reported as false rather than thrown.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            return false;
        }
    }

    @Override
    public final EncodeStrategy getEncodeStrategy(Options options) {
        // The GIF's own bytes are written, not the decoded frames.
        return EncodeStrategy.SOURCE;
    }

    @Override
    public final Object throwUnchecked(HandledException exception) {
        try {
            // Throwing and catching here only routes the exception into sneakyThrow. The method
            // never returns normally.
            throw exception;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final ModelLoader build(MultiModelLoaderFactory engineHolder) {
        // Type 7 returns the unit loader, 19 wraps the Uri stream loader, every other type the
        // GlideUrl one.
        switch (type) {
            case 7:
                return UnitModelLoader.getInstance();
            case 19:
                // The inner loader comes from the multi-factory, so Uri-to-stream loaders
                // registered there are used.
                return new StringLoader(engineHolder.build(Uri.class, InputStream.class));
            default:
                return new UrlLoader(engineHolder.build(GlideUrl.class, InputStream.class));
        }
    }

    @Override
    public final void teardown() {
    }

    @Override
    public final String toString() {
        // Type 15 gives the key name, the hash in hex and the descriptor class name, for example a
        // hash of 255 becomes "ff".
        switch (type) {
            case 15: {
                int hashCode = hashCode();
                Preconditions.checkRadix(16);
                String bigInteger = Integer.toString(hashCode, 16);
                return CursorUtils2.concat("CreationExtras.Key@", bigInteger, "<", DescriptorProvider.class.getSimpleName(), ">");
            }
            default:
                return super.toString();
        }
    }

    public float getScale(float f) {
        // Ignores its argument and always returns 1.
        return 1;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
