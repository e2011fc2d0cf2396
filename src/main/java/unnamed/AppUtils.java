/*
 * Collects static helpers that share no state except the unlock cache. isDeviceUnlocked keeps the
 * volatile directBootUnlocked flag and a cached UserManager under the class lock, and
 * runWhenUnlocked builds on it to defer a Callable until a USER_UNLOCKED broadcast arrives. The
 * storage helpers cover three steps: openStorageVolumePicker hands out a tree-picker intent,
 * persistTreeUriPermission keeps the grant from a returned intent, and findPersistedUriPermission
 * later picks the best kept grant for a path. obtainWrappedAttributes and obtainStyledWrapper run
 * the theme and text-appearance checks before reading styled attributes, and those checks report
 * failures through Logger2.fail. The logging helpers pass every tag through buildLogTag and format
 * the message only when its level is loggable.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriPermission;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.UserManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.WebView;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;

import com.google.common.base.Predicate;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import sun.misc.Unsafe;

/**
 * Subclasses supply createIntent and parseResult, and onCreateResult returns null unless
 * overridden; the static helpers below need no instance.
 */
public abstract class AppUtils implements Producer {
    public static final int NONE = 0;

    public abstract Intent createIntent(Context context, Parcelable input);

    public ForgotPasswordListener onCreateResult(Context context, Parcelable input) {
        return null;
    }

    public abstract Object parseResult(int resultCode, Intent data);

    // Doubles a 16-byte block: shift left by one bit and reduce with 0x87 on carry.
    public static byte[] doubleBlock(byte[] block) {
        // Any other length is reported through Logger2.fail, and null comes back if that call
        // returns.
        if (block.length == 16) {
            byte[] result = new byte[16];
            int index = 0;

            // Each output byte is its input byte shifted left by one, with its low bit taken from
            // the top bit of the next byte. Byte 15 has no next byte, so its low bit stays clear
            // until the reduction below.
            for (int next = index; index < 16; index = next) {
                next = index + 1;

                // Bytes are sign-extended when shifted, so masking with 254 keeps only the low
                // eight bits and clears bit 0.
                result[index] = (byte) (block[index] << 1 & 254);
                if (index < 15) {
                    // Shifting the next byte right by 7 gives 0 or -1 after sign extension, and
                    // masking with 1 turns that into its top bit.
                    result[index] = (byte) (result[index] | block[next] >> 7 & 1);
                }
            }

            // The same sign trick turns the top bit of block[0] into 0 or 135 with no branch.
            // Example: 0x80 followed by fifteen zero bytes doubles to fifteen zero bytes followed
            // by 0x87.
            result[15] = (byte) (result[15] ^ block[0] >> 7 & 135);
            return result;
        } else {
            Logger2.fail("value must be a block.");
            return null;
        }
    }

    /**
     * Once set, every later isDeviceUnlocked call returns true without locking; this class only
     * ever sets it to true.
     */
    public static volatile boolean directBootUnlocked;

    /**
     * Level 3 is Log.DEBUG, and String.format runs only when that level is loggable for the built
     * tag, so a disabled tag costs no formatting.
     */
    public static void debugLog(String tag, String format, Object arg) {
        String logTag = buildLogTag(tag);
        if (Log.isLoggable(logTag, 3)) {
            Log.d(logTag, String.format(format, arg));
        }

    }

    /**
     * Level 6 is Log.ERROR, and the exception is passed on so its stack trace is logged.
     */
    public static void errorLog(String tag, String message, Exception exception) {
        String logTag = buildLogTag(tag);
        if (Log.isLoggable(logTag, 6)) {
            Log.e(logTag, message, exception);
        }

    }

    /**
     * Fills each %s in order with lenientToString of the next argument. Arguments left over after
     * the placeholders run out are appended as [a, b], and placeholders left over after the
     * arguments run out stay in the text. Example: a %s b with (1, 2) gives a 1 b [2], while %s-%s
     * with (1) gives 1-%s.
     */
    public static String lenientFormat(String template, Object... args) {
        // The capacity guesses 16 extra characters per argument, and the builder grows if that is
        // short.
        StringBuilder builder = new StringBuilder(template.length() + (args.length << 4));
        int argIndex = 0;
        int start = 0;
        while (argIndex < args.length) {
            int placeholder = template.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            builder.append(template, start, placeholder);
            builder.append(lenientToString(args[argIndex]));
            // Skips the two placeholder characters so the next search starts after them.
            start = placeholder + 2;
            argIndex++;
        }

        builder.append(template, start, template.length());
        if (argIndex < args.length) {
            String separator = " [";
            while (argIndex < args.length) {
                builder.append(separator);
                builder.append(lenientToString(args[argIndex]));
                argIndex++;
                separator = ", ";
            }

            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * A null context yields an empty string. Codes 7 and 9 both give the lockout message and 1
     * gives the hardware-unavailable message, while 10, 11 and 12 each have their own message. Any
     * other code is logged and gets the default message.
     */
    public static String getBiometricErrorString(Context context, int errorCode) {
        if (context == null) {
            return "";
        }
        if (errorCode != 1) {
            if (errorCode != 7) {
                switch (errorCode) {
                    // Case 9 breaks out of the switch and falls through to the lockout return it
                    // shares with code 7.
                    case 9:
                        break;
                    case 10:
                        return context.getString(R.string.fingerprint_error_user_canceled);
                    case 11:
                        return context.getString(R.string.fingerprint_error_no_fingerprints);
                    case 12:
                        return context.getString(R.string.fingerprint_error_hw_not_present);
                    default:
                        Log.e("BiometricUtils", "Unknown error code: " + errorCode);
                        return context.getString(R.string.default_error_msg);
                }
            }

            return context.getString(R.string.fingerprint_error_lockout);
        } else {
            return context.getString(R.string.fingerprint_error_hw_not_available);
        }
    }

    /**
     * Returns true once the current user is unlocked or not running, and caches that answer in
     * directBootUnlocked so later calls skip the system service.
     */
    public static boolean isDeviceUnlocked(Context context) {
        if (directBootUnlocked) {
            return true;
        }
        // The flag is read again under the lock because another thread may have set it while this
        // one waited.
        synchronized (AppUtils.class) {
            if (directBootUnlocked) {
                return true;
            }
            boolean unlocked = false;
            // Up to two attempts; a failing UserManager is dropped and fetched again.
            for (int attempt = 1; attempt <= 2; attempt++) {
                // Within this method the shared userManager is read and written only under the
                // class lock.
                UserManager manager = AppUtils.userManager;
                if (manager == null) {
                    manager = context.getSystemService(UserManager.class);
                    AppUtils.userManager = manager;
                }
                // With no UserManager service the user is treated as unlocked.
                if (manager == null) {
                    unlocked = true;
                    break;
                }
                try {
                    // A user that is not running also counts as unlocked.
                    unlocked = manager.isUserUnlocked()
                            || !manager.isUserRunning(android.os.Process.myUserHandle());
                } catch (NullPointerException e) {
                    // A NullPointerException from the service drops the cached manager so the
                    // second attempt fetches a new one. If both attempts throw, the result stays
                    // false and nothing is cached.
                    Log.w("DirectBootUtils", "Failed to check if user is unlocked.", e);
                    AppUtils.userManager = null;
                    continue;
                }
                // Once the user is unlocked the manager is no longer needed, since the flag
                // answers every later call.
                if (unlocked) {
                    AppUtils.userManager = null;
                }
                break;
            }
            if (unlocked) {
                directBootUnlocked = true;
            }
            return unlocked;
        }
    }

    /**
     * Before API 26, log tags over 23 characters are rejected, so the prefixed tag is cut to 23.
     * Example: the 9-character prefix plus a 19-character tag is 28 characters, and only its first
     * 23 are kept. From API 26 on, the full prefixed tag is returned.
     */
    public static String buildLogTag(String tag) {
        if (Build.VERSION.SDK_INT < 26) {
            String prefixed = "TRuntime.".concat(tag);
            if (prefixed.length() > 23) {
                tag = prefixed.substring(0, 23);
            } else {
                tag = prefixed;
            }

            return tag;
        } else {
            return "TRuntime.".concat(tag);
        }
    }

    /**
     * These attributes must resolve in the theme when material enforcement is on but
     * isMaterialTheme is not set to true.
     */
    public static final int[] materialThemeAttrs = new int[]{R.attr.colorPrimaryVariant};

    /**
     * Level 5 is Log.WARN, and formatting happens only when that level is loggable.
     */
    public static void warningLog(String tag, String format, Object arg) {
        String logTag = buildLogTag(tag);
        if (Log.isLoggable(logTag, 5)) {
            Log.w(logTag, String.format(format, arg));
        }

    }

    /**
     * Passes an IntentStarter built from the activity as the consumer and ignores whether an
     * intent was produced.
     */
    public static void launchStorageVolumePicker(Activity activity, String path) {
        openStorageVolumePicker(activity, path, new IntentStarter(activity, (byte) 2));
    }

    /**
     * Returns true only when the volume holding path is mounted and its intent reached the
     * consumer without an ActivityNotFoundException or SecurityException. An unknown path, a
     * missing StorageManager or an unmounted volume returns false without calling the consumer.
     */
    public static boolean openStorageVolumePicker(Activity activity, String path, Consumer<Intent> consumer) {
        try {
            StorageManager storageManager = activity.getSystemService(StorageManager.class);
            StorageVolume volume;
            if (storageManager == null) {
                volume = null;
            } else {
                volume = storageManager.getStorageVolume(new File(path));
            }
            if (volume != null && "mounted".equals(volume.getState())) {
                Intent intent;
                // API 29 and later open the document-tree picker for this volume; older releases
                // use the volume's access intent with a null directory.
                if (Build.VERSION.SDK_INT >= 29) {
                    intent = volume.createOpenDocumentTreeIntent();
                } else {
                    intent = volume.createAccessIntent(null);
                }
                // A null intent from the volume falls back to a generic OPEN_DOCUMENT_TREE intent
                // that is not tied to the volume.
                consumer.accept(intent == null ? new Intent("android.intent.action.OPEN_DOCUMENT_TREE") : intent);
                return true;
            }
            return false;
        } catch (ActivityNotFoundException | SecurityException e) {
            // The consumer's launch errors are caught here too, because accept runs inside the
            // try.
            Log.w("PermissionUtils", "Unable to open storage permission picker", e);
            return false;
        }
    }

    /**
     * Both theme checks run first, so a misconfigured theme is reported before any attribute is
     * read. The caller owns the returned TypedArray and must recycle it.
     */
    public static TypedArray obtainWrappedAttributes(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes, int... textAppearanceIndices) {
        checkThemeAttributes(context, attributeSet, defStyleAttr, defStyleRes);
        checkTextAppearance(context, attributeSet, attrs, defStyleAttr, defStyleRes, textAppearanceIndices);
        return context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs the same checks as obtainWrappedAttributes but returns a TintTypedArray, which the
     * caller must also recycle.
     */
    public static TintTypedArray obtainStyledWrapper(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes, int... textAppearanceIndices) {
        checkThemeAttributes(context, attributeSet, defStyleAttr, defStyleRes);
        checkTextAppearance(context, attributeSet, attrs, defStyleAttr, defStyleRes, textAppearanceIndices);
        return TintTypedArray.obtainStyledAttributes(context, attributeSet, attrs, defStyleAttr, defStyleRes);
    }

    // Picks the writable tree permission on the same volume with the longest path covering the target.
    public static UriPermission findPersistedUriPermission(Context context, String path, String relativePath) {
        String volumeId = FileUtils.getVolumeId(context, path);
        UriPermission best = null;
        int bestLength = -1;
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            Uri uri = permission.getUri();
            // Only writable grants on external-storage document trees are candidates; grants from
            // other providers and single-document grants are skipped.
            if (permission.isWritePermission() && "com.android.externalstorage.documents".equals(uri.getAuthority()) && DocumentsContract.isTreeUri(uri)) {
                String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
                int separator = treeDocumentId.indexOf(':');
                // The tree document id is split at its first colon into a volume part and a path,
                // and the volume part is matched ignoring case.
                if (separator >= 0 && volumeId.equalsIgnoreCase(treeDocumentId.substring(0, separator))) {
                    String treePath = treeDocumentId.substring(separator + 1);
                    // An empty tree path is the volume root and covers any relative path. Because
                    // bestLength starts at -1, the root wins when nothing longer matches, and the
                    // strict comparison keeps the first grant among equal lengths. Example: grants
                    // for primary: and primary:DCIM with relativePath DCIM/Camera pick the DCIM
                    // grant if FileUtils.isSubPath accepts it.
                    if (treePath.length() > bestLength && (treePath.isEmpty() || FileUtils.isSubPath(treePath, relativePath))) {
                        bestLength = treePath.length();
                        best = permission;
                    }
                }
            }
        }

        // Null when no grant qualifies.
        return best;
    }

    /**
     * If the user is already unlocked, the callable runs on the executor straight away and its
     * task is returned. Otherwise the result is a SettableFuture tied to an UnlockReceiver that
     * waits for USER_UNLOCKED and is given the same handled flag.
     */
    public static ListenableFuture runWhenUnlocked(Context context, Callable callable, Executor executor) {
        if (isDeviceUnlocked(context)) {
            ListenableFutureTask task = ListenableFutureTask.create(callable);
            executor.execute(task);
            return task;
        } else {
            SettableFuture result = SettableFuture.create();
            // Only a path in this method that flips handled from false to true unregisters the
            // receiver, and on the recheck path also runs the callable.
            AtomicBoolean handled = new AtomicBoolean();
            UnlockReceiver receiver = new UnlockReceiver(handled, context, result, callable, executor);
            context.registerReceiver(receiver, new IntentFilter("android.intent.action.USER_UNLOCKED"));
            // Checked again after registering, because the unlock may have happened between the
            // first check and registerReceiver, and its broadcast would then have been missed.
            if (isDeviceUnlocked(context) && handled.compareAndSet(false, true)) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    // The receiver may already be gone, so a failed unregister is only logged.
                    Log.w("DirectBootUtils", "Failed to unregister receiver", e);
                }

                ListenableFutureTask task = ListenableFutureTask.create(callable);
                executor.execute(task);
                // The returned future takes on the task's outcome.
                result.setFuture(task);
                return result;
            } else {
                // A result cancelled before the unlock drops the receiver that still waits.
                result.addListener(() -> {
                    // Claiming the flag keeps this listener and any other holder of the flag from
                    // both acting. With the direct executor, the listener runs on whichever thread
                    // completes the result.
                    if (result.isCancelled() && handled.compareAndSet(false, true)) {
                        context.unregisterReceiver(receiver);
                    }
                }, MoreExecutors.directExecutor());
                return result;
            }
        }
    }

    /**
     * Walks from the end downward so that removals never shift indices still to be visited. The
     * element at index to is neither tested nor removed. Example: [a, b, c, d, e] with from 1, to
     * 2 and a predicate matching only e becomes [a, c, d].
     */
    public static void removeMatching(List list, Predicate predicate, int from, int to) {
        // Drops matching elements after "to", then every element in [from, to).
        int index = list.size();
        while (--index > to) {
            if (predicate.apply(list.get(index))) {
                list.remove(index);
            }
        }
        // These removals also go from high to low. The first loop only touched indices above to,
        // so each index in [from, to) is still in place when it is reached.
        while (--to >= from) {
            list.remove(to);
        }
    }

    /**
     * Reads the enforcement switch at index 1 of the ThemeEnforcement styleable and recycles that
     * array before touching the theme.
     */
    public static void checkThemeAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, com.google.android.material.R.styleable.ThemeEnforcement, defStyleAttr, defStyleRes);
        boolean enforceMaterialTheme = obtainStyledAttributes.getBoolean(1, false);
        obtainStyledAttributes.recycle();
        if (enforceMaterialTheme) {
            TypedValue typedValue = new TypedValue();
            boolean resolveAttribute = context.getTheme().resolveAttribute(R.attr.isMaterialTheme, typedValue, true);
            boolean isMaterialTheme = false;
            if (resolveAttribute) {
                // 18 is TypedValue.TYPE_INT_BOOLEAN, so only an explicit false boolean counts as
                // not a material theme; any other resolved value counts as one.
                if (typedValue.type != 18 || typedValue.data != 0) {
                    isMaterialTheme = true;
                }
            }
            // Without a material theme, colorPrimaryVariant must still resolve, or Logger2.fail
            // reports the Theme.MaterialComponents requirement.
            if (!isMaterialTheme) {
                checkStyleAttributes(context, materialThemeAttrs, "Theme.MaterialComponents");
            }
        }
        // The colorPrimary check runs on every call, whatever the enforcement switch says.
        checkStyleAttributes(context, primaryThemeAttrs, "Theme.AppCompat");
    }

    /**
     * Index 2 of ThemeEnforcement turns this check on; when it is off, nothing else is read.
     */
    public static void checkTextAppearance(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes, int... textAppearanceIndices) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, com.google.android.material.R.styleable.ThemeEnforcement, defStyleAttr, defStyleRes);
        if (!obtainStyledAttributes.getBoolean(2, false)) {
            obtainStyledAttributes.recycle();
            return;
        }
        boolean valid = true;
        // Each given index is looked up in the component's own attrs and must hold a resource id.
        // With no indices given, index 0 of ThemeEnforcement must hold one instead. -1 marks a
        // missing resource.
        if (textAppearanceIndices.length != 0) {
            TypedArray componentAttributes = context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes);
            for (int index : textAppearanceIndices) {
                if (componentAttributes.getResourceId(index, -1) == -1) {
                    valid = false;
                    // The first missing appearance is enough to fail.
                    break;
                }
            }
            componentAttributes.recycle();
        } else if (obtainStyledAttributes.getResourceId(0, -1) == -1) {
            valid = false;
        }
        // The ThemeEnforcement array stays open until here because the branch with no indices
        // reads it.
        obtainStyledAttributes.recycle();
        if (!valid) {
            Logger2.fail("This component requires that you specify a valid TextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant).");
        }
    }

    /**
     * Attributes are resolved against the context theme, and each one must have a value. The array
     * is recycled before Logger2.fail, so it is released even if that call throws.
     */
    public static void checkStyleAttributes(Context context, int[] attrs, String themeName) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs);
        for (int index = 0; index < attrs.length; index++) {
            if (!obtainStyledAttributes.hasValue(index)) {
                obtainStyledAttributes.recycle();
                Logger2.fail(CursorUtils2.concat("The style on this component requires your app theme to be ", themeName, " (or a descendant)."));
                return;
            }
        }
        obtainStyledAttributes.recycle();
    }

    /**
     * Shrinks width and height to the largest box whose width divided by height equals ratio and
     * that still fits. Example: ratio 2.0 in 1000x800 gives 1000x500. Ratio 0.5 in 1000x800 would
     * need height 2000, so width becomes 400 and the box is 400x800.
     */
    public static Dimensions fitAspectRatio(float ratio, int width, int height) {
        if (!(ratio <= 0.0F) && width > 0 && height > 0) {
            int scaledHeight = Math.round(width / ratio);
            if (scaledHeight > height) {
                width = Math.round(height * ratio);
            } else {
                height = scaledHeight;
            }
            // Each side is at least 1 even when rounding gives 0; for example, ratio 1000 in 10x10
            // gives 10x1.
            return new Dimensions((byte) 1, Math.max(1, width), Math.max(1, height));
        }
        // A non-positive ratio, width or height gives 0x0.
        return new Dimensions((byte) 1, 0, 0);
    }

    /**
     * Bundle.getBundle returns null both when the key is absent and when it holds another type, so
     * both cases reach the failure. Null is returned if Logger2.fail returns.
     */
    public static final Bundle requireSavedState(String key, Bundle bundle) {
        Bundle savedState = bundle.getBundle(key);
        if (savedState != null) {
            return savedState;
        }
        Logger2.fail(CursorUtils2.concat("No valid saved state was found for the key '", key,
                "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."));
        return null;
    }

    /**
     * Checked on every checkThemeAttributes call as the Theme.AppCompat requirement.
     */
    public static final int[] primaryThemeAttrs = new int[]{R.attr.colorPrimary};

    public static final ByteCodec byteHolder = new ByteCodec((byte) 29);

    public static final SharedPool sharedPool = new SharedPool((byte) 11);

    /**
     * From API 28 the public WebView.getWebViewClassLoader gives the provider's class loader.
     * Earlier releases use the loader of the object returned by WebView's private static
     * getFactory. A reflective failure on that older path is reported through Logger3 and yields
     * null, while failures in the final lookup propagate to the caller.
     */
    public static InvocationHandler getWebViewProviderFactory() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader webViewClassLoader;
        if (Build.VERSION.SDK_INT >= 28) {
            webViewClassLoader = WebView.getWebViewClassLoader();
        } else {
            Object factory;
            try {
                Method getFactory = WebView.class.getDeclaredMethod("getFactory");
                getFactory.setAccessible(true);
                factory = getFactory.invoke(null);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                Logger3.reportThrowable(e);
                return null;
            }
            webViewClassLoader = factory.getClass().getClassLoader();
        }
        // The class is loaded without initializing it, but invoking its static method initializes
        // it. The returned object must be an InvocationHandler, or the cast throws
        // ClassCastException.
        return (InvocationHandler) Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false,
                webViewClassLoader).getDeclaredMethod("createWebViewProviderFactory").invoke(null);
    }

    /**
     * Only a non-null intent carrying a tree URI is handled. Bit 1 of its flags is
     * FLAG_GRANT_READ_URI_PERMISSION and bit 2 is FLAG_GRANT_WRITE_URI_PERMISSION.
     */
    public static void persistTreeUriPermission(Activity activity, Intent intent) {
        if (intent != null && intent.getData() != null && DocumentsContract.isTreeUri(intent.getData())) {
            boolean canRead;
            if ((intent.getFlags() & 1) != 0) {
                canRead = true;
            } else {
                canRead = false;
            }

            boolean canWrite;
            if ((intent.getFlags() & 2) != 0) {
                canWrite = true;
            } else {
                canWrite = false;
            }

            ContentResolver contentResolver = activity.getContentResolver();
            Uri data = intent.getData();
            // Only the access the intent grants is persisted: mode 3 for read and write, 1 for
            // read alone and 2 for write alone. With neither flag nothing is persisted, and a
            // SecurityException is logged rather than thrown.
            if (canRead) {
                try {
                    if (canWrite) {
                        contentResolver.takePersistableUriPermission(data, 3);
                    } else {
                        contentResolver.takePersistableUriPermission(data, 1);
                    }

                } catch (SecurityException e) {
                    Log.w("PermissionUtils", "Unable to persist storage permission", e);
                }
            } else if (canWrite) {
                try {
                    contentResolver.takePersistableUriPermission(data, 2);
                } catch (SecurityException e) {
                    Log.w("PermissionUtils", "Unable to persist storage permission", e);
                }
            }
        }
    }

    /**
     * When MediaUtils.isAndroidROrLater() is true, only all-files access through
     * Environment.isExternalStorageManager counts. Otherwise both WRITE_EXTERNAL_STORAGE and
     * READ_EXTERNAL_STORAGE must be granted.
     */
    public static boolean hasStoragePermission(BaseActivity activity) {
        boolean granted;
        if (MediaUtils.isAndroidROrLater()) {
            granted = Environment.isExternalStorageManager();
        } else {
            granted = false;
            // 0 is PackageManager.PERMISSION_GRANTED; write is checked first, and read only if
            // write is granted.
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                granted = false;
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                    granted = true;
                }
            }
        }

        return granted;
    }

    /**
     * When flag bit 8 is set, length is first reduced by one, and what remains after padding is
     * returned. Example: length 10, flags 8 and padding 3 give 9 - 3 = 6. Padding 10 with the same
     * flags exceeds 9, is reported through Logger3 and gives 0.
     */
    public static int validatePadding(int length, int flags, int padding) {
        if ((flags & 8) != 0) {
            --length;
        }

        if (padding <= length) {
            return length - padding;
        } else {
            Logger3.reportMessage(CursorUtils2.concat("PROTOCOL_ERROR padding ", padding, " > remaining length ", length));
            return 0;
        }
    }

    /**
     * Cached by isDeviceUnlocked under the AppUtils.class lock, and cleared after a
     * NullPointerException or once the user is unlocked.
     */
    public static UserManager userManager;

    /**
     * A throwing toString does not escape. Null becomes the text null, and a toString that throws
     * is logged through java.util.logging under the name com.google.common.base.Strings and
     * replaced by text like <ClassName@hexhash threw ExceptionClass>.
     */
    public static String lenientToString(Object value) {
        if (value == null) {
            return "null";
        } else {
            String result;
            try {
                result = value.toString();
            } catch (Exception e) {
                String description = CursorUtils2.concat(value.getClass().getName(), "@", Integer.toHexString(System.identityHashCode(value)));
                Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(description), e);
                result = CursorUtils2.concat("<", description, " threw ", e.getClass().getName(), ">");
            }

            return result;
        }
    }
}
