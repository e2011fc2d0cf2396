/*
 * Static helpers for media thumbnails, argument checks and array lookups, plus an abstract
 * contract for text-field settings (all caps, single line, input filters, transformation method)
 * that subclasses supply. getHeifScaledSize and getStandardScaledSize decide which media items
 * qualify and delegate the arithmetic to scaleByAspectRatio. The helpers read only their arguments
 * and report problems through Logger2, Failures or exceptions.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaFormat;
import android.os.Build;
import android.system.Os;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.TransformationMethod;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import java.util.List;
import java.util.concurrent.ExecutionException;

abstract public class CommonUtils implements Producer {
    public static final int ZERO = 0;

    public static final byte[] EMPTY_BYTES_N = new byte[0];
    public static final byte[] EMPTY_BYTES_V = new byte[0];
    public static final byte[] EMPTY_BYTES_W = new byte[0];
    public static final byte[] EMPTY_BYTES_X = new byte[0];
    public static final byte[] EMPTY_BYTES_Y = new byte[0];
    public static final byte[] EMPTY_BYTES_Z = new byte[0];
    public static final byte[] EMPTY_BYTES_A = new byte[0];

    public static final ByteCodec FIRST_CODEC = new ByteCodec((byte) 17);
    public static final SharedPool SECOND_CODEC = new SharedPool((byte) 7);
    public abstract boolean isAllCaps();

    /**
     * The value -1 marks a missing setting and leaves the format untouched; any other value, 0
     * included, is written.
     */
    public static void setIntegerIfPresent(MediaFormat format, String key, int value) {
        if (value != -1) {
            format.setInteger(key, value);
        }
    }

    /**
     * Scans only the shorter array's length; the first matching key wins, a null key matches a
     * null entry, and null means either no match or a null value.
     */
    public static String mapValue(String key, String[] keys, String[] values) {
        for (int min = Math.min(keys.length, values.length), i = 0; i < min; ++i) {
            String candidate = keys[i];
            if (key == null ? candidate == null : key.equals(candidate)) {
                return values[i];
            }
        }
        return null;
    }

    public abstract void setAllCaps(boolean b);

    public abstract InputFilter[] applyFilters(InputFilter[] p0);

    public abstract void setSingleLine(boolean p0);

    public abstract TransformationMethod setTransformationMethod(TransformationMethod p0);

    /**
     * Only a negative fromIndex or a toIndex beyond size throws; an in-bounds fromIndex greater
     * than toIndex goes to Logger2.report and the method returns normally.
     */
    public static void checkRange(int fromIndex, int toIndex, int size) {
        if (fromIndex >= 0 && toIndex <= size) {
            if (fromIndex <= toIndex) {
                return;
            }
            Logger2.report(AlbumTypes.formatPair(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
            return;
        }
        throw new IndexOutOfBoundsException(AlbumTypes.startMessage("fromIndex: ", fromIndex, ", toIndex: ", toIndex, ", size: ").append(size).toString());
    }

    /**
     * The ratio is long side over short side, capped at 2 and rounded up: 4000x3000 at size 256
     * gives ceil(256 x 1.3333334) = 342, while 4000x1000 is capped to 512.
     */
    public static int scaleByAspectRatio(MediaItem2 item, int size, boolean wide) {
        final int min = Math.min(item.width, item.height);
        final int max = Math.max(item.width, item.height);
        float ratio;
        // Without a positive short side a fixed ratio is used: size 100 gives 178 when wide and
        // 134 otherwise.
        if (min > 0) {
            ratio = max / (float) min;
        }
        else if (wide) {
            ratio = 1.7777778f;
        }
        else {
            ratio = 1.3333334f;
        }
        return (int) Math.ceil(size * Math.min(ratio, 2.0f));
    }

    public static int getHeifScaledSize(final MediaItem2 mediaItem2, int scaleByAspectRatio) {
        final String mimeType = mediaItem2.mimeType;
        // imageType 2 qualifies an item whatever its MIME type and also selects the wide fallback
        // ratio.
        final boolean wide = mediaItem2.imageType == 2;
        if (mediaItem2.mediaType == 1 && (wide || "image/heic".equals(mimeType) || "image/heif".equals(mimeType))) {
            scaleByAspectRatio = scaleByAspectRatio(mediaItem2, scaleByAspectRatio, wide);
        }
        else {
            scaleByAspectRatio = 0;
        }
        return scaleByAspectRatio;
    }

    public static int getStandardScaledSize(final MediaItem2 mediaItem2, int scaleByAspectRatio) {
        final String mimeType = mediaItem2.mimeType;
        // Needs imageType 1 and one of four formats; the wide fallback is never used here, and
        // non-qualifying items get 0.
        if (mediaItem2.mediaType == 1 && mediaItem2.imageType == 1 && ("image/jpeg".equals(mimeType) || "image/png".equals(mimeType) || "image/heic".equals(mimeType) || "image/heif".equals(mimeType))) {
            scaleByAspectRatio = scaleByAspectRatio(mediaItem2, scaleByAspectRatio, false);
        }
        else {
            scaleByAspectRatio = 0;
        }
        return scaleByAspectRatio;
    }

    /**
     * The request for a media thumbnail of size x size: the item's model with its signature, so an
     * edited file is not served from the cache, decoded in the default format and cached by
     * Glide's automatic strategy. Animated images (imageType 2) are shown still.
     */
    public static RequestBuilder applyRequestOptions(final RequestBuilder requestBuilder, final MediaItem2 mediaItem2, final int size) {
        RequestBuilder base;
        if (mediaItem2.imageType == 2) {
            base = (RequestBuilder) requestBuilder.dontAnimate();
        }
        else {
            base = requestBuilder;
        }
        final RequestBuilder sized = (RequestBuilder) base.load(mediaItem2.loadModel()).signature(mediaItem2.getSignature()).override(size, size);
        return (RequestBuilder) sized.set(Downsampler.DECODE_FORMAT, DecodeFormat.DEFAULT).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * A null or empty package name falls back to CommonUtils3.getResourcePackageName2; a null
     * context throws NullPointerException before any lookup.
     */
    public static String getGoogleAppId(final Context context, String resourcePackageName2) {
        java.util.Objects.requireNonNull(context);
        final Resources resources = context.getResources();
        if (TextUtils.isEmpty(resourcePackageName2)) {
            resourcePackageName2 = CommonUtils3.getResourcePackageName2(context);
        }
        final int identifier = resources.getIdentifier("google_app_id", "string", resourcePackageName2);
        // getIdentifier returns 0 when the resource does not exist, so null is returned without
        // calling getString.
        if (identifier == 0) {
            return null;
        }
        try {
            return resources.getString(identifier);
        }
        catch (Resources.NotFoundException ex) {
            return null;
        }
    }

    /**
     * The key is checked first, so an entry with both parts null is reported as a null key.
     */
    public static void checkNonNullEntry(final Object key, final Object value) {
        if (key == null) {
            Failures.nullValue("null key in entry: null=".concat(String.valueOf(value)));
        }
        else {
            if (value == null) {
                final String keyText = key.toString();
                final int length = keyText.length();
                // The capacity 26 covers the fixed texts, 21 plus 5 characters, on top of the key
                // text.
                Failures.nullValue(AlbumTypes.appendAll(new StringBuilder(length + 26), "null value in entry: ", keyText, "=null"));
            }
        }
    }

    /**
     * Negative numbers yield null; others keep the sign bit, so 0 gives one zero byte and 255
     * gives two bytes, 0x00 then 0xFF.
     */
    public static byte[] toUnsignedBytes(final BigInteger bigInteger) {
        if (bigInteger.signum() != -1) {
            return bigInteger.toByteArray();
        }
        Logger2.report("n must not be negative");
        return null;
    }

    public static void checkNonNegative(final int value, final String s) {
        if (value >= 0) {
            return;
        }
        // 29 is the length of the fixed middle text; value -3 with s "count" gives "count cannot
        // be negative but was: -3".
        final StringBuilder sb = new StringBuilder(s.length() + 29 + String.valueOf(value).length());
        sb.append(s);
        sb.append(" cannot be negative but was: ");
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked exceptions escape undeclared; the return type lets
        // callers write throw sneakyRethrow(t).
        throw (T) thrown;
    }
}
