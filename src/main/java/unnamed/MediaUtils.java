/*
 * Gathers static helpers for a media app: GLES20 routines that build a shader program, upload
 * bitmaps as textures and draw a textured quad; readers for unsigned and fixed-point numbers in a
 * ByteBuffer; lookup of a file path behind a content or document Uri; chooser intents that edit,
 * share, play or attach media; list sorting; and tagged logging. A GL caller runs createProgram,
 * then loadBitmapTexture, then a bind helper, then drawTexturedQuad with buffers from
 * toFloatBuffer, on a thread with a current GL context. The log methods share one lock and all
 * format through formatLogMessage.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declared abstract, so it is never instantiated directly; the static members are called through
 * the class name, and a subclass must supply getDefaultState.
 */
public abstract class MediaUtils {

    /**
     * Holds the same eight values as VERTEX_COORDS below, read as four (x, y) vertices.
     */
    public static final float[] vertexCoords = {-1.0f,-1.0f,1.0f,-1.0f,-1.0f,1.0f,1.0f,1.0f};
    /**
     * Holds the same values as TEXTURE_COORDS; the n-th (u, v) pair belongs to the n-th vertex of
     * vertexCoords, so vertex (-1, -1) samples (0, 1).
     */
    public static final float[] textureCoords = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f,0.0f,1.0f,0.0f};
    /**
     * One monitor shared by every log method and by formatLogMessage, so messages from different
     * threads are formatted and written one at a time; Java monitors are reentrant, so the nested
     * lock in formatLogMessage does not deadlock.
     */
    public static final Object logLock = new Object();



    public static boolean isValidEmail(String text){
        // Null or empty text returns false before the regex runs.
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * A random 4-character code of capital letters and digits, as the code fields (all caps,
     * 4 characters) accept it.
     */
    public static String randomCode4() {
        // Holds 36 symbols, and nextInt(36) picks each one with equal chance, giving 36^4 =
        // 1,679,616 possible codes.
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder code = new StringBuilder(4);
        for (int i = 0; i < 4; i++) {
            code.append(chars.charAt(random.nextInt(chars.length())));
        }
        return code.toString();
    }

    public static boolean isAndroidROrLater() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Compiles shaderCode as a shader of shaderType and returns its id; if the status read back is
     * zero, it reports the info log, deletes the shader and returns 0 instead.
     */
    public static int compileShader(int shaderType, String shaderCode) {
        int glCreateShader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(glCreateShader, shaderCode);
        GLES20.glCompileShader(glCreateShader);
        int[] status = new int[1];
        // The status is written into status[0], which the check below tests.
        GLES20.glGetShaderiv(glCreateShader, 35713, status, 0);
        if (status[0] == 0) {
            String shaderInfoLog = GLES20.glGetShaderInfoLog(glCreateShader);
            GLES20.glDeleteShader(glCreateShader);
            Logger2.reportError("Could not compile filter shader: " + shaderInfoLog);
            return 0;
        }
        return glCreateShader;
    }

    /**
     * Creates a texture, sets its parameters, uploads the bitmap and returns the new id; the
     * caller owns it and can free it with deleteTexture.
     */
    public static int loadBitmapTexture(Bitmap bitmap) {
        int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        GLES20.glBindTexture(3553, textureHandle[0]);
        // These four parameter calls apply to the texture bound just above, so they must stay
        // between the bind and the upload.
        GLES20.glTexParameterf(3553, 10241, 9729.0f);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameterf(3553, 10242, 33071.0f);
        GLES20.glTexParameterf(3553, 10243, 33071.0f);
        // Uploads the bitmap as mip level 0 with the bitmap's own format and type.
        GLUtils.texImage2D(3553, 0, bitmap, 0);
        // Unbinding leaves no texture bound, so later texture calls elsewhere cannot change this
        // one.
        GLES20.glBindTexture(3553, 0);
        return textureHandle[0];
    }

    /**
     * Unlike bindTextureToUniform, it returns without touching the texture units when the program
     * has no active uniform of that name, since the location comes back negative.
     */
    public static void bindTextureUniform(String uniformName, int program, int textureId, int textureUnit) {
        int location = GLES20.glGetUniformLocation(program, uniformName);
        if (location < 0) {
            return;
        }
        // Selects texture unit textureUnit by adding it to the base unit, so unit 2 is the base
        // plus 2.
        GLES20.glActiveTexture(33984 + textureUnit);
        GLES20.glBindTexture(3553, textureId);
        GLES20.glUniform1i(location, textureUnit);
    }

    /**
     * getInt reads four bytes in the buffer's byte order as a signed int; a negative result gets
     * 2^32 added, so the bytes FF FF FF FF give -1 and then 4294967295.
     */
    public static long readUInt32(ByteBuffer byteBuffer) {
        long value = byteBuffer.getInt();
        return value < 0 ? value + 4294967296L : value;
    }

    /**
     * Returns the "_data" column of the first row the query gives, or null when the resolver
     * returns no cursor or no rows.
     */
    public static String queryDataPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Picks a lookup by Uri kind: external-storage, downloads and media documents; other content
     * Uris; and file Uris. It returns null for any other Uri and whenever an exception is thrown.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    // The document id goes unparsed to FileUtils.resolveVolumePath, which builds
                    // the path.
                    return FileUtils.resolveVolumePath(context, docId);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    String id = DocumentsContract.getDocumentId(uri);
                    // The document id must parse as a long; a non-numeric id throws
                    // NumberFormatException, and the catch below turns that into null.
                    return queryDataPath(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue()), null, null);
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // A media document id such as "image:42" splits into the type "image" and the
                    // row id "42", which becomes the _id selection argument.
                    String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                    String type = parts[0];
                    if ("image".equals(type)) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        // A type other than image, video or audio leaves uri null, so the query
                        // can only succeed for those three types.
                        uri = "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                    }
                    return queryDataPath(context, uri, "_id=?", new String[]{parts[1]});
                }
                return null;
            }
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    // For this authority the last path segment is returned as the path, with no
                    // query.
                    return uri.getLastPathSegment();
                }
                return queryDataPath(context, uri, null, null);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            }
            return path;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Reads a signed 16.16 fixed-point number: four bytes, taken most significant first whatever
     * the buffer's order, divided by 65536; the bytes 00 01 80 00 give 98304 / 65536 = 1.5.
     */
    public static double readFixed1616(ByteBuffer byteBuffer) {
        byte[] bytes = new byte[4];
        byteBuffer.get(bytes);
        // Masking each shifted byte removes the sign extension that Java adds when a byte is
        // promoted to int.
        return (((bytes[0] << 24) & (-16777216)) | ((bytes[1] << 16) & 16711680) | ((bytes[2] << 8) & 65280) | (bytes[3] & 255)) / 65536.0d;
    }

    /**
     * Same byte layout as readFixed1616 but divided by 2^30, giving 2 integer bits and 30 fraction
     * bits; the bytes 40 00 00 00 give 1.0.
     */
    public static double readFixed0230(ByteBuffer byteBuffer) {
        byte[] bytes = new byte[4];
        byteBuffer.get(bytes);
        return (((bytes[0] << 24) & (-16777216)) | ((bytes[1] << 16) & 16711680) | ((bytes[2] << 8) & 65280) | (bytes[3] & 255)) / 1.073741824E9d;
    }

    /** A quad over the whole clip space as a triangle strip: bottom-left, bottom-right, top-left, top-right. */
    public static final float[] VERTEX_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** Texture coordinates for VERTEX_COORDS; bitmaps are uploaded top row first, so y is flipped. */
    public static final float[] TEXTURE_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /** Binds textureId on texture unit `unit` and points the sampler uniform `name` of program at it. */
    public static void bindTextureToUniform(String name, int program, int textureId, int unit) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The uniform location is passed on unchecked; GL ignores glUniform1i on location -1, so a
        // missing uniform only leaves the texture bound.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), unit);
    }

    /**
     * Id 0 is skipped, so the 0 from a failed or never-made texture can be passed safely.
     */
    public static void deleteTexture(int textureId) {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    /**
     * Sets span over start..end with flags 33, first removing any span of the same class with
     * exactly that range and those flags, so calling this again replaces the span rather than
     * stacking a second one.
     */
    public static void setUniqueSpan(SpannableStringBuilder builder, Object span, int start, int end) {
        Object[] spans = (Object[]) builder.getSpans(start, end, span.getClass());
        int length = spans.length;
        for (int i = 0; i < length; i++) {
            Object existing = spans[i];
            if (builder.getSpanStart(existing) == start && builder.getSpanEnd(existing) == end && builder.getSpanFlags(existing) == 33) {
                builder.removeSpan(existing);
            }
        }
        builder.setSpan(span, start, end, 33);
    }

    /**
     * Reads two unsigned 32-bit words, high word first; the words 1 and 2 give 4294967298. A high
     * word of 2^31 or more shifts into a negative long and goes to the failure branch.
     */
    public static long readUInt64(ByteBuffer byteBuffer) {
        long high = readUInt32(byteBuffer) << 32;
        if (high >= 0) {
            return high + readUInt32(byteBuffer);
        }
        // Failures.failRuntime throws, so the 0 below is never returned.
        Failures.failRuntime("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        return 0;
    }

    /**
     * Rewrites each run of letters the pattern matches with its first letter upper case and the
     * rest lower case, so "hello world" gives "Hello World" and "o'neil" gives "O'Neil"; other
     * characters are copied unchanged by appendTail and appendReplacement.
     */
    public static String capitalizeWords(String text) {
        StringBuffer stringBuffer = new StringBuffer();
        Matcher matcher = Pattern.compile("([a-z])([a-z]*)", 2).matcher(text);
        while (matcher.find()) {
            matcher.appendReplacement(stringBuffer, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        return matcher.appendTail(stringBuffer).toString();
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            Failures.nullValue(name.concat(" must not be null"));
        }
    }

    /**
     * Orders null and empty strings after all non-empty ones and compares the rest
     * case-insensitively, so sorting ["b", "", "A"] gives ["A", "b", ""].
     */
    public static int compareNullableStrings(String first, String second) {
        boolean firstEmpty = TextUtils.isEmpty(first);
        boolean secondEmpty = TextUtils.isEmpty(second);
        if (firstEmpty) {
            if (secondEmpty) {
                return 0;
            }
            return 1;
        } else if (secondEmpty) {
            return -1;
        } else {
            return first.compareToIgnoreCase(second);
        }
    }

    /**
     * Does nothing for a null or empty list; otherwise sorts in place with the SortComparator
     * chosen by its byte argument, and swallows any exception the sort throws.
     */
    public static void sortMediaByName(ArrayList list) {
        if (list != null && list.size() != 0) {
            try {
                // The system property is global to the process and stays set after the method
                // returns.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(list, new SortComparator((byte) 16));
            } catch (Exception ignored) {
            }
        }
    }

    public static void sortMediaByDateTaken(ArrayList list) {
        if (list != null && list.size() != 0) {
            try {
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(list, new SortComparator((byte) 14));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same steps as the other sort methods, but the comparator is a MediaItemComparator built from
     * the caller's mediaOrder.
     */
    public static void sortMediaWithOrder(int mediaOrder, ArrayList list){
        if (list != null && list.size() != 0) {
            try {
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(list, new MediaItemComparator(mediaOrder));
            } catch (Exception ignored) {
            }
        }
    }

    public static void sortMediaBySize(ArrayList list){
        if (list != null && list.size() != 0) {
            try {
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(list, new SortComparator((byte) 15));
            } catch (Exception ignored) {
            }
        }
    }

    public static void sortMediaByType(ArrayList list){
        if (list != null && list.size() != 0) {
            try {
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(list, new SortComparator((byte) 13));
            } catch (Exception ignored) {
            }
        }
    }





    /**
     * Escapes bytes into text: the quote, apostrophe and backslash get a backslash before them,
     * seven control bytes get letter escapes, printable ASCII 32..126 is copied, and every other
     * byte becomes a backslash plus three octal digits.
     */
    public static String escapeBytes(byte[] bytes){
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            byte current = bytes[i];
            if (current != 34) {
                if (current != 39) {
                    if (current != 92) {
                        switch (current) {
                            case 7:
                                sb.append("\\a");
                                break;
                            case 8:
                                sb.append("\\b");
                                break;
                            case 9:
                                sb.append("\\t");
                                break;
                            case 10:
                                sb.append("\\n");
                                break;
                            case 11:
                                sb.append("\\v");
                                break;
                            case 12:
                                sb.append("\\f");
                                break;
                            case 13:
                                sb.append("\\r");
                                break;
                            default:
                                if (current >= 32 && current <= 126) {
                                    sb.append((char) current);
                                    break;
                                } else {
                                    // The masks keep only the low 8 bits, so negative bytes still
                                    // give three digits: byte -1 gives \377 and byte 0 gives \000.
                                    sb.append('\\');
                                    sb.append((char) (((current >>> 6) & 3) + 48));
                                    sb.append((char) (((current >>> 3) & 7) + 48));
                                    sb.append((char) ((current & 7) + 48));
                                    break;
                                }
                        }
                    } else {
                        sb.append("\\\\");
                    }
                } else {
                    sb.append("\\'");
                }
            } else {
                sb.append("\\\"");
            }
        }
        return sb.toString();
    }

    /**
     * Opens a chooser for apps that can edit the Uri as video or image, and grants them read
     * access.
     */
    public static void editMedia(BaseActivity activity, Uri uri, boolean isVideo){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy built with no options, which replaces any VM policy set earlier for
        // the process.
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (isVideo) {
            intent.setDataAndType(uri, "video/*");
            intent.putExtra("mimeType", "video/*");
        } else {
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
        }
        // The result comes back to the activity's onActivityResult with request code 108, the same
        // code the share methods use.
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.edit_via)), 108);
    }

    /**
     * Opens a chooser for attaching the image at uri, for example as wallpaper or a contact photo;
     * it starts without a request code, so no result comes back.
     */
    public static void useMediaAs(BaseActivity activity, Uri uri){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The ContentValues built here is never stored or passed on, so it has no effect on the
        // intent.
        new ContentValues().put("mime_type", "image/*");
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.use_as)));
    }

    /**
     * Opens a chooser for video players, granting them read access to uri; no result is awaited.
     */
    public static void playVideo(Activity activity, Uri uri){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent watchVideoIntent = new Intent(Intent.ACTION_VIEW, uri);
        watchVideoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        watchVideoIntent.setDataAndType(uri, "video/*");
        activity.startActivity(Intent.createChooser(watchVideoIntent, activity.getString(R.string.play_via)));
    }

    /**
     * Draws four vertices from the two buffers with program, which the caller must already have
     * made current; the attribute names match the vertex shader in createProgram.
     */
    public static void drawTexturedQuad(int program, FloatBuffer vertexBuffer, FloatBuffer textureBuffer){
        int attribPosition = GLES20.glGetAttribLocation(program, "position");
        int attribTextureCoord = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        // glVertexAttribPointer reads from the buffer's current position, so each buffer is
        // rewound to 0 before it is passed in.
        vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(attribPosition);
        GLES20.glVertexAttribPointer(attribPosition, 2, 5126, false, 0, vertexBuffer);
        textureBuffer.position(0);
        GLES20.glEnableVertexAttribArray(attribTextureCoord);
        GLES20.glVertexAttribPointer(attribTextureCoord, 2, 5126, false, 0, textureBuffer);
        // Four vertices match the eight floats, two per vertex, in VERTEX_COORDS and
        // TEXTURE_COORDS.
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoord);
        // Unbinds the texture so later GL calls do not change it.
        GLES20.glBindTexture(3553, 0);
    }

    /**
     * Sends one item with the MIME type the content resolver reports for uri; getType returns null
     * for an unknown type, and the type is then left unset.
     */
    public static void shareSingleMedia(BaseActivity activity, Uri uri){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(activity.getContentResolver().getType(uri));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.share)), 108);
    }


    public static void shareMultipleMedia(BaseActivity activity, ArrayList list){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.share)), 108);
    }

    /**
     * When both are null, Failures.nullValue throws NullPointerException.
     */
    public static Object firstNonNull(Object first, Object second){
        if (first != null) {
            return first;
        }
        if (second != null) {
            return second;
        }
        Failures.nullValue("Both parameters are null");
        return null;
    }



    /**
     * The authority must match the FileProvider declared in the manifest; a path outside the
     * provider's configured roots throws, and null is returned.
     */
    public static Uri getFileUri(BaseActivity activity, String fileName) {
        try {
            return FileProvider.getUriForFile(activity, "app.zenrodor.provider", new File(fileName));
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns "0" for zero or negative sizes; otherwise it scales by powers of 1024 and shows at
     * most one decimal place.
     */
    public static String formatFileSize(long size){
        if (size <= 0) {
            return "0";
        } else {
            String[] units = {"B", "kB", "MB", "GB", "TB"};
            // The integer part of log base 1024 picks the unit: 1536 gives 1.058, so unit 1 (kB)
            // and 1536 / 1024 = "1.5 kB"; 500 gives unit 0 and "500 B".
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0));
            StringBuilder stringBuilder = new StringBuilder(new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups)));
            stringBuilder.append(' ');
            stringBuilder.append(units[digitGroups]);
            return stringBuilder.toString();
        }
    }

    /**
     * Draws four of 36 characters and upper-cases the result, so it yields the same alphabet of
     * capital letters and digits as randomCode4.
     */
    public static String generateRandomCode() {
        Random random = new Random();
        StringBuilder builder = new StringBuilder(4);
        for (int i = 0; i < 4; i++) {
            builder.append("0123456789qwertyuiopasdfghjklzxcvbnm".charAt(random.nextInt(36)));
        }
        return builder.toString().toUpperCase();
    }

    /**
     * Hides the soft keyboard using the focused view's window token, falling back to the decor
     * view; it does nothing for a null activity or when neither view exists.
     */
    public static void hideKeyboard(BaseActivity activity){
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                if (activity.getWindow() == null) {
                    view = null;
                } else {
                    view = activity.getWindow().getDecorView();
                }
            }
            if (inputMethodManager != null && view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    /**
     * GL reads vertex data from direct buffers in native byte order, so the values are copied into
     * one, at 4 bytes per float, and the position is reset to 0 for reading.
     */
    public static FloatBuffer toFloatBuffer(float[] values){
        FloatBuffer asFloatBuffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        asFloatBuffer.put(values).position(0);
        return asFloatBuffer;
    }

    /**
     * Links the caller's fragment shader with a fixed pass-through vertex shader that copies
     * position and the texture coordinate, and returns the program id, or 0 if linking fails.
     */
    public static int createProgram(String fragmentShader){
        int vertexShaderId = compileShader(35633, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying highp vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n  textureCoordinate = inputTextureCoordinate.xy;\n}\n");
        int fragmentShaderId = compileShader(35632, fragmentShader);
        int glCreateProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(glCreateProgram, vertexShaderId);
        GLES20.glAttachShader(glCreateProgram, fragmentShaderId);
        GLES20.glLinkProgram(glCreateProgram);
        int[] status = new int[1];
        GLES20.glGetProgramiv(glCreateProgram, 35714, status, 0);
        // Deleting the shaders once linked only marks them; GL frees them when the program is
        // deleted.
        GLES20.glDeleteShader(vertexShaderId);
        GLES20.glDeleteShader(fragmentShaderId);
        if (status[0] == 0) {
            String programInfoLog = GLES20.glGetProgramInfoLog(glCreateProgram);
            GLES20.glDeleteProgram(glCreateProgram);
            Logger2.reportError("Could not link filter shader: " + programInfoLog);
            return 0;
        }
        return glCreateProgram;
    }

    /**
     * Like the other five log methods, it formats under logLock and writes at its own Log level.
     */
    public static void logInfo(String tag, String message){
        synchronized (logLock) {
            Log.i(tag, formatLogMessage(message, null));
        }
    }

    public static void logWarning(String tag, String message){
        synchronized (logLock) {
            Log.w(tag, formatLogMessage(message, null));
        }
    }

    public static void logWarningWithCause(String tag, String message, Throwable error){
        synchronized (logLock) {
            Log.w(tag, formatLogMessage(message, error));
        }
    }

    public static void logError(String tag, String message) {
        synchronized (logLock) {
            Log.e(tag, formatLogMessage(message, null));
        }
    }

    public static void logErrorWithCause(String tag, String message, Throwable error) {
        synchronized (logLock) {
            Log.e(tag, formatLogMessage(message, error));
        }
    }

    public static void logDebug(String tag, String message) {
        synchronized (logLock) {
            Log.d(tag, formatLogMessage(message, null));
        }
    }

    /**
     * Returns message unchanged when error is null; otherwise it appends details on new lines,
     * each indented by two spaces, and ends with a newline.
     */
    public static String formatLogMessage(String message, Throwable error){
        String details;
        if (error != null) {
            synchronized (logLock) {
                Throwable current = error;
                while (true) {
                    if (current != null) {
                        // Walks the whole cause chain; if any cause is an UnknownHostException, a
                        // one-line note replaces the stack trace.
                        if (current instanceof UnknownHostException) {
                            details = "UnknownHostException (no network)";
                            break;
                        }
                        current = current.getCause();
                    } else {
                        // The stack trace is trimmed and its tabs become four spaces, so the lines
                        // stay aligned after the two-space indent.
                        String trace = Log.getStackTraceString(error).trim();
                        details = trace.replace("\t", "    ");
                        break;
                    }
                }
            }
        } else {
            details = null;
        }
        if (!TextUtils.isEmpty(details)) {
            // "load failed" with an UnknownHostException cause gives "load failed\n
            // UnknownHostException (no network)\n".
            String indented = details.replace("\n", "\n  ");
            StringBuilder sb = new StringBuilder(message.length() + 3 + String.valueOf(indented).length() + 1);
            sb.append(message);
            sb.append("\n  ");
            sb.append(indented);
            sb.append("\n");
            message = sb.toString();
        }
        return message;
    }

    /**
     * Always returns null in this class.
     */
    public Integer getOptionalInteger(){
        return null;
    }

    public abstract Object getDefaultState();

    /**
     * The unchecked cast to T is erased, so any Throwable, even a checked one, is thrown without
     * being declared; the RuntimeException return type lets callers write throw sneakyThrow(e),
     * though the method never returns.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
